// Stand-in for LitePal (org.litepal, not served by any registry here): an object store on Android's
// SQLite. assets/litepal.xml names the database (<dbname value>), its <version value> and the bean
// classes whose tables it holds (<mapping class>); see crud/DataHandler for the table layout.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataHandler;
import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.UpdateOrDeleteCallback;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Keeps the application context; the database opens on first use. */
    public static synchronized void initialize(Context c) {
        context = c;
        helper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            String name = "litepal";
            int version = 1;
            List<Class<?>> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    String value = p.getAttributeValue(null, "value");
                    if (p.getName().equals("dbname")) name = value;
                    else if (p.getName().equals("version")) version = Integer.parseInt(value);
                    else if (p.getName().equals("mapping")) classes.add(Class.forName(p.getAttributeValue(null, "class")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("LitePal: cannot read assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<?> c : classes) DataHandler.createTable(db, c);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** conditions: a where clause with "?" marks, then one argument per mark. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static AsyncExecutor<UpdateOrDeleteCallback, Integer> updateAllAsync(Class<?> modelClass, ContentValues values, String... conditions) {
        return new AsyncExecutor<>(() -> DataHandler.updateAll(modelClass, values, conditions), 0, UpdateOrDeleteCallback::onFinish);
    }
}
