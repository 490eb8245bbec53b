// Stands in for Agora's RTC engine (io.agora.rtc.RtcEngine): its native code can't run here. One engine
// at a time; it keeps what the app asks of it (channel, video, mute, speaker, views), answers joinChannel
// with onJoinChannelSuccess, and hears of the peer (the watch) through peerJoined/peerLeft.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static RtcEngine engine;
    private final IRtcEngineEventHandler handler;
    public String channel, token;
    public boolean video, localAudioMuted, speakerphone;
    public int cameraSwitches, speakerphoneVolume = 100;
    public VideoCanvas local, remote;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (engine == null) engine = new RtcEngine(handler);
        return engine;
    }

    /** The engine create made, or null once destroyed. */
    public static synchronized RtcEngine current() {
        return engine;
    }

    public static synchronized void destroy() {
        engine = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        this.token = token;
        channel = channelName;
        handler.onJoinChannelSuccess(channelName, 1, 0);
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    /** The peer joins the channel; with video on, its first frame is decoded. */
    public void peerJoined(int uid) {
        handler.onUserJoined(uid, 0);
        handler.onFirstRemoteAudioFrame(uid, 0);
        if (video) handler.onFirstRemoteVideoDecoded(uid, 640, 480, 0);
    }

    public void peerLeft(int uid) {
        handler.onUserOffline(uid, 0);
    }

    public int enableVideo() {
        video = true;
        return 0;
    }

    public int disableVideo() {
        video = false;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        local = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remote = canvas;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        speakerphone = speaker;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int setSpeakerphoneVolume(int volume) {
        speakerphoneVolume = volume;
        return 0;
    }

    public int switchCamera() {
        cameraSwitches++;
        return 0;
    }
}
