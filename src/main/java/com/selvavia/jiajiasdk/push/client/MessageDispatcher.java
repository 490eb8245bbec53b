/*
 * Turns each raw push text from the proxy client into a typed entity and hands it to the matching
 * listener stored in PushClient. The text is an envelope whose pushtype picks the branch and whose
 * content is itself JSON, parsed a second time. Any text that fails anywhere in this path goes
 * unchanged to the string listener.
 */
package com.selvavia.jiajiasdk.push.client;

import android.util.Log;

import com.google.gson.Gson;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.FeedbackEntity;
import com.selvavia.jiajiasdk.push.entity.MessageEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;

import push.client.callback.PushCallback;

public class MessageDispatcher implements PushCallback {
    @Override
    public void onPush(String content) {
        Log.i("PushCallback", "onPush: " + content);
        dispatch(content);
    }

    public static void dispatch(String jsonContent) {
        try {


            Gson gson = new Gson();

            PushEntity pushEntity = gson.fromJson(jsonContent, PushEntity.class);

            String pushType = pushEntity.getPushtype();

            String content = pushEntity.getContent();
            String msgid = pushEntity.getMsgid();
            // valueOf throws for a type name not in PushType, or for null, so such pushes reach
            // the catch and the string listener.
            PushType type = PushType.valueOf(pushType);
            if (type == PushType.command) {
                if (PushClient.commandListener != null) {
                    CommandEntity commandMessage = gson.fromJson(content, CommandEntity.class);
                    PushClient.commandListener.onReceive(commandMessage);
                }
            } else if (type == PushType.message) {
                if (PushClient.messageListener != null) {
                    MessageEntity message = gson.fromJson(content, MessageEntity.class);
                    // The message id lives on the envelope, not inside content, so it is copied
                    // onto the message here.
                    message.setMsgid(msgid);
                    // A listener that throws also lands in the catch, so the same text is then
                    // passed to the string listener too.
                    PushClient.messageListener.onReceive(message);
                }
            } else if (type == PushType.feedback) {
                if (PushClient.feedbackListener != null) {
                    FeedbackEntity feedback = gson.fromJson(content, FeedbackEntity.class);
                    PushClient.feedbackListener.onReceive(feedback);
                }
            }
        } catch (Exception e) {
            // not a structured push: hand the raw text to the string listener
            if (PushClient.stringListener != null) {
                PushClient.stringListener.onReceive(jsonContent);
            }

        }
    }
}
