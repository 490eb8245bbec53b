// Stand-in for LitePal's data handling (org.litepal, not served by any registry here): a bean class is
// the table of its simple name, with an "id" key column and one column per stored field (non-static,
// non-transient, not @Column(ignore), of type String, a primitive or its box). Names are quoted, so a
// field named like an SQL keyword ("group") works; callers' clauses get the same quoting.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DataHandler {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    static synchronized List<Field> fields(Class<?> cls) {
        List<Field> list = FIELDS.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = cls; k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    Column c = f.getAnnotation(Column.class);
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && (c == null || !c.ignore())
                            && type(f.getType()) != null && !f.getName().equalsIgnoreCase("id")) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            FIELDS.put(cls, list);
        }
        return list;
    }

    /**
     * Only String, char, the primitives and their boxes get a column type here. Any other field
     * type gives null, so fields leaves that field out of the table. LitePal itself also stores
     * java.util.Date and byte[] fields, which this stub drops.
     */
    private static String type(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "real";
        return t.isPrimitive() || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class ? "integer" : null;
    }

    static String q(String name) {
        return "\"" + name + "\"";
    }

    static String table(Class<?> cls) {
        return q(cls.getSimpleName());
    }

    public static void createTable(SQLiteDatabase db, Class<?> cls) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table(cls))
                .append(" (id integer primary key autoincrement");
        for (Field f : fields(cls)) {
            Column c = f.getAnnotation(Column.class);
            sql.append(", ").append(q(f.getName())).append(' ').append(type(f.getType()));
            if (c != null && !c.nullable()) sql.append(" not null");
            if (c != null && c.unique()) sql.append(" unique");
            if (c != null && !c.defaultValue().isEmpty()) sql.append(" default ").append(DatabaseUtils.sqlEscapeString(c.defaultValue()));
        }
        db.execSQL(sql.append(')').toString());
    }

    /** Quotes the class's column names where they stand as words in a caller's where or order clause. */
    static String columns(Class<?> cls, String clause) {
        StringJoiner names = new StringJoiner("|", "(?<![\\w\"'`.])(", ")(?![\\w\"'`])").add("id");
        for (Field f : fields(cls)) names.add(Pattern.quote(f.getName()));
        return Pattern.compile(names.toString(), Pattern.CASE_INSENSITIVE).matcher(clause).replaceAll("\"$1\"");
    }

    /** Non-null field values by quoted column name; null fields are left to the column default. */
    static Map<String, Object> values(Object o) throws IllegalAccessException {
        Map<String, Object> v = new LinkedHashMap<>();
        for (Field f : fields(o.getClass())) {
            Object value = f.get(o);
            if (value != null) v.put(q(f.getName()), value);
        }
        return v;
    }

    static long exec(String sql, Object[] args, boolean insert) {
        SQLiteStatement st = LitePal.getDatabase().compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(st, i + 1, args[i]);
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static String where(Class<?> cls, String[] conditions) {
        return conditions == null || conditions.length == 0 ? "" : " where " + columns(cls, conditions[0]);
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length == 0 ? new String[0] : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Rows matching conditions (a clause with "?" marks, then its arguments), as loaded beans. */
    public static <T> List<T> find(Class<T> cls, String[] conditions, String order, String limit) throws Exception {
        String sql = "select * from " + table(cls) + where(cls, conditions)
                + (order == null ? "" : " order by " + columns(cls, order)) + (limit == null ? "" : " limit " + limit);
        List<T> list = new ArrayList<>();
        try (Cursor c = LitePal.getDatabase().rawQuery(sql, args(conditions))) {
            while (c.moveToNext()) {
                T o = cls.getDeclaredConstructor().newInstance();
                ((LitePalSupport) o).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                for (Field f : fields(cls)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) f.set(o, read(c, i, f.getType()));
                }
                list.add(o);
            }
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == char.class || t == Character.class) return c.getString(i).charAt(0);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    /** Sets the given columns (keys as column names) on the rows matching conditions; returns the row count. */
    public static int updateAll(Class<?> cls, ContentValues values, String... conditions) {
        StringJoiner set = new StringJoiner(", ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            set.add(q(e.getKey()) + " = ?");
            args.add(e.getValue());
        }
        args.addAll(Arrays.asList(args(conditions)));
        return (int) exec("update " + table(cls) + " set " + set + where(cls, conditions), args.toArray(), false);
    }
}
