/*
 * Runs one call screen against the channel and key passed in the intent. onCreate reads the peer,
 * media and direction and shows the name and status, then starts at once only when the call is
 * outgoing; an incoming call waits for the answer button. Both paths meet in checkPermissions,
 * whose success reaches onPermissionGranted, which sets started, initialises the engine inherited
 * from CallConstants and joins the channel. The started flag is shared by every exit: onDestroy
 * tears the engine down only when it is set, and hangUp sends a decline only while it is unset.
 * While the screen lives, the EventBus subscription watches for the peer's reply and closes the
 * screen when the call is refused.
 */
package com.selvavia.jiajiaapp.aty;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.widget.HeadImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One audio or video call with a watch on the channel CallLauncher got a key for. An outgoing call
 * joins at once; an incoming one waits for answer or decline. The call ends on hang up, when the
 * peer leaves, or when the watch's feedback refuses it.
 */
public class SingleCallAty extends CallConstants implements View.OnClickListener {
    private String channelName;
    private String channelKey;
    private String destUser;
    private boolean video;
    private boolean incoming;
    /**
     * Set once, on the first onPermissionGranted; it keeps a repeated grant from joining twice and
     * tells onDestroy and hangUp whether a call was ever started.
     */
    private boolean started;
    private boolean muted;
    /**
     * Starts true so the speaker button's selected state, set in onCreate, matches the initial
     * toggle value.
     */
    private boolean speakerOn = true;

