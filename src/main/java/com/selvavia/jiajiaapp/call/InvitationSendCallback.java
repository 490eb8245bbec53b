/*
 * Last step of an outgoing call: once the invitation push is sent, it opens the call screen with
 * the channel obtained earlier and the request details held by PlaceCallCallback.
 */
package com.selvavia.jiajiaapp.call;

import android.text.TextUtils;

import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;

class InvitationSendCallback implements JiaJiaCallback<EmptyEntity> {

    /**
     * Context, media type, name, image path and receiver are all read from this object when the
     * push completes.
     */
    final PlaceCallCallback outer;
    final String channelName;
    final String channelKey;
    final String direction;

    InvitationSendCallback(PlaceCallCallback outer, String channelName, String channelKey, String direction) {
        this.outer = outer;

        this.channelName = channelName;
        this.channelKey = channelKey;
        this.direction = direction;
    }

    @Override
    public void onSuccess(EmptyEntity entity) {
        // Only result "0" opens the screen; phone and hash are passed as empty strings on this
        // outgoing path.
        if(TextUtils.equals(entity.getResult(), "0")) {
            CallLauncher.launchCallActivity(channelName, channelKey, direction, outer.context,
                    outer.msgType, outer.name, outer.imagePath, outer.receiver, "", "");
        }
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
    }
}
