/*
 * Wraps an Agora RtcEngine for call screens, with the rtcEngine field as the shared state.
 * Subclasses create the engine with initEngine, get permissions through ensurePermission and
 * onRequestPermissionsResult, turn video on with enableVideo and enter a call with joinChannel.
 * They then attach views with addLocalVideo and addRemoteVideo. Engine events arrive in
 * eventHandler, which logs them and forwards the relevant ones to empty protected hooks that
 * subclasses override. Every method that uses the engine needs initEngine to have run first; only
 * setSpeakerOn and leaveChannel skip a null engine. destroyEngine leaves the channel, destroys the
 * engine and clears the field.
 */
package com.selvavia.jiajiaapp.aty;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class CallConstants extends BaseActivity {

    /**
     * Call media kinds; each label equals its constant's name and is what getLabel returns.
     */
    public enum CallMedia{
        video(1,"video"),audio(2,"audio");

        String label;
        CallMedia(int id, String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Call direction; getLabel returns the uppercase label given to each constant.
     */
    public enum CallDirection{
        OUTGOING(1,"OUTGOING"),INCOMING(2,"INCOMING");

        String label;

        CallDirection(int id, String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Null until initEngine succeeds, and null again after destroyEngine.
     */
    private RtcEngine rtcEngine;

    /**
     * The SDK invokes these callbacks off the main thread, so each one that reaches a subclass
     * hook posts it with runOnUiThread and hooks may touch views directly; onError only logs.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            Log.i("BaseCallAty", "onFirstRemoteAudioFrame: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteAudioFrame();
                }
            });

        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Log.i("BaseCallAty", "onError: " + err);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Log.i("BaseCallAty", "onUserOffline: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserOffline();
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.i("BaseCallAty", "onJoinChannelSuccess: " + channel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // uid is the local user's id; because joinChannel passes 0, this is the id the
                    // SDK assigned.
                    onLocalJoined(uid);
                }
            });
        }

        // Fires once the first frame of a remote user's video is decoded; forwarding uid lets the
        // hook call addRemoteVideo for that user.
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteVideoDecoded(uid);
                }
            });
            Log.i("BaseCallAty", "onFirstRemoteVideoDecoded: ");
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            Log.i("BaseCallAty", "onUserMuteVideo: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteVideoMuted(uid, muted);
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserJoined(uid);
                }
            });

            Log.i("BaseCallAty", "onUserJoined: ");
        }
    };

    /**
     * These empty hooks do nothing unless a subclass overrides them; each is called on the UI
     * thread, from eventHandler or from the permission flow.
     */
    protected void onRemoteVideoMuted(int uid, boolean muted) {

    }

    protected void onPermissionDenied() {

    }

    protected void onRemoteVideoDecoded(int uid) {

    }

    protected void onPermissionGranted() {

    }

    /**
     * The null check makes this a no-op before initEngine or after destroyEngine.
     */
    protected void setSpeakerOn(boolean enable){
        if(rtcEngine != null){
            rtcEngine.setEnableSpeakerphone(enable);
        }
    }

    protected void muteAllRemoteVideo(boolean mute){
        rtcEngine.muteAllRemoteVideoStreams(mute);
    }

    protected void addLocalVideo(ViewGroup localCallContainer) {

        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());

        // Media-overlay Z order places the local preview above the remote video surface when both
        // share the window.
        surface.setZOrderMediaOverlay(true);

        localCallContainer.addView(surface);

        rtcEngine.setupLocalVideo(new VideoCanvas(surface, 3, 0));
    }

    /**
     * Besides routing, this sets the speakerphone volume to 255 on every call.
     */
    protected void setLoudSpeaker(boolean enabled) {
        rtcEngine.setEnableSpeakerphone(enabled);
        rtcEngine.setSpeakerphoneVolume(255);
    }

    /**
     * Leaving comes before destroying so the channel is exited first; nulling the field then turns
     * later setSpeakerOn and leaveChannel calls into no-ops.
     */
    protected void destroyEngine() {
        leaveChannel();
        RtcEngine.destroy();
        rtcEngine = null;
    }

    protected void onRemoteAudioFrame() {

    }

    /**
     * Request code 22 comes first. Granting it leads to the CAMERA request under 23 (or straight to
     * onPermissionGranted when CAMERA is already held), and a grant there calls onPermissionGranted. A denial or an empty result calls onPermissionDenied.
     * Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       switch (requestCode){
           case 22:
               // Only the first result is read, so a request under 22 or 23 counts as granted when
               // its first permission is.
               if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                   if (ensurePermission(Manifest.permission.CAMERA, 23)) onPermissionGranted();
               }else {
                   onPermissionDenied();
               }
               break;
           case 23:
               if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                   onPermissionGranted();
               }else{
                   onPermissionDenied();
               }
               break;
       }

    }

    protected void initEngine() {
        try {
            // Any failure creating the engine is rethrown unchecked with its stack trace, so the
            // caller fails instead of continuing with a null engine.
            rtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", eventHandler);
            // Call audio goes to the speakerphone until setSpeakerOn or setLoudSpeaker changes it.
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    protected void onRemoteUserOffline() {

    }

    protected void leaveChannel(){
        if(rtcEngine != null)
            rtcEngine.leaveChannel();
    }

    protected void disableVideo() {
        rtcEngine.disableVideo();
    }

    protected void switchCamera() {
        rtcEngine.switchCamera();
    }
    protected void onRemoteUserJoined(int uid) {

    }
    protected void onLocalJoined(int uid) {
    }

    protected void muteLocalAudio(boolean mute) {
        rtcEngine.muteLocalAudioStream(mute);
    }

    protected void addRemoteVideo(int uid, ViewGroup container) {
        // Each container holds one remote view. If it already has a child the call returns, so a
        // second decoded stream or a repeated callback does not stack surfaces.
        if(container.getChildCount() >= 1){
            return;
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        container.addView(surface);
        rtcEngine.setupRemoteVideo(new VideoCanvas(surface, 3, uid));
        // The uid tag lets code find the view that belongs to a given remote user.
        surface.setTag(uid);
    }

    protected void setLocalAudioMuted(boolean mute){
        rtcEngine.muteLocalAudioStream(mute);
    }

    protected int joinChannel(String token, String channelName){
        // A uid of 0 lets the SDK assign one, which is reported later through onLocalJoined. The
        // SDK's status code is returned, 0 on success.
        return rtcEngine.joinChannel(token, channelName, "Extra Optional Data", 0);
    }


    protected void enableVideo() {
        rtcEngine.enableVideo();
        rtcEngine.setVideoProfile(35, false);
    }

    /**
     * Returns true at once when the permission is held. Otherwise it starts the system request and
     * returns false, and the answer arrives in onRequestPermissionsResult under requestCode.
     * Example: ensurePermission(CAMERA, 23) without camera access returns false, and a later grant
     * reaches onPermissionGranted through case 23.
     */
    public boolean ensurePermission(String permission, int requestCode) {
        int systemPermission = ContextCompat.checkSelfPermission(this,
                permission );
        if (systemPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    protected void muteAllRemoteAudio(boolean mute) {
        rtcEngine.muteAllRemoteAudioStreams(mute);
    }
}
