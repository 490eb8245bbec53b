/*
 * Starts one-to-one calls and opens the call screen for them. An outgoing call asks the server for
 * a VoIP channel under a fresh request id. PlaceCallCallback then pushes an invitation to the
 * receiver, and InvitationSendCallback opens SingleCallAty once that push succeeds. Accepting an
 * incoming call requests the channel with the id the caller supplied, then opens the same screen
 * marked incoming, as audio or video. Every path ends in launchCallActivity, which packs the
 * channel, media, direction and peer details into intent extras.
 */
package com.selvavia.jiajiaapp.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.selvavia.jiajiaapp.aty.CallConstants;
import com.selvavia.jiajiaapp.aty.SingleCallAty;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.VoIPChannelEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.UUID;

public class CallLauncher {

    /**
     * Package-private, so it is reached from this class and the call package's callbacks. The
     * parameter names cross over: "call" carries the direction label and goes into the "calltype"
     * extra, while "calltype" carries the media label and goes into the "media" extra. On the
     * outgoing path phone and hash arrive as empty strings.
     */
    static void launchCallActivity(String channelname, String token, String call, Context ctx, String calltype, String name, String imagepath, String receiver, String phone, String hash) {
        Intent it = new Intent(ctx, SingleCallAty.class);
        it.putExtra("channelName", channelname);
        it.putExtra("channelKey", token);

        it.putExtra("media", calltype);
        it.putExtra("calltype", call);
        it.putExtra("name", name);
        it.putExtra("imagepath", imagepath);
        it.putExtra("destUser", receiver);

        it.putExtra("phone", phone);
        it.putExtra("hash", hash);

        // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-Activity context. It is
        // skipped only when ctx is both an Activity and an AppCompatActivity.
        if((ctx instanceof Activity) && (ctx instanceof AppCompatActivity)) { } else { it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); }

        ctx.startActivity(it);
    }

    public static void placeCall(Context ctx, String calltype, String name, String imagepath, String receiver) {
        // A random UUID gives each outgoing call attempt its own request id.
        String reqId = UUID.randomUUID().toString();
        // Returns at once; the rest of the call setup runs later in PlaceCallCallback, and no
        // screen is open when this method ends.
        Http.getVoIPKey(receiver, reqId, new PlaceCallCallback(calltype, ctx, receiver, name, imagepath));
    }

    public static void acceptAudioCall(Context ctx, String requestId, String name, String imagepath, String receiver, String phone, String hash) {
        Http.getVoIPKey(receiver, requestId, new JiaJiaCallback<VoIPChannelEntity>(){

            @Override
            public void onSuccess(VoIPChannelEntity entity) {
                // A null entity ends the attempt quietly and opens no screen.
                if(entity == null) { return; }

                // Only result "0" opens the screen; any other result, like a failure (whose
                // handler is empty here), leaves the user with no screen and no message.
                if(TextUtils.equals(entity.getResult(), "0")) {
                    launchCallActivity(entity.getChannelName(), entity.getChannelKey(), CallConstants.CallDirection.INCOMING.getLabel(),
                            ctx, CallConstants.CallMedia.audio.getLabel(), name, imagepath, receiver, phone, hash);
                }
            }

            @Override
            public void onFailure(Throwable t) {}
        });
    }

    /**
     * Same flow as acceptAudioCall, but it uses the video media label and prints the stack trace
     * on failure.
     */
    public static void acceptVideoCall(Context ctx, String requestId, String name, String imagepath, String receiver, String phone, String hash) {
        Http.getVoIPKey(receiver, requestId, new JiaJiaCallback<VoIPChannelEntity>(){

            @Override
            public void onSuccess(VoIPChannelEntity entity) {
                if(TextUtils.equals(entity.getResult(), "0")) {
                    launchCallActivity(entity.getChannelName(), entity.getChannelKey(), CallConstants.CallDirection.INCOMING.getLabel(),
                            ctx, CallConstants.CallMedia.video.getLabel(), name, imagepath, receiver, phone, hash);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
