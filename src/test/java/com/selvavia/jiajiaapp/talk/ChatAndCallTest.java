/*
 * Runs chat and call journeys end to end against the server from AppFlow.standIn(), playing the
 * watch TOM through the SDK's Http calls while the phone side is driven through its activities.
 * Each test calls logIn first to reach Tom's FunctionAty, except the group test, which has MOM
 * post before that. Watch actions go through call(...) with a Reply and assert result "0" where
 * the server reports one. Phone reactions are awaited by polling UI text, LitePal rows, started
 * intents or notifications. RtcEngine.current() exposes channel, token, video and mute state for
 * the call tests, and AppFlow.closeAll ends every test.
 */
package com.selvavia.jiajiaapp.talk;

import static com.selvavia.jiajiasdk.server.StandInSdk.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.AppFlow;
import com.selvavia.jiajiaapp.aty.ChatAty;
import com.selvavia.jiajiaapp.aty.FunctionAty;
import com.selvavia.jiajiaapp.aty.MainAty;
import com.selvavia.jiajiaapp.aty.SingleCallAty;
import com.selvavia.jiajiaapp.bean.ChatUserInfo;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.AudioPlayer;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.SubmitEntity;
import com.selvavia.jiajiasdk.server.watch.WatchInterface;
import com.selvavia.jiajiasdk.server.watch.entity.EmptyEn;
import com.selvavia.jiajiasdk.server.watch.entity.MessageEn;
import com.selvavia.jiajiasdk.server.watch.entity.SubmitEn;
import com.selvavia.jiajiasdk.server.watch.entity.VoIPChannelEn;
import com.selvavia.jiajiasdk.server.watch.net.Http;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import io.agora.rtc.RtcEngine;
import standin.StandIn;

