/*
 * Second step of an outgoing call: turns the channel returned for the receiver into a push message
 * and sends it to the receiver. It then hands off to InvitationSendCallback. The fields hold the
 * details captured in CallLauncher.placeCall, and InvitationSendCallback reads them back through
 * its outer reference.
 */
package com.selvavia.jiajiaapp.call;

import android.content.Context;
import android.text.TextUtils;

import com.selvavia.jiajiaapp.aty.CallConstants;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.MessageEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.VoIPChannelEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

final class PlaceCallCallback implements JiaJiaCallback<VoIPChannelEntity>{

    /**
     * The media label from placeCall: it is both the message type of the push and, later, the
     * media extra of the call screen.
     */
    final String msgType;
    final Context context;
    final String receiver;
    final String name;
    final String imagePath;

    PlaceCallCallback(String msgType, Context context, String receiver, String name, String imagePath) {
        this.msgType = msgType;
        this.context = context;
        this.receiver = receiver;
        this.name = name;
        this.imagePath = imagePath;
    }

    @Override
    public void onSuccess(VoIPChannelEntity entity) {
        if(entity == null) { return; }
        String channelName = entity.getChannelName();
        String channelKey = entity.getChannelKey();
        // Fixed here so that the screen opened after the push is marked outgoing.
        String direction = CallConstants.CallDirection.OUTGOING.getLabel();

        if(TextUtils.equals(entity.getResult(), "0")) {
            PushEntity pushEntity = new PushEntity();
            // Supplies the phone and hash that travel in the message's extr1 and extr2.
            CommandEntity commandEntity = Http.createBaseCommandEntity();

            pushEntity.setPushtype(PushType.message.getName());
            MessageEntity me = new MessageEntity();
            me.setMsgtype(msgType);
            // Epoch milliseconds written as a decimal string.
            me.setTime(""+ System.currentTimeMillis());
            // The stored user phone; an empty string if none was ever saved under "__userphone".
            me.setSender(PrefsManager.getInstance(context).getString("__userphone", ""));
            me.setReceiver(receiver);
            me.setChannelkey(channelKey);
            me.setChannelname(channelName);
            me.setExtr1(commandEntity.getPhone());
            me.setExtr2(commandEntity.getHash());
            // The message is nested in its toString form, and the push's own toString form is what
            // gets sent.
            pushEntity.setContent(me.toString());

            // The channel name and key go along so the screen can join the same channel the
            // invitation names.
            Http.sendDataToWatch(receiver, pushEntity.toString(), msgType, new InvitationSendCallback(this, channelName, channelKey, direction));
        }
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
    }
}
