package com.selvavia.jiajiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.app.App;
import com.selvavia.jiajiaapp.aty.LoginAty;
import com.selvavia.jiajiaapp.aty.MainAty;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.service.JiajiaService;
import com.selvavia.jiajiasdk.server.StandInSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.yy.httpproxy.service.ConnectionService;

import standin.StandIn;

/** Runs the app as its host does, against the stand-in on the ports the app's settings name. */
public final class AppFlow {
    public static final String DAD_NUMBER = "13800000001", DAD_PASSWORD = "123456";

    public static StandIn standIn() throws IOException {
        StandIn standIn = StandIn.start(Integer.getInteger("standin.http", 18080), Integer.getInteger("standin.push", 18081));
        standIn.reset();
        return standIn;
    }

    /** Services that screens bind are created and handed over, as the host does. */
    private static void bindableServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : List.of(JiajiaService.class, ConnectionService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** The launcher activity, built from the launch intent as the host starts it. */
    public static LoginAty launch() {
        bindableServices();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(LoginAty.class, launch).setup().get();
    }

    /** Waits until the activity starts another one, checks its class, and brings it up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        StandInSdk.await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in from the launcher as a user would and returns the main screen. */
    public static MainAty login(String number, String password) {
        LoginAty login = launch();
        type(login, R.id.etUserName, number);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, MainAty.class);
    }

    /** Lays the whole list out and returns the row that shows the text, or null. */
    public static View rowWith(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    /** PrefsManager is a static singleton that outlives a test's application: each test starts as a fresh install. */
    public static void freshInstall() {
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
    }

    /**
     * Ends a test as the host would end its process: lets replies and pushes still on their way arrive, then
     * destroys the activities left (App's static stack and EventBus would otherwise keep them for later tests).
     */
    public static void closeAll() {
        for (int i = 0; i < 30; i++) StandInSdk.idle(50);
        for (Activity a : new ArrayList<>(App.getActivityStack())) ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
    }

    /** The main screen's tab of that type. */
    public static <T extends Fragment> T tab(MainAty main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getName());
    }

    /** Waits until a toast has shown the string. */
    public static void toasted(int text) {
        StandInSdk.await(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text)));
    }

    /** Hands the finished activity's result to the one that started it for a result, as the host does. */
    public static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Draws the activity's window into a PNG file. */
    public static void saveScreen(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        assertNotNull(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
