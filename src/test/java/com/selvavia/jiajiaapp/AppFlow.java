package com.selvavia.jiajiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.selvavia.jiajiaapp.aty.LoginAty;
import com.selvavia.jiajiaapp.aty.MainAty;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.service.JiajiaService;
import com.selvavia.jiajiasdk.server.StandInSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

    private static final List<Service> services = new java.util.ArrayList<>();

    /** Services that screens bind are created and handed over, as the host does; an earlier test's (process's) end. */
    private static void bindableServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Service old : services) if (old.getApplication() != app) old.onDestroy();
        services.removeIf(old -> old.getApplication() != app);
        for (Class<? extends Service> type : List.of(JiajiaService.class, ConnectionService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            services.add(service);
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

    /** Clicks the view showing the text, or its nearest clickable parent. */
    public static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** Waits until the push channel is bound to the user (as MainAty binds it on resume). */
    public static void pushBound(StandIn standIn, String user) {
        StandInSdk.await(() -> user.equals(standIn.boundUser(com.selvavia.jiajiasdk.push.PushInterface.getToken())));
    }
}