/** Chat and calls with the watch Tom, from Dad's function screen and from the watch over the push channel. */
@RunWith(RobolectricTestRunner.class)
public class ChatAndCallTest {
    @After
    public void settle() {
        // Closes the screens a test opened so none carries into the next test.
        AppFlow.closeAll();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StandIn standIn;
    private FunctionAty function;

    @Before
    public void setUp() throws Exception {
        standIn = AppFlow.standIn();
        // a new process: no engine left over
        RtcEngine.destroy();
        // File URLs and API calls both go to the same base URL, so uploaded voice clips can be
        // fetched back from it.
        WatchInterface.FileUrl = standIn.baseUrl();
        WatchInterface.init(app, standIn.baseUrl(), "");
        // Granted up front so recording and the video preview proceed without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Dad logs in; the function screen of Tom, as the map panel opens it. */
    private void logIn() {
        MainAty main = AppFlow.login(AppFlow.DAD_NUMBER, AppFlow.DAD_PASSWORD);
        // The object list is stored in prefs asynchronously after login, so it is parsed only once
        // it is non-empty; entry 1 is the contact used as Tom.
        await(() -> !PrefsManager.getInstance(main).getString("__objects", "").isEmpty());
        ObjectEntity.Contact tom = new Gson().fromJson(PrefsManager.getInstance(main).getString("__objects", ""),
                ObjectEntity.class).getObjectlist().get(1);
        function = Robolectric.buildActivity(FunctionAty.class, new Intent(main, FunctionAty.class).putExtra("contact", tom)).setup().get();
        // Called after the function screen exists and before any test has the watch send a push.
        AppFlow.pushBound(standIn, DAD);
    }

    private ActivityController<ChatAty> openChat(int item) {
        AppFlow.clickText(function, function.getString(item));
        // A one-element array lets the polling lambda hand back the intent it found.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(function).getNextStartedActivity()) != null);
        // The chat is built from the exact intent the function screen started, so its extras
        // choose private or group chat.
        return Robolectric.buildActivity(ChatAty.class, started[0]).setup();
    }

    private static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.isEmpty() ? null : found.get(0);
        while (row != null && row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static boolean shows(Activity activity, String text) {
        return row(activity, text) != null;
    }

    /**
     * The first where string is the condition and the rest its arguments; the async result is
     * waited for and its single delivered list returned.
     */
    private static <T> List<T> rows(Class<T> type, String... where) {
        List<List<T>> got = new ArrayList<>();
        LitePal.where(where).findAsync(type).listen(got::add);
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    private static List<MessageEn.Msgarray> watchInbox() {
        // The server's stored messages between TOM and DAD, used to check what the phone actually
        // sent.
        return call((Reply<MessageEn> r) -> Http.immsgQuery(TOM, DAD, r)).getMsgarray();
    }

    /**
     * The text is placed into the JSON without escaping, so callers pass words with no quotes or
     * backslashes.
     */
    private static String text(String from, String to, String conversation, long time, String text) {
        return "{\"msgtype\":\"txt\",\"sender\":\"" + from + "\",\"receiver\":\"" + to + "\",\"conversation\":\"" + conversation
                + "\",\"time\":\"" + time + "\",\"content\":\"" + text + "\"}";
    }

    private static void watchSays(String words) {
        assertEquals("0", call((Reply<SubmitEn> r) -> Http.immsgSubmit(TOM, text(TOM, DAD, "PRIVATE", System.currentTimeMillis(), words), "private", DAD, r)).getResult());
    }

    /** The watch sends the family a push payload through its SDK. */
    private static void watchPushes(String type, String content) {
        // Gson.toJson turns the content JSON into a quoted, escaped string, so the payload's
        // content field is a string and not a nested object.
        String payload = "{\"pushtype\":\"" + type + "\",\"content\":" + new Gson().toJson(content) + "}";
        assertEquals("0", call((Reply<EmptyEn> r) -> Http.sendMsgToJiajia(TOM, payload, "high", "", r)).getResult());
    }

    private static void watchCalls(String channel) {
        // The watch first asks for the channel key, then pushes an audio message carrying channel
        // name and key, which the phone reads as an incoming call.
        String key = call((Reply<VoIPChannelEn> r) -> Http.getVoIPKey(TOM, channel, r)).getChannelKey();
        watchPushes("message", "{\"msgtype\":\"audio\",\"sender\":\"" + TOM + "\",\"receiver\":\"" + DAD
                + "\",\"channelname\":\"" + channel + "\",\"channelkey\":\"" + key + "\"}");
    }

    @Test
    public void privateTextReachesTheWatchAndItsAnswerComesBackOverPush() {
        logIn();
        ActivityController<ChatAty> controller = openChat(R.string.string_function_private_chat);
        ChatAty chat = controller.get();
        // the empty chat, loaded, shows what the watch says
        idle(500);
        watchSays("hi dad");
        await(() -> shows(chat, "hi dad"));
        AppFlow.type(chat, R.id.et_content, "home soon");
        chat.findViewById(R.id.btnSend).performClick();
        // The message has reached the server once the watch's inbox holds exactly one entry.
        await(() -> watchInbox().size() == 1);
        assertTrue(watchInbox().get(0).getContent().contains("\"content\":\"home soon\""));
        assertTrue(shows(chat, "home soon"));

        // the watch answers after the time the phone gave its message (the phone's estimate of the server clock)
        long sent = Long.parseLong(new Gson().fromJson(watchInbox().get(0).getContent(), Message.class).getTime());
        // The reply must be later than the time the phone stamped on its message, or the two could
        // sort in the wrong order.
        await(() -> System.currentTimeMillis() > sent);
        watchSays("ok dad");
        await(() -> shows(chat, "ok dad"));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // While the chat is open, a new message shows in the list and raises no notification
        // 10001.
        assertNull(shadowOf(notifications).getNotification(10001));
        row(chat, "ok dad").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Deleting waits on both the list and the database, so the row is gone from each.
        await(() -> !shows(chat, "ok dad") && rows(Message.class, "content = ?", "ok dad").isEmpty());
        controller.pause().stop().destroy();
        watchSays("where are you");
        // With the chat destroyed, the next message raises notification 10001, which opens MainAty
        // and stores the message once.
        await(() -> shadowOf(notifications).getNotification(10001) != null);
        assertEquals(MainAty.class.getName(), shadowOf(shadowOf(notifications).getNotification(10001).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        assertEquals(1, rows(Message.class, "content = ?", "where are you").size());
    }

    @Test
    public void voiceIsRecordedUploadedSentAndListed() throws Exception {
        logIn();
        ChatAty chat = openChat(R.string.string_function_private_chat).get();
        chat.findViewById(R.id.ivAudioToggle).performClick();
        View record = chat.findViewById(R.id.btnRecord);
        // Pressing the record button starts the recorder; its output path is then filled by hand
        // with the bytes a recording would hold.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the microphone writes into the file the recorder was given
        try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(
                ReflectionHelpers.getField(chat, "voiceRecorder"), "outputPath"))) {
            out.write("#!AMR\n".getBytes());
        }
        // Holding for 1600 ms comes out as duration "2", shown in the row as 2".
        idle(1600);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        await(() -> watchInbox().size() == 1);
        Message sent = new Gson().fromJson(watchInbox().get(0).getContent(), Message.class);
        assertEquals("voice", sent.getMsgtype());
        assertEquals("2", sent.getDuration());
        // The URI in the sent message serves back the uploaded bytes unchanged.
        try (InputStream in = new URL(sent.getUri()).openStream()) {
            assertEquals("#!AMR\n", new String(in.readAllBytes()));
        }
        await(() -> shows(chat, "2\""));
        // another clip started while one plays releases the one playing, and so does a sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayer.play(sent.getUri(), null);
        MediaPlayer first = ReflectionHelpers.getStaticField(AudioPlayer.class, "player");
        AudioPlayer.play(sent.getUri() + "?again", null);
        MediaPlayer second = ReflectionHelpers.getStaticField(AudioPlayer.class, "player");
        AudioPlayer.playResource(app, R.raw.ble_search, null);
        AudioPlayer.release();
        // The first player, replaced by the second clip, and the second, replaced by the sound
        // resource, must both end in END after release.
        assertEquals(ShadowMediaPlayer.State.END + " " + ShadowMediaPlayer.State.END, shadowOf(first).getState() + " " + shadowOf(second).getState());
    }

    @Test
    public void groupChatListsItsMembersAndShowsTheirMessage() {
        assertOk(login(MOM, "654321"));
        // Mom's group message is timed a minute in the past so it is already on the server before
        // Dad logs in.
        assertOk(call((Reply<SubmitEntity> r) -> com.selvavia.jiajiasdk.server.jiajia.net.Http.immsgSubmit(
                text(MOM, TOM, "GROUP", System.currentTimeMillis() - 60_000, "dinner at six"), "group", TOM, r)));
        logIn();
        // the main screen fetches and stores it
        await(() -> rows(Message.class, "conversation = ?", "GROUP").size() == 1);
        ChatAty chat = openChat(R.string.string_function_group_chat).get();
        await(() -> shows(chat, "dinner at six") && shows(chat, "Mom"));
        List<String> members = new ArrayList<>();
        for (ChatUserInfo user : rows(ChatUserInfo.class, "group = ?", TOM)) members.add(user.getName());
        // The stored group members come back in this order, Dad first and Tom last.
        assertEquals(List.of("Dad", "Mom", "Grandma", "Tom"), members);
    }

    @Test
    public void outgoingVideoCallJoinsTheChannelAndHangsUp() {
        logIn();
        AppFlow.clickText(function, function.getString(R.string.string_function_video_chat));
        SingleCallAty call = AppFlow.next(function, SingleCallAty.class);
        Intent intent = call.getIntent();
        assertEquals("video", intent.getStringExtra("media"));
        assertEquals("OUTGOING", intent.getStringExtra("calltype"));
        RtcEngine engine = RtcEngine.current();
        // The engine joins the channel named in the intent, with a token equal to the key the
        // watch gets for that channel.
        assertEquals(intent.getStringExtra("channelName"), engine.channel);
        // the watch gets the same key for the channel
        assertEquals(call((Reply<VoIPChannelEn> r) -> Http.getVoIPKey(TOM, engine.channel, r)).getChannelKey(), engine.token);
        assertTrue(engine.video);
        // The local video preview is a single child placed in flLocal.
        assertEquals(1, ((ViewGroup) call.findViewById(R.id.flLocal)).getChildCount());

        // A peer with uid 7 joining switches the screen to the in-call text and records that uid
        // as the remote.
        engine.peerJoined(7);
        assertTrue(shows(call, call.getString(R.string.string_in_call)));
        assertEquals(7, engine.remote.uid);
        call.findViewById(R.id.btnMute).performClick();
        assertTrue(engine.localAudioMuted);
        call.findViewById(R.id.btnHangup).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void theWatchRefusingEndsAnOutgoingCall() {
        logIn();
        AppFlow.clickText(function, function.getString(R.string.string_function_voice_chat));
        SingleCallAty call = AppFlow.next(function, SingleCallAty.class);
        assertFalse(RtcEngine.current().video);
        // Feedback with cmd "audio;1;" plus TOM and status "1" refuses the call; its msg "busy"
        // becomes the toast as the screen closes.
        watchPushes("feedback", "{\"cmd\":\"audio;1;" + TOM + "\",\"status\":\"1\",\"msg\":\"busy\",\"sender\":\"" + TOM + "\"}");
        await(call::isFinishing);
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIncomingCallOpensTheCallScreenUnlessOneIsShowing() {
        logIn();
        watchCalls("call-7");
        Intent[] started = new Intent[1];
        // The incoming call is started from the application, not from an activity, so it is read
        // from the app's started intents.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SingleCallAty.class.getName(), started[0].getComponent().getClassName());
        assertEquals("INCOMING", started[0].getStringExtra("calltype"));
        assertEquals("audio", started[0].getStringExtra("media"));
        SingleCallAty call = Robolectric.buildActivity(SingleCallAty.class, started[0]).setup().get();
        // The engine is not created for an incoming call until it is answered.
        assertNull(RtcEngine.current());

        watchCalls("call-8");
        idle(1500);
        // A second call while the first screen shows starts no activity, even after 1500 ms.
        assertNull(shadowOf(app).getNextStartedActivity());
        call.findViewById(R.id.btnAnswer).performClick();
        // Answering joins the first call's channel, "call-7", and not the later "call-8".
        assertEquals("call-7", RtcEngine.current().channel);
    }
}
