/*
 * Keeps the latest battery percentage in preferences and acts on EventBus events for incoming
 * audio and video calls, chat messages and call feedback. A call that arrives while a call screen
 * is first in the activity stack opens no screen. Instead, a busy reply is posted back to this
 * same service as event 201 or 202 after three seconds. Those events become a feedback push sent
 * over Http. Chat messages are stored through LitePal, then announced with a notification and
 * event 9.
 */
package com.selvavia.jiajiaapp.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.app.App;
import com.selvavia.jiajiaapp.aty.ChatAty;
import com.selvavia.jiajiaapp.aty.SingleCallAty;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.call.CallLauncher;
import com.selvavia.jiajiaapp.dialog.NotificationHelper;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.entity.FeedbackEntity;
import com.selvavia.jiajiasdk.push.entity.MessageEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.callback.SaveCallback;

public class JiajiaService extends Service {
    /**
     * Main-thread handler used to delay the busy replies.
     */
    private Handler handler = new Handler();

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the current value at once and then
     * each later change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_BATTERY_CHANGED.equalsIgnoreCase(intent.getAction())){
                Bundle bundle = intent.getExtras();
                int level = bundle.getInt("level", 0);
                int scale = bundle.getInt("scale", 100);
                // Integer percentage: level 45 on scale 50 gives 45 * 100 / 50 = 90.
                int percentum = level * 100 / scale;
                PrefsManager.getInstance(context).putInt("__BATTERY", percentum);
            }
        }
    };

    private IBinder binder = new JiajiaBinder();

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, so a failure is only
            // printed.
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        switch (bundle.getCode()) {
            // 5 is only logged.
            case 5:
                Log.i("JiajiaService", "onMessageEvent: REQUIRE_LOCATION");
                break;
            // 7: incoming video call, 6: incoming audio call
            case 7:
            case 6:
            {
                Bundle audioBundle = bundle.getExtras();
                String from = audioBundle.getString("from");
                String to = audioBundle.getString("to");
                String channel = audioBundle.getString("channelName");
                String key = audioBundle.getString("channelKey");
                String time = audioBundle.getString("time");
                String phone = audioBundle.getString("phone");
                String oid = audioBundle.getString("hash");

                // The caller's photo comes from the saved contact whose IMEI equals from. With no
                // saved contacts or no match, it stays empty.
                String headimgurl = "";
                String json = PrefsManager.getInstance(this).getString("__objects", "");
                if (!TextUtils.isEmpty(json)) {
                    ObjectEntity entity = new Gson().fromJson(json, ObjectEntity.class);
                    List<ObjectEntity.Contact> contacts = entity.getObjectlist();
                    if (contacts != null) {
                        for (ObjectEntity.Contact contact : contacts) {
                            if (contact.getImei().equals(from)) {
                                headimgurl = contact.getHeadimgurl();
                                break;
                            }
                        }
                    }
                }


                List<Activity> activities = App.getActivityStack();
                // already in a call: answer busy after a delay
                if (activities.size() > 0 && activities.get(0) instanceof SingleCallAty) {
                    // The reply goes through EventBus as 201 for video or 202 for audio, and this
                    // service turns it into feedback with status 1 in the case below.
                    if (bundle.getCode() == 7) {
                        final Bundle sendBundle = new Bundle();
                        sendBundle.putString("receiver", from);
                        sendBundle.putString("cmd", "video");
                        sendBundle.putString("status", "1");
                        sendBundle.putString("msg", "user is busy");
                        // The 3000 ms delay runs on the main thread, and the incoming call itself
                        // gets no screen.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new TypedBundle(201, sendBundle));
                            }
                        }, 3000);
                    } else if (bundle.getCode() == 6) {
                        final Bundle sendBundle = new Bundle();
                        sendBundle.putString("receiver", from);
                        sendBundle.putString("cmd", "audio");
                        sendBundle.putString("status", "1");
                        sendBundle.putString("msg", "user is busy");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new TypedBundle(202, sendBundle));
                            }
                        }, 3000);
                    }

                    return;
                }

                // Otherwise the call screen opens through CallLauncher with the channel, caller
                // IMEI, phone and hash from the event.
                if (bundle.getCode() == 7) {
                    CallLauncher.acceptVideoCall(this, channel, "", headimgurl, from, phone, oid);
                } else if (bundle.getCode() == 6) {
                    CallLauncher.acceptAudioCall(this, channel, "", headimgurl, from, phone, oid);
                }
                break;
            }
            // 8 carries a chat message as a Parcelable, and it is copied field by field into the
            // app's Message model.
            case 8:
            {
                Bundle chatBundle = bundle.getExtras();
                MessageEntity entity = chatBundle.getParcelable("message");
                if (entity == null) return;
                Log.i("dddd", entity.toString());
                final Message message = new Message();
                message.setMsgid(entity.getMsgid());
                message.setTime(entity.getTime());
                message.setConversation(entity.getConversation());
                message.setExtr1(entity.getExtr1());
                message.setExtr2(entity.getExtr2());
                message.setIsread(entity.getIsread());
                message.setMsgtype(entity.getMsgtype());
                message.setReceiver(entity.getReceiver());
                message.setSender(entity.getSender());
                message.setContent(entity.getContent());
                message.setUri(entity.getUri());
                message.setDuration(entity.getDuration());
                message.setImage(entity.getImage());
                message.setLatitude(entity.getLatitude());
                message.setLongitude(entity.getLongtitude());

                // Saved in the background keyed on msgid, so a repeated message updates its row
                // instead of adding one. Only a successful save announces it.
                message.saveOrUpdateAsync("msgid = ?", message.getMsgid()).listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            notifyNewMessage(message);
                        }
                    }
                });
                break;
            }
            // Both feedback events share one path: the bundle fields become a push sent to the
            // receiver.
            case 201:
            case 202:
            {
                Bundle feedbackBundle = bundle.getExtras();
                sendFeedback(feedbackBundle.getString("receiver"), feedbackBundle.getString("cmd"),
                        feedbackBundle.getString("status"), feedbackBundle.getString("msg"));
                break;
            }
        }
    }

    /**
     * Wraps the command, status, message and current time in milliseconds as a feedback push to
     * the device at to. Success is ignored, and a failure is only printed.
     */
    private void sendFeedback(String to, String cmd, String status, String msg) {
        PushEntity pushEntity = new PushEntity();
        FeedbackEntity entity = new FeedbackEntity();
        entity.setCmd(cmd);
        entity.setTime(System.currentTimeMillis() + "");
        entity.setStatus(status);
        entity.setMsg(msg);
        entity.setReceiver(to);
        pushEntity.setPushtype(PushType.feedback.getName());
        pushEntity.setContent(entity.toString());
        Http.sendDataToWatch(to, pushEntity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity result) {

            }

            @Override
            public void onFailure(Throwable tr) {
                tr.printStackTrace();
            }
        });
    }

    /**
     * Exposes no methods, so binding gives a client no calls into the service.
     */
    public class JiajiaBinder extends Binder {
    }

    /**
     * A chat notification appears unless the current activity is a ChatAty. Event 9 with the
     * message's receiver is posted either way.
     */
    private void notifyNewMessage(Message message) {

        Activity current;
        List<Activity> list = App.getActivityStack();
        current = App.currentActivity;
        if (current == null || !(current instanceof ChatAty)) {
            NotificationHelper.showChatNotification(this);
        }

        Bundle receiverBundle = new Bundle();
        receiverBundle.putString("receiver", message.getReceiver());
        EventBus.getDefault().post(new TypedBundle(9, receiverBundle));
    }
}
