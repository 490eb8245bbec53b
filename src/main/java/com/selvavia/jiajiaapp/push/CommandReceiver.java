/*
 * Turns push commands into EventBus events after logging each one. "updatelocation" posts
 * TypedBundle code 1 with no data. "updateheartrate" posts code 11 with the content's data string
 * under "imei". Any other command name posts nothing.
 */
package com.selvavia.jiajiaapp.push;

import android.os.Bundle;
import android.util.Log;

import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.listener.OnCommandReceiverListener;

import org.greenrobot.eventbus.EventBus;

public class CommandReceiver implements OnCommandReceiverListener {
    @Override
    public void onReceive(CommandEntity commandEntity) {
        Log.e("CommandReceiverListener", commandEntity.toString());
        switch (commandEntity.getCmd()) {
            case "updatelocation":
                EventBus.getDefault().post(new TypedBundle(1));
                break;
            case "updateheartrate":
                String imei = commandEntity.getContent().getData();
                Bundle bundle = new Bundle();
                bundle.putString("imei", imei);
                EventBus.getDefault().post(new TypedBundle(11, bundle));
                break;
        }
    }
}
