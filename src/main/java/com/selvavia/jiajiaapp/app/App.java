package com.selvavia.jiajiaapp.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.media.core.Config;
import com.selvavia.jiajiaapp.aty.LoginAty;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.push.CommandReceiver;
import com.selvavia.jiajiaapp.push.FeedbackReceiver;
import com.selvavia.jiajiaapp.push.MessageReceiver;
import com.selvavia.jiajiaapp.push.StringReceiver;
import com.selvavia.jiajiasdk.push.PushInterface;
import com.selvavia.jiajiasdk.server.jiajia.JiajiaInterface;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: starts the SDK (server, push and its four receivers) and the database, and keeps
 * the stack of open screens, newest first.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    public static Activity currentActivity;
    private static final List<Activity> activityStack = new ArrayList<>();
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        Config.UPLOAD_HOST = getString(R.string.upload_host);
        JiajiaInterface.init(this, getString(R.string.server_base_url));
        JiajiaInterface.setOnCommandReceiverListener(new CommandReceiver());
        JiajiaInterface.setOnFeedbackReceiverListener(new FeedbackReceiver());
        JiajiaInterface.setOnMessageReceiverListener(new MessageReceiver());
        JiajiaInterface.setOnStringReceiverListener(new StringReceiver());
        PushInterface.init(this, getString(R.string.push_host), getString(R.string.push_app_service_url));
        registerActivityLifecycleCallbacks(this);
    }

    public static List<Activity> getActivityStack() {
        return activityStack;
    }

    /** Opens the login screen on a new task, handing it the bundle (e.g. the kicked-off notice). */
    public static void restartToLogin(Bundle bundle) {
        Intent intent = new Intent(instance, LoginAty.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }

    /** Ends the session and forgets the saved password, so the login screen does not log in again. */
    public static void logout() {
        JiajiaInterface.logout();
        PrefsManager.getInstance(instance).putString("__password", "");
        restartToLogin(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.add(0, activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
