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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.app.App;
import com.selvavia.jiajiaapp.aty.FunctionAty;
import com.selvavia.jiajiaapp.aty.LoginAty;
import com.selvavia.jiajiaapp.aty.MainAty;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.service.JiajiaService;
import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.server.StandInSdk;
import com.selvavia.jiajiasdk.server.jiajia.net.PrefsCache;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.yy.httpproxy.service.ConnectionService;

import standin.StandIn;

/** Runs the app as its host does, against the stand-in on the ports the app's settings name. */
public final class AppFlow {
    public static final String DAD_NUMBER = "13800000001", DAD_PASSWORD = "123456";

    /** The stand-in, reset, for a test that starts as a fresh install (see freshInstall). */
    public static StandIn standIn() throws IOException {
        StandIn standIn = StandIn.start(Integer.getInteger("standin.http", 18080), Integer.getInteger("standin.push", 18081));
        standIn.reset();
        freshInstall();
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

    /** Waits until the activity starts another one, checks its class and returns the intent (next without building it). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        StandInSdk.await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text a view of the activity shows. */
    public static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
        ReflectionHelpers.setStaticField(PrefsCache.class, "instance", null);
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

    /** As StandInSdk.await, moving the main looper's clock on by the step each round, for work the app posts delayed. */
    public static void awaitTicking(Duration step, BooleanSupplier condition) {
        StandInSdk.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }

    /** For the logged-in user: binds the push channel as the main screen does and opens the function grid of the watch with the contact the app passes. */
    public static FunctionAty functionGrid(StandIn standIn, String user, String imei) {
        JiajiaInterface.bindUid();
        pushBound(standIn, user);
        for (ObjectEntity.Contact c : StandInSdk.call(Http::reload).getObjectlist()) {
            if (c.getImei().equals(imei)) return Robolectric.buildActivity(FunctionAty.class,
                    new Intent(RuntimeEnvironment.getApplication(), FunctionAty.class).putExtra("contact", c)).setup().get();
        }
        throw new AssertionError("not bound: " + imei);
    }

    /** Taps the grid's item with this name (scrolling to it) and brings up the screen it starts. */
    public static <T extends Activity> T tapFunction(FunctionAty grid, int name, Class<T> type) {
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            StandInSdk.idle(0);
            View item = list.getLayoutManager().findViewByPosition(p);
            TextView label = item == null ? null : item.findViewById(R.id.tvName);
            if (label != null && grid.getString(name).contentEquals(label.getText())) {
                item.performClick();
                return next(grid, type);
            }
        }
        throw new AssertionError("no item " + grid.getString(name));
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
        StandInSdk.await(() -> user.equals(standIn.boundUser(PushInterface.getToken())));
    }
}
