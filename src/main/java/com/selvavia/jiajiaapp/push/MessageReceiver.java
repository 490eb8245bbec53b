/*
 * Maps a pushed message onto EventBus events by its type name. Audio and video messages post code
 * 6 or 7 with call details copied into a bundle. txt, voice, image and position messages post code
 * 8 with the whole entity parcelled under "message". Other types post nothing, and any exception
 * is printed and swallowed.
 */
package com.selvavia.jiajiaapp.push;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiasdk.push.entity.MessageContent;
import com.selvavia.jiajiasdk.push.entity.MessageEntity;
import com.selvavia.jiajiasdk.push.entity.MessageEntity.MSGTYPE;
import com.selvavia.jiajiasdk.push.listener.OnMessageReceiverListener;

import org.greenrobot.eventbus.EventBus;

public class MessageReceiver implements OnMessageReceiverListener {

    @Override
    public void onReceive(MessageEntity messageEntity) {
        if (messageEntity == null) return;
        try {
            // valueOf throws for a null or unknown type name; the catch below absorbs it, so such
            // messages post no event.
            MSGTYPE msgtype = MSGTYPE.valueOf(messageEntity.getMsgtype());
            if (msgtype == MSGTYPE.audio || msgtype == MSGTYPE.video) {
                MessageContent msgcontent = messageEntity.getMsgcontent();
                String channelKey = null;
                String channelName = null;
                if (msgcontent != null) {
                    channelKey = messageEntity.getMsgcontent().getChannelkey();
                    channelName = messageEntity.getMsgcontent().getChannelname();
                }
                // Channel values inside msgcontent win. The top-level channel key and name are
                // used only when msgcontent is missing or its value is null or empty.
                if (TextUtils.isEmpty(channelKey)) {
                    channelKey = messageEntity.getChannelkey();
                }
                if (TextUtils.isEmpty(channelName)) {
                    channelName = messageEntity.getChannelname();
                }
                String from = messageEntity.getSender();
                String to = messageEntity.getReceiver();
                String time = messageEntity.getTime();
                // extr1 is posted under "phone" and extr2 under "hash".
                String phone = messageEntity.getExtr1();
                String objectId = messageEntity.getExtr2();
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putString("to", to);
                bundle.putString("channelName", channelName);
                bundle.putString("channelKey", channelKey);
                bundle.putString("time", time);
                bundle.putString("phone", phone);
                bundle.putString("hash", objectId);
                // Audio posts code 6 and video code 7, each with the same bundle layout.
                EventBus.getDefault().post(new TypedBundle(msgtype == MSGTYPE.audio ? 6 : 7, bundle));
            } else if (msgtype == MSGTYPE.txt || msgtype == MSGTYPE.voice || msgtype == MSGTYPE.image || msgtype == MSGTYPE.position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", messageEntity);
                EventBus.getDefault().post(new TypedBundle(8, bundle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