    private ViewGroup remoteContainer;
    private ViewGroup localContainer;
    private TextView statusText;
    private View muteButton;
    private View speakerButton;
    private View cameraButton;
    private View answerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_call_aty);

        Intent intent = getIntent();
        channelName = intent.getStringExtra("channelName");
        channelKey = intent.getStringExtra("channelKey");
        // destUser is the peer id used both to filter replies in onMessageEvent and as the
        // receiver of a decline in hangUp.
        destUser = intent.getStringExtra("destUser");
        // CallLauncher puts audio/video under "media" and the direction under "calltype".
        video = TextUtils.equals(intent.getStringExtra("media"), CallMedia.video.getLabel());
        // A missing or different "calltype" extra counts as outgoing, because TextUtils.equals
        // only matches the incoming label.
        incoming = TextUtils.equals(intent.getStringExtra("calltype"), CallDirection.INCOMING.getLabel());
        String name = intent.getStringExtra("name");
        // Falls back from name to phone to destUser, so an empty name with phone "123" shows
        // "123".
        if (TextUtils.isEmpty(name)) name = intent.getStringExtra("phone");
        if (TextUtils.isEmpty(name)) name = destUser;

        ((TextView) findViewById(R.id.tvName)).setText(name);
        ((HeadImageView) findViewById(R.id.ivHeader)).loadImage(intent.getStringExtra("imagepath"), R.drawable.ic_man_default);
        remoteContainer = findViewById(R.id.flRemote);
        localContainer = findViewById(R.id.flLocal);
        statusText = findViewById(R.id.tvStatus);
        muteButton = findViewById(R.id.btnMute);
        speakerButton = findViewById(R.id.btnSpeaker);
        cameraButton = findViewById(R.id.btnSwitchCamera);
        answerButton = findViewById(R.id.btnAnswer);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        findViewById(R.id.btnHangup).setOnClickListener(this);
        speakerButton.setSelected(speakerOn);
        // Mute, speaker and camera stay hidden until the call has started; onPermissionGranted
        // shows them.
        setControlsVisible(false);
        answerButton.setVisibility(incoming ? View.VISIBLE : View.GONE);
        statusText.setText(incoming ? getString(R.string.string_invite_call,
                getString(video ? R.string.string_function_video_chat : R.string.string_function_voice_chat))
                : getString(R.string.string_calling));

        // Registered before any join, so the watch's reply can be handled from the first moment;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        if (!incoming) {
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // An engine exists only after onPermissionGranted, so a call that was never started skips
        // the teardown.
        if (started) {
            destroyEngine();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through hangUp as well, so an unanswered incoming call still sends its
        // decline.
        hangUp();
    }

    /**
     * The watch's answer to the invitation (110 audio, 111 video): status "0" means it joins, any
     * other status (refused, busy) ends the call with the watch's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        Bundle extras = bundle.getExtras();
        // Events with another code, with no extras, or from a sender other than this call's peer
        // are ignored.
        if ((bundle.getCode() != 110 && bundle.getCode() != 111) || extras == null
                || !TextUtils.equals(extras.getString("sender"), destUser)) {
            return;
        }
        // Status "0" needs no action here; the call simply goes on.
        if (!TextUtils.equals(extras.getString("status"), "0")) {
            String msg = extras.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
            // Finishing reaches onDestroy, which destroys the engine if the call had started.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnHangup) {
            hangUp();
        } else if (id == R.id.btnAnswer) {
            // Answering takes the same permission-then-join path that an outgoing call takes in
            // onCreate.
            checkPermissions();
        } else if (id == R.id.btnMute) {
            muted = !muted;
            setLocalAudioMuted(muted);
            // The button's selected state mirrors the new mute value, so the two always agree.
            v.setSelected(muted);
        } else if (id == R.id.btnSpeaker) {
            speakerOn = !speakerOn;
            setSpeakerOn(speakerOn);
            v.setSelected(speakerOn);
        } else if (id == R.id.btnSwitchCamera) {
            switchCamera();
        }
    }

    /**
     * Microphone (22) first, then camera (23); onPermissionGranted runs once both are held.
     */
    private void checkPermissions() {
        // The && short-circuits, so the camera is asked for only once the microphone is held, even
        // for an audio call.
        if (ensurePermission(Manifest.permission.RECORD_AUDIO, 22) && ensurePermission(Manifest.permission.CAMERA, 23)) {
            onPermissionGranted();
        }
    }

    @Override
    protected void onPermissionGranted() {
        // A second grant, for example after answer is tapped again, returns without rebuilding the
        // engine or joining again.
        if (started) return;
        started = true;
        answerButton.setVisibility(View.GONE);
        setControlsVisible(true);
        // The engine is set up before video is configured and before the join, so both calls act
        // on a live engine.
        initEngine();
        if (video) {
            enableVideo();
            addLocalVideo(localContainer);
        } else {
            disableVideo();
        }
        joinChannel(channelKey, channelName);
    }

    @Override
    protected void onPermissionDenied() {
        hangUp();
    }

    @Override
    protected void onRemoteUserJoined(int uid) {
        // The first remote join switches the status from calling or invitation to in call; the uid
        // is not used.
        statusText.setText(R.string.string_in_call);
    }

    @Override
    protected void onRemoteVideoDecoded(int uid) {
        // The remote view is attached only once a frame from that uid has been decoded.
        addRemoteVideo(uid, remoteContainer);
    }

    @Override
    protected void onRemoteUserOffline() {
        finish();
    }

    /**
     * Declining an incoming call tells the caller through the service's feedback (201 video, 202
     * audio), as a busy line does.
     */
    private void hangUp() {
        // Only an incoming call that was never answered sends a decline; an outgoing call or an
        // answered one just closes.
        if (incoming && !started) {
            Bundle feedback = new Bundle();
            feedback.putString("receiver", destUser);
            feedback.putString("cmd", (video ? CallMedia.video : CallMedia.audio).getLabel());
            // Status "1" with a message is the refusal form, the same shape onMessageEvent treats
            // as a non-zero reply.
            feedback.putString("status", "1");
            feedback.putString("msg", "user refused");
            EventBus.getDefault().post(new TypedBundle(video ? 201 : 202, feedback));
        }
        finish();
    }

    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        muteButton.setVisibility(visibility);
        speakerButton.setVisibility(visibility);
        // The camera switch appears only for video calls, even when the other controls are shown.
        cameraButton.setVisibility(visible && video ? View.VISIBLE : View.GONE);
    }
}
