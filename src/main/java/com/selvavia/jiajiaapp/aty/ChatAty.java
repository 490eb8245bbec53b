/*
 * Runs a one-to-one or group chat screen: it loads messages from a local LitePal store and a
 * server, shows them through MessageAdapter, and sends text and recorded voice messages. On
 * create, the contact and conversation type come from the Intent, then the user map is filled (own
 * entry, plus the partner or the server phonebook), then server messages are fetched, confirmed
 * and saved, and local history is loaded below the server time. Outgoing messages are appended at
 * once, saved, submitted and saved again with a msgid of "0" on success or "-1" on failure. The
 * stored server/local clock pair estimates send times, and an EventBus code 9 event pulls newer
 * stored messages.
 */
package com.selvavia.jiajiaapp.aty;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvavia.jiajiaapp.adapter.MessageAdapter;
import com.selvavia.jiajiaapp.bean.ChatUserInfo;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.AudioPlayer;
import com.selvavia.jiajiaapp.dialog.DateUtil;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.dialog.VoiceRecorder;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.PositionClickListener;
import com.selvavia.jiajiaapp.push.StringClickListener;
import com.selvavia.jiajiaapp.widget.ChatEditText;
import com.selvavia.jiajiaapp.widget.ChatRecyclerView;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.MessageEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.MsgEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.PhonebookEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.SubmitEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.UpdateFileEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * The activity is its own listener for the record button's touches, button clicks, VoiceRecorder
 * callbacks, input text changes and the adapter's long-click, position-click and image-click
 * callbacks.
 */
public class ChatAty extends BaseActivity implements View.OnTouchListener, View.OnClickListener, VoiceRecorder.RecordCallback, TextWatcher, IndexClickListener, PositionClickListener, StringClickListener {

    private VoiceRecorder voiceRecorder;
    private ObjectEntity.Contact contact;//私聊或群聊的ID、名称
    private ChatRecyclerView recyclerView;
    /**
     * Kept in ascending time order: history is prepended and newer or sent messages are appended,
     * and the adapter reads this same list.
     */
    private List<Message> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private String userImei;//当前用户ID
    private Message.ConversationType conversationType;//会话类型
    /**
     * Read from the platform "status_bar_height" dimen in initView and subtracted from the
     * measured keyboard height.
     */
    private int statusBarHeight = 0;
    /**
     * keyboardSpacer is a view sized to the soft keyboard height, and its visibility decides what
     * the back key does.
     */
    private View rootView, keyboardSpacer;
    /**
     * Handler on the main thread, used only to hide the spacer 200 ms after a touch on the list.
     */
    private Handler handler = new Handler();

    private ChatEditText inputEditText; // 输入框
    private Button sendButton; //发送按钮
    private LinearLayout containerLayout;//输入容器
    private ImageView voiceToggle;//语音切换按钮
    private ImageView emotionToggle;//表情切换按钮
    private ImageView pluginToggle;//扩展按钮
    private ImageView keyboardToggle;//键盘切换按钮
    private ImageView keyboardFirstToggle;//语音模式下的键盘切换按钮
    private Button recordButton;//录音按钮
    private RelativeLayout moduleContainer;
    /**
     * Holds the recording tip: shown on press, hidden by onCancel, onFinished and onDiscard or
     * when a move finds no recording.
     */
    private LinearLayout tipContainer;
    private ImageView volumeIcon;//录音音量图标
    private TextView tipText;//录音提示


    /**
     * Keyed by phone or imei: the current user, the private partner or group members, and the
     * group itself. Group history keeps only senders found here, and sendToServer reads the
     * current user's name from it.
     */
    private Map<String, ChatUserInfo> userInfoMap = new HashMap<>();

    /**
     * 标记历史消息已读
     */
    private void markMessagesRead() {
        // Turns isread "1" into "2" in the database only; the in-memory list and the adapter are
        // not touched. It runs on every onResume.
        ContentValues contentValues = new ContentValues();
        // In a private chat only messages sent by the partner are marked; in a group, every
        // message addressed to the group id is.
        if (conversationType == Message.ConversationType.PRIVATE) {
            //更新接收消息的已读状态
            String isRead = "2";
            contentValues.put("isread", isRead);
            LitePal.updateAllAsync(Message.class, contentValues, "sender = ? and isread = ? and conversation = ?", contact.getImei(), "1", conversationType.getName()).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int rowsAffected) {

                }
            });
        } else if (conversationType == Message.ConversationType.GROUP) {
            //更新群内所有消息的已读状态
            String isRead = "2";
            contentValues.put("isread", isRead);
            LitePal.updateAllAsync(Message.class, contentValues, "receiver = ? and isread = ? and conversation = ?", contact.getImei(), "1", conversationType.getName()).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int rowsAffected) {

                }
            });
        }
    }

    /**
     * 从本地数据库加载最新消息
     */
    private void loadNewerGroupMessages() {
        Log.i("ChatAty", "getLastMessages: ");
        // The time of the last loaded message is the lower bound; with an empty list every stored
        // message of the conversation is newer.
        if (messages != null) {
            //获得最新消息
            LitePal.where("time > ? and conversation = ? and receiver = ?", messages.size() > 0 ? messages.get(messages.size() - 1).getTime() : "0", conversationType.getName(), contact.getImei()).order("time").findAsync(Message.class).listen(new FindMultiCallback() {
                @Override
                public void onFinish(List list) {
                    // New rows go to the end. With 10 shown and 3 found, the inserted range starts
                    // at 13 - 3 = 10 with count 3, and the list scrolls to the end.
                    if (list != null && list.size() > 0) {
                        messages.addAll(list);
                        if (messageAdapter != null) {
                            messageAdapter.notifyItemRangeInserted(messages.size() - list.size(), list.size());
                            recyclerView.smoothScrollToPosition(messages.size());
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles the server message query: parses each entry, confirms the received ids, stores the
     * messages, records the server clock and then loads local history below the server time. It
     * falls back to unbounded history on failure.
     */
    JiaJiaCallback<MessageEntity> IMMessageQueryCallback = new JiaJiaCallback<MessageEntity>() {
        @Override
        public void onSuccess(MessageEntity messageEntity) {
            // A reply with no body carries no server time either: handled as a failure.
            if (messageEntity == null) {
                onFailure(new IllegalStateException("no reply"));
                return;
            }
            Log.i("ChatAty", "onSuccess: " + messageEntity.getResult());
            Log.i("ChatAty", "onSuccess: " + messageEntity.getUtctime());
            // Only a result of "0" is processed; any other result still updates the clock pair and
            // loads history.
            if (messageEntity != null && TextUtils.equals(messageEntity.getResult(), "0")) {
                List<MessageEntity.Msgarray> msgarrays = messageEntity.getMsgarray();
                Gson gson = new Gson();
                List<Message> messageList = new ArrayList<>();
                List<String> list = new ArrayList<>();
                for (MessageEntity.Msgarray msgarray : msgarrays) {
                    String content = msgarray.getContent();
                    Log.i("ChatAty", "onSuccess: "+content+","+msgarray.getMsgid());

                    Message message = null;
                    // Each entry's content is itself a JSON Message; an entry that fails to parse
                    // or parses to null is skipped and is neither confirmed nor saved.
                    try{
                        message = gson.fromJson(content, Message.class);
                    }catch (JsonSyntaxException e){

                    }
                    if(message == null)
                        continue;

                    // Audio messages are stored already read ("2") and every other type as "0".
                    if(TextUtils.equals(message.getMsgtype(), com.selvavia.jiajiasdk.push.entity.MessageEntity.MSGTYPE.audio.getName())){
                        message.setIsread("2");
                    }else{
                        message.setIsread("0");
                    }

                    // The server's msgid replaces whatever id the parsed content carried, so the
                    // confirmation below lists the server's ids.
                    message.setMsgid(msgarray.getMsgid());
                    messageList.add(message);
                    list.add(message.getMsgid());
                }
                // Confirmation is sent before the async saves complete, and only when at least one
                // entry parsed.
                if (list.size() > 0)
                    confirmMessages(list);
                for (Message message : messageList) {
                    // Keyed by time alone: a stored message with the same time string is updated
                    // instead of a new row being inserted.
                    message.saveOrUpdateAsync("time = ?",message.getTime()).listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            Log.i("ChatAty", "message.saveOrUpdateAsync: "+success);
                        }


                    });
                    Log.i("ChatAty", message.toString());
                }
                // The in-memory list is emptied without notifying the adapter, and the history
                // load below prepends into the now empty list.
                messages.clear();
            }

            // The server time and the local time of receipt form the pair that sendTextMessage and
            // onFinished use to estimate the current server time.
            PrefsManager.getInstance(ChatAty.this).putLong("__server_time", DateUtil.parseTime(messageEntity.getUtctime()));
            PrefsManager.getInstance(ChatAty.this).putLong("__local_time", System.currentTimeMillis());

            // Uses the server time as the upper bound for local history. Both loaders convert a
            // dash-formatted time to milliseconds.
            if (conversationType == Message.ConversationType.GROUP)
                loadGroupHistory("" + messageEntity.getUtctime());
            else if (conversationType == Message.ConversationType.PRIVATE)
                loadPrivateHistory("" + messageEntity.getUtctime());
        }

        @Override
        public void onFailure(Throwable t) {
            t.printStackTrace();
            // An empty time makes both loaders take the newest 100 stored messages with no upper
            // bound.
            if (conversationType == Message.ConversationType.GROUP)
                loadGroupHistory("");
            else if (conversationType == Message.ConversationType.PRIVATE)
                loadPrivateHistory("");
        }
    };

    /**
     * Reached from the phonebook callback in group chats and directly from loadContacts in private
     * chats; the result goes to IMMessageQueryCallback.
     */
    private void fetchServerMessages() {
        Http.immsgQuery(contact.getImei(), IMMessageQueryCallback);
    }


    /**
     * 从本地数据库加载最新消息
     */
    private void loadNewerPrivateMessages() {
        Log.i("ChatAty", "getLastMessages: ");
        // Same as loadNewerGroupMessages, but it matches messages in either direction between the
        // current user and the partner; with an empty list the lower bound is "0".
        if (messages != null) {
            //获得最新消息
            LitePal.where("time > ? and conversation = ? and (( sender = ? and receiver =?) or ( sender = ? and receiver =? ))", messages.size() > 0 ? messages.get(messages.size() - 1).getTime() : "0", conversationType.getName(), userImei, contact.getImei(), contact.getImei(), userImei).order("time").findAsync(Message.class).listen(new FindMultiCallback() {
                @Override
                public void onFinish(List list) {
                    if (list != null && list.size() > 0) {
                        messages.addAll(list);
                        if (messageAdapter != null) {
                            messageAdapter.notifyItemRangeInserted(messages.size() - list.size(), list.size());
                            recyclerView.smoothScrollToPosition(messages.size());
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {

        //绑定id
        rootView = findViewById(R.id.rootView);
        recyclerView = findViewById(R.id.recyclerView);
        sendButton = findViewById(R.id.btnSend);
        inputEditText = findViewById(R.id.et_content);
        voiceToggle = findViewById(R.id.ivAudioToggle);
        emotionToggle = findViewById(R.id.ivEmotion);
        pluginToggle = findViewById(R.id.ivExtPlugin);
        keyboardToggle = findViewById(R.id.ivKeyboard);
        keyboardFirstToggle = findViewById(R.id.ivKeyboardFirst);
        recordButton = findViewById(R.id.btnRecord);
        containerLayout = findViewById(R.id.ll_container);
        moduleContainer = findViewById(R.id.rlModuleContainer);

        keyboardSpacer = findViewById(R.id.viewTest);
        tipContainer = findViewById(R.id.llTipContainer);
        volumeIcon = findViewById(R.id.ivVolume);
        tipText = findViewById(R.id.tvTip);
        //列表属性
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is filled and scrolled below; later inserts and changes are applied per
        // range with notifyItemRangeInserted and notifyItemChanged.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(false);

        //绑定监听
        sendButton.setOnClickListener(this);
        voiceToggle.setOnClickListener(this);
        emotionToggle.setOnClickListener(this);
        pluginToggle.setOnClickListener(this);
        keyboardToggle.setOnClickListener(this);
        keyboardFirstToggle.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        inputEditText.addTextChangedListener(this);
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        inputEditText.setOnBackEvent(new ChatEditText.OnBackEventListener() {
        });
        // The current user id must already be stored; without it the activity finishes here,
        // before the adapter and the keyboard handling are set up.
        userImei = PrefsManager.getInstance(this).getString("__userimei", "");
        Log.i("ChatAty", "initView: "+userImei);
        if (TextUtils.isEmpty(userImei)) {
            finish();
            return;
        }

        // The adapter gets the same messages list and userInfoMap fields, so it reflects later
        // changes only after the notify calls elsewhere in this class.
        messageAdapter = new MessageAdapter(messages, userImei, userInfoMap, contact);
        messageAdapter.setLongClickListener(this);
        messageAdapter.setPositionClickListener(this);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setImageClickListener(this);
        messageAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(messages.size());
        //点击聊天区域，隐藏键盘
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard and shows the emotion toggle in place of
                // the keyboard toggle.
                DateUtil.hideKeyboard(ChatAty.this, inputEditText);

                keyboardToggle.setVisibility(View.GONE);
                emotionToggle.setVisibility(View.VISIBLE);
                // The spacer is hidden after 200 ms, which gives the keyboard time to close first.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        keyboardSpacer.setVisibility(View.GONE);
                    }
                }, 200);

                // Returning false lets the RecyclerView still handle the touch for scrolling.
                return false;
            }
        });

        //获取状态栏高度，仅供后面键盘处理使用
        statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));

        //获取软键盘高度
        int defaultHeight = PrefsManager.getInstance(this).getInt("__inputmethod_height_", 0);
        // A height of 0 means nothing is cached yet, so the layout is watched until the keyboard
        // is seen once.
        if (defaultHeight == 0) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int bottom = rootView.getBottom();
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootView.getRootView().getHeight();

                    //计算出键盘高度
                    int keyboardHeight = screenHeight - (r.bottom - r.top);

                    // The height is the root view height minus the visible frame. With a 2000 px
                    // screen and a visible frame of 1200, it is 800: above 200, so 800 minus a 60
                    // px status bar gives a 740 px spacer, which is saved. Values under 100 mean
                    // no keyboard. Values from 100 to 200 change nothing and keep the listener.
                    if (keyboardHeight < 100) return;
                    if (keyboardHeight > 200) {
                        //键盘高度减去状态栏高度
                        keyboardHeight -= statusBarHeight;
                        // The listener removes itself after the first valid measure, so later
                        // layouts do not resize the spacer.
                        keyboardSpacer.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight));
                        //销毁 OnGlobalLayoutListener 监听器
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        //保存键盘高度，下次直接使用
                        PrefsManager.getInstance(ChatAty.this).putInt("__inputmethod_height_", keyboardHeight);
                    }
                }
            });
        } else {
            // A cached height skips the measuring entirely.
            keyboardSpacer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));
        }

        DateUtil.hideKeyboard(this, inputEditText);


        // Touches go to onTouch, which drives the recorder; the recorder reports back through the
        // RecordCallback methods of this activity.
        recordButton.setOnTouchListener(this);
        voiceRecorder = new VoiceRecorder(this);
        voiceRecorder.setCallback(this);
    }

    /**
     * 发送文字消息
     */
    private void sendTextMessage() {
        // The input is cleared before the empty check, so an empty send only resets the field.
        String content = inputEditText.getText().toString();
        inputEditText.setText("");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        long serverTime = PrefsManager.getInstance(this).getLong("__server_time", 0);
        long localTime = PrefsManager.getInstance(this).getLong("__local_time", 0);
        long now = System.currentTimeMillis();

        // Estimates server time from the last stored pair. Server 1,000,000 recorded at local
        // 500,000 and now 500,300 give 1,000,300; before any sync both are 0, and the result is
        // the local clock.
        long messageTime = serverTime + (now - localTime);
        final Message message = new Message();
        // An empty msgid marks a message not yet submitted; submitMessage later sets it to "0" or
        // "-1".
        message.setMsgid("");
        message.setTime("" + messageTime);
        message.setReceiver(contact.getImei());
        message.setSender(userImei);
        message.setMsgtype(Message.MessageType.txt.getName());
        // Sent messages start as "1"; markMessagesRead only changes messages from the partner or
        // the group.
        message.setIsread("1");
        message.setContent(content);
        message.setConversation(conversationType.getName());
        message.setLoctime("" + localTime);
        message.setNowtime("" + now);
        message.setServertime("" + serverTime);
        // Submission waits for the first local save, whether or not that save succeeded.
        message.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                submitMessage(message);
            }
        });
        // The message is shown at once, before any save or submit finishes; refreshMessage finds
        // it by reference at the end of the list.
        messages.add(message);

        refreshMessage(message);
    }

    /**
     * 切换键盘输入
     */
    public void showEmotionPanel() {
        // Puts the keyboard toggle in place of the emotion toggle, shows the text field, leaves
        // voice mode and hides the keyboard; showKeyboardInput reverses the toggle swap.
        emotionToggle.setVisibility(View.GONE);
        keyboardToggle.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        voiceToggle.setVisibility(View.VISIBLE);
        keyboardFirstToggle.setVisibility(View.GONE);
        inputEditText.requestFocus();
        DateUtil.hideKeyboard(ChatAty.this, inputEditText);
    }

    /**
     * 切换语音消息
     */
    private void showVoiceMode() {
        // Shows the record button and the keyboard-first toggle in place of the text field, send
        // button and voice toggle; showTextMode reverses this.
        voiceToggle.setVisibility(View.GONE);
        keyboardFirstToggle.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.GONE);
        recordButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);

        keyboardToggle.setVisibility(View.GONE);

        DateUtil.hideKeyboard(ChatAty.this, inputEditText);
    }

    @Override
    public void onBackPressed() {
        // A visible keyboard spacer is hidden first, so the first back press closes the spacer
        // instead of the activity.
        if (keyboardSpacer.getVisibility() == View.VISIBLE) {
            keyboardSpacer.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCancel() {
        // Hides the recording tip when the recorder reports a cancel.
        tipContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each toggle runs the method paired with it here. emotionToggle and keyboardToggle trade
        // visibility through showEmotionPanel and showKeyboardInput.
        if (v == sendButton) {
            sendTextMessage();
        } else if (v == voiceToggle) {
            showVoiceMode();
        } else if (v == emotionToggle) {
            showEmotionPanel();
        } else if (v == pluginToggle) {
            // The plugin toggle only hides the keyboard.
            hideKeyboard();
        } else if (v == keyboardToggle) {
            showKeyboardInput();
        } else if (v == keyboardFirstToggle) {
            showTextMode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_aty);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Needs a parcelable "contact" and a "conversation" string naming a
        // Message.ConversationType constant.
        contact = getIntent().getParcelableExtra("contact");
        String type = getIntent().getStringExtra("conversation");
        conversationType = Message.ConversationType.valueOf(type);
        if (contact == null || conversationType == null) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(contact.getOname() + "");
        initView();
        // Both supported types take the same loadContacts path, which branches inside; any other
        // type finishes the activity before EventBus registration.
        if (conversationType == Message.ConversationType.GROUP) {
            loadContacts(conversationType);
        } else if (conversationType == Message.ConversationType.PRIVATE) {
            loadContacts(conversationType);
        } else {
            finish();
            return;
        }
        // Registered only after setup succeeds; onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice playback when the screen goes away; onPause does the same.
        AudioPlayer.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 有新消息更新，立即刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle tb) {
        // Code 9 is the only event handled: it appends newer stored messages for the open
        // conversation type.
        if (tb.getCode() == 9) {
            if (conversationType == Message.ConversationType.GROUP) {
                loadNewerGroupMessages();
            } else if (conversationType == Message.ConversationType.PRIVATE) {
                loadNewerPrivateMessages();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes the activity; the super call still runs after it.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first display after onCreate.
        markMessagesRead();

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        Log.i("ChatAty", "onTouch: " + motionEvent.getAction());
        // Press starts recording, moving above the button switches the tip to cancel, and release
        // above the button cancels while release elsewhere stops and saves; any other action, such
        // as cancel, discards.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without RECORD_AUDIO permission the press only asks for it; no recording or tip
                // starts, so the user must press again after granting.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},1
                            );
                    return true;
                } else {
                    voiceRecorder.start();
                }

                tipContainer.setVisibility(View.VISIBLE);
                tipText.setBackgroundColor(Color.TRANSPARENT);
                volumeIcon.setImageResource(R.drawable.volumes);
                tipText.setText(R.string.string_slide_up_cancel_send);
                break;
            case MotionEvent.ACTION_MOVE:
                if (voiceRecorder.isRecording()) {
                    tipContainer.setVisibility(View.VISIBLE);
                    // A negative y means the finger is above the top edge of the record button.
                    if (motionEvent.getY() < 0) {
                        tipText.setText(R.string.string_release_cancel_send);
                        tipText.setBackgroundColor(Color.parseColor("#55ff0000"));
                        volumeIcon.setImageResource(R.drawable.rc_ic_volume_cancel);
                    } else {
                        volumeIcon.setImageResource(R.drawable.volumes);
                        tipText.setText(R.string.string_slide_up_cancel_send);
                        tipText.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    tipContainer.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release decides the outcome by the same y < 0 test; stop leads to onFinished,
                // and cancel leads to onCancel or onDiscard, both of which hide the tip.
                if (motionEvent.getY() < 0) {
                    if (voiceRecorder.isRecording()) {
                        voiceRecorder.cancel();
                    }
                } else {
                    if (voiceRecorder.isRecording()) {
                        voiceRecorder.stop();
                    }
                }
                break;
            // Every other action cancels a running recording.
            default:
                if (voiceRecorder.isRecording()) {
                    voiceRecorder.cancel();
                }
                break;
        }

        return true;
    }

    public void hideKeyboard() {
        DateUtil.hideKeyboard(this, inputEditText);
    }

    /**
     * Swaps the keyboard toggle back to the emotion toggle, shows the text field and opens the
     * keyboard.
     */
    public void showKeyboardInput() {
        emotionToggle.setVisibility(View.VISIBLE);
        keyboardToggle.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        inputEditText.requestFocus();
        DateUtil.showKeyboard(this, inputEditText);
    }

    /**
     * Leaves voice mode: shows the text field, send button and voice toggle again and opens the
     * keyboard.
     */
    public void showTextMode() {
        voiceToggle.setVisibility(View.VISIBLE);
        keyboardFirstToggle.setVisibility(View.GONE);
        inputEditText.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        DateUtil.showKeyboard(this, inputEditText);
    }


    /**
     * 更新当前标识ID的消息
     *
     * @param msg 消息体
     */
    private void refreshMessage(Message msg) {
        // Matches by reference from the end, where new messages sit, and notifies only the first
        // match; a message not in the list is ignored.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i) == msg) {
                final int position = i;
                // Posted to the UI thread because it is also called from LitePal and network
                // callbacks.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messageAdapter != null) {
                            messageAdapter.notifyItemChanged(position);
                        }
                    }
                });
                break;
            }
        }
    }

    //删除一条消息
    private void deleteMessage(final int position) {
        // The position is taken when the dialog was built. The list entry is removed only after
        // the database delete reports rows and the activity is still alive.
        Message message = messages.get(position);
        message.deleteAsync().listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                if (rowsAffected > 0) {
                    if(!isFinishing() && messageAdapter != null){
                        messages.remove(position);
                        messageAdapter.notifyItemRemoved(position);
                    }
                }
            }
        });

    }

    /**
     * 获取历史消息
     */
    private void loadPrivateHistory(String time) {
        // A dash-formatted server time becomes milliseconds through DateUtil.parseTime; a time
        // without a dash is used as given.
        if(time.contains("-"))
            time = "" + DateUtil.parseTime(time);
        //需要处理当前用户与目标用户的所有数据
        if (!TextUtils.isEmpty(time)) {
            // Takes the 100 newest messages older than the bound. For example, a result in time
            // order 9, 8, 7 is reversed to 7, 8, 9 and prepended ahead of the current list.
            LitePal.where("time < ? and conversation = ? and (( sender = ? and receiver =?) or ( sender = ? and receiver =? ))", time, conversationType.getName(), userImei, contact.getImei(), contact.getImei(), userImei).order("time desc").limit(100).findAsync(Message.class).listen(new FindMultiCallback() {
                @Override
                public void onFinish(List list) {
                    if (list != null && list.size() > 0) {
                        Collections.reverse(list);
                        messages.addAll(0, list);
                        if (messageAdapter != null) {
                            messageAdapter.notifyItemRangeInserted(0, list.size());
                            // Scrolls to the first item after the prepended block, the oldest of
                            // the items that were already shown.
                            recyclerView.smoothScrollToPosition(list.size());
                        }
                    }
                }
            });
        } else {
            // With no bound, the newest 100 messages of the conversation in either direction are
            // loaded.
            LitePal.where("conversation = ? and (( sender = ? and receiver =?) or ( sender = ? and receiver =? ))", conversationType.getName(), userImei, contact.getImei(), contact.getImei(), userImei).order("time desc").limit(100).findAsync(Message.class).listen(new FindMultiCallback() {
                @Override
                public void onFinish(List list) {
                    if (list != null && list.size() > 0) {
                        Collections.reverse(list);
                        messages.addAll(0, list);
                        if (messageAdapter != null) {
                            messageAdapter.notifyItemRangeInserted(0, list.size());
                            recyclerView.smoothScrollToPosition(list.size());
                        }
                    }
                }
            });
        }

    }

    /**
     * 获取历史消息
     */
    private void loadGroupHistory(String time) {
        // Same conversion as loadPrivateHistory; matches all messages addressed to the group id.
        if(time.contains("-"))
            time = "" + DateUtil.parseTime(time);
        Log.i("ChatAty", "getHistoryMessages: "+time);
        if (!TextUtils.isEmpty(time)) {
            LitePal.where("time < ? and conversation = ? and receiver = ?", time, conversationType.getName(), contact.getImei()).order("time desc").limit(100).findAsync(Message.class).listen(new FindMultiCallback() {
                @Override
                public void onFinish(List list) {
                    List<Message> memberMessages = new ArrayList<>();
                    // The limit of 100 applies before this filter, so messages whose sender is not
                    // in userInfoMap reduce the count shown.
                    for(Message message: (List<Message>)list){
                        Log.i("dddd", message.toString());
                        if(userInfoMap.containsKey(message.getSender()))
                            memberMessages.add(message);
                    }

                    if (memberMessages.size() > 0) {
                        Collections.reverse(memberMessages);
                        messages.addAll(0, memberMessages);
                        if (messageAdapter != null) {
                            messageAdapter.notifyItemRangeInserted(0, memberMessages.size());
                            recyclerView.smoothScrollToPosition(memberMessages.size());
                        }
                    }
                }
            });
        } else {
            //获取最近100条消息
            LitePal.where("conversation = ? and receiver = ?", conversationType.getName(), contact.getImei()).order("time desc").limit(100).findAsync(Message.class).listen(new FindMultiCallback() {
                @Override
                public void onFinish(List list) {
                    // Unbounded variant: the newest 100 group messages, filtered to known senders,
                    // reversed and prepended.
                    List<Message> memberMessages = new ArrayList<>();
                    for(Message message: (List<Message>)list){
                        if(userInfoMap.containsKey(message.getSender()))
                            memberMessages.add(message);
                    }
                    for(Message message: (List<Message>)list){
                        Log.i("dddd", message.toString());
                    }
                    if (memberMessages.size() > 0) {
                        Collections.reverse(memberMessages);
                        messages.addAll(0, memberMessages);
                        if (messageAdapter != null) {
                            messageAdapter.notifyItemRangeInserted(0, memberMessages.size());
                            recyclerView.smoothScrollToPosition(memberMessages.size());
                        }
                    }
                }
            });
        }
    }

    //应答消息
    JiaJiaCallback<EmptyEntity> IMMessageConfirmCallback = new JiaJiaCallback<EmptyEntity>() {
        @Override
        public void onSuccess(EmptyEntity emptyEntity) {
            // The confirmation reply is only logged.
            if (emptyEntity != null) {
                Log.i("ChatAty", "onSuccess: " + emptyEntity.getResult() + "," + emptyEntity.getReason());
            }
        }

        @Override
        public void onFailure(Throwable t) {
            t.printStackTrace();
        }
    };


    /**
     * Acknowledges the given server msgids after a successful query; the reply goes to
     * IMMessageConfirmCallback.
     */
    private void confirmMessages(List<String> list) {
        Http.immsgConfirm(list, IMMessageConfirmCallback);
    }



    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onMaxReached() {

    }

    @Override
    public void onAmplitude(double amplitude, long duration) {
        // Clamps the amplitude to 0..50 and maps it to a drawable level 0..10; the cast applies
        // before the division, so 37.8 gives 37 / 5 = 7.
        amplitude = amplitude > 50d ? 50d : amplitude;
        amplitude = amplitude < 0 ? 0d : amplitude;
        int level = (int) amplitude / 5;
        // The level changes only while the tip shows the slide-up prompt, so the cancel icon stays
        // unchanged.
        if (TextUtils.equals(tipText.getText().toString(), getString(R.string.string_slide_up_cancel_send))) {
            volumeIcon.getDrawable().setLevel(level);
        }
    }

    @Override
    public void onFinished(final String path, int seconds) {
        // Recordings of one second or less are dropped with a toast; the file at path is not used.
        tipContainer.setVisibility(View.GONE);
        if (seconds <= 1) {
            Toast.makeText(this, R.string.string_record_time_too_short, Toast.LENGTH_SHORT).show();
        } else {
            long serverTime = PrefsManager.getInstance(this).getLong("__server_time", 0);
            long localTime = PrefsManager.getInstance(this).getLong("__local_time", 0);
            long now = System.currentTimeMillis();

            // Same clock estimate as sendTextMessage: serverTime plus the local time that passed
            // since the last sync.
            serverTime = serverTime + (now - localTime);
            final Message voice = new Message();
            voice.setMsgid("");
            voice.setTime("" + serverTime);
            voice.setReceiver(contact.getImei());
            voice.setSender(userImei);
            voice.setMsgtype(Message.MessageType.voice.getName());
            voice.setIsread("1");
            voice.setConversation(conversationType.getName());
            voice.setDuration("" + seconds);
            voice.setUri(path);
            // The file upload starts only after the first local save finishes, whether or not it
            // succeeded.
            voice.saveAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    uploadVoice(path, voice);
                }
            });

            messages.add(voice);
            refreshMessage(voice);
        }
    }

    @Override
    public void onDiscard() {
        // Hides the tip when the recorder discards a recording.
        tipContainer.setVisibility(View.GONE);
    }


    /**
     * Carries the activity and the message through the upload and submit chain; a failure at
     * either step saves the message with msgid "-1".
     */
    class VoiceUploadCallback implements JiaJiaCallback<UpdateFileEntity> {

        final ChatAty activity;
        final Message message;

        VoiceUploadCallback(ChatAty activity, Message message) {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public void onSuccess(UpdateFileEntity updateFileEntity) {
            // The upload reply's file URL replaces the local path both in the submitted entity and
            // in the stored message.
            com.selvavia.jiajiasdk.push.entity.MessageEntity messageEntity =
                    Message.createMessageEntity(message);
            String url = updateFileEntity.getFileurl();
            messageEntity.setUri(url);
            message.setUri(url);
            // The conversation name is lowercased for the submit call, as in submitMessage.
            Http.immsgSubmit(messageEntity.toString(),messageEntity.getConversation().toLowerCase(),messageEntity.getReceiver(),
                    new SubmitCallback(this));

        }

        @Override
        public void onFailure(Throwable t) {
            t.printStackTrace();
            message.setMsgid("-1");
            activity.saveMessage(message);
        }

        /**
         * Handles the submit reply for an uploaded voice message: "0" stores the new clock pair
         * and sets msgid "0", and anything else sets "-1"; each branch ends in saveMessage.
         */
        class SubmitCallback implements JiaJiaCallback<SubmitEntity> {

            final VoiceUploadCallback uploadCallback;

            SubmitCallback(VoiceUploadCallback callback) {
                this.uploadCallback = callback;
            }

            @Override
            public void onSuccess(SubmitEntity submitEntity) {
                if (submitEntity == null) {
                    uploadCallback.message.setMsgid("-1");
                    uploadCallback.activity.saveMessage(uploadCallback.message);
                    return;
                }
                // Only result "0" counts as sent; a null reply, a different result or an error all
                // mark the message "-1".
                if (TextUtils.equals(submitEntity.getResult(), "0")) {
                    PrefsManager.getInstance(uploadCallback.activity).putLong("__server_time", DateUtil.parseTime(submitEntity.getUtctime()));
                    PrefsManager.getInstance(uploadCallback.activity).putLong("__local_time", System.currentTimeMillis());
                    uploadCallback.message.setMsgid("0");
                    uploadCallback.activity.saveMessage(uploadCallback.message);
                } else {
                    uploadCallback.message.setMsgid("-1");
                    uploadCallback.activity.saveMessage(uploadCallback.message);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                uploadCallback.message.setMsgid("-1");
                uploadCallback.activity.saveMessage(uploadCallback.message);
            }
        }
    }

    /**
     * 上传语音文件
     */
    private void uploadVoice(final String path, final Message msg) {
        // Wraps the recorded path in a File and sends it; the reply goes to VoiceUploadCallback.
        File file = new File(path);
        Http.uploadIMVoice(file, new VoiceUploadCallback(this, msg));
    }

    private void saveMessage(final Message msg) {
        // Matches the stored row by time, receiver, sender and conversation, so the message saved
        // at send time is updated instead of duplicated.
        msg.saveOrUpdateAsync("time = ? and receiver = ? and sender = ? and conversation = ?", msg.getTime(), msg.getReceiver(), msg.getSender(), msg.getConversation()).listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                Log.i("ChatAty", "onFinish: " + success);
                // sendToServer runs only after a successful save and only when the contact's dtype
                // is neither "3" nor "4".
                if (success && !TextUtils.equals(contact.getDtype(), "3") && !TextUtils.equals(contact.getDtype(), "4"))
                    sendToServer(msg);
            }
        });

        // The list entry is refreshed at once, without waiting for the save.
        refreshMessage(msg);
    }

    private void sendToServer(final Message msg) {
        // Only messages the server accepted (msgid "0") are forwarded.
        if (!TextUtils.equals(msg.getMsgid(), "0"))
            return;
        Log.i("ChatAty", "sendMessageToServer: " + msg.getMsgtype() + "," + msg.getUri());
        // The sender name comes from the current user's entry in userInfoMap, which loadContacts
        // adds when the stored object list has one.
        String from = userInfoMap.get(userImei).getName();

        String conversation;
        String content;
        // Text sends its content as is; voice sends "name|file" and every other type is dropped.
        if (TextUtils.equals(msg.getMsgtype(), com.selvavia.jiajiasdk.push.entity.MessageEntity.MSGTYPE.txt.getName())) {
            conversation = msg.getMsgtype();
            content = msg.getContent();
        } else if (TextUtils.equals(msg.getMsgtype(), com.selvavia.jiajiasdk.push.entity.MessageEntity.MSGTYPE.voice.getName())) {
            conversation = msg.getMsgtype();
            String uri = msg.getUri();

            try{
                // Keeps only the part after the last slash: "/a/b/rec1.amr" becomes "rec1.amr".
                // With no slash the whole string stays, and an exception leaves uri unchanged.
                uri = uri.substring(uri.lastIndexOf("/") + 1);
            }catch (Exception e){

            }

            content = from + "|" + uri;
        } else {
            return;
        }
        // The reply is ignored either way.
        Http.sendimmsg(contact.getImei(), conversation, content, new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {

            }

            @Override
            public void onFailure(Throwable t) {


            }
        });
    }

    private void submitMessage(final Message msg) {
        // Stores the three clock values behind the estimated time, such as
        // "1000000,500000,500300", in extr2 before the entity is built.
        msg.setExtr2(msg.getServertime() + "," + msg.getLoctime() + "," + msg.getNowtime());
        com.selvavia.jiajiasdk.push.entity.MessageEntity messageEntity =
                Message.createMessageEntity(msg);
        // Every reply path ends in saveMessage; only result "0" also refreshes the stored
        // server/local clock pair.
        Http.immsgSubmit(messageEntity.toString(), messageEntity.getConversation().toLowerCase(), messageEntity.getReceiver(), new JiaJiaCallback<SubmitEntity>() {

            @Override
            public void onSuccess(SubmitEntity submitEntity) {
                if (submitEntity == null) {
                    msg.setMsgid("-1");
                    ChatAty.this.saveMessage(msg);
                } else if (TextUtils.equals(submitEntity.getResult(), "0")) {
                    msg.setMsgid("0");
                    ChatAty.this.saveMessage(msg);
                    Log.i("ChatAty", "onSuccess: " + submitEntity.getUtctime());
                    PrefsManager.getInstance(ChatAty.this).putLong("__server_time", DateUtil.parseTime(submitEntity.getUtctime()));
                    PrefsManager.getInstance(ChatAty.this).putLong("__local_time", System.currentTimeMillis());
                } else {
                    msg.setMsgid("-1");
                    ChatAty.this.saveMessage(msg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                msg.setMsgid("-1");
                ChatAty.this.saveMessage(msg);
            }
        });
    }


    @Override
    public void onIndexClick(View view, final int position) {
        // Asks before deleting; confirm deletes the message at the position captured when the
        // dialog was built.
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText(getString(R.string.string_tip));
        messageDialog.setContentText(getString(R.string.strint_delete_record));
        messageDialog.setCancelButton(getString(R.string.string_cancel), null);
        messageDialog.setConfirmButton(getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ChatAty.this.deleteMessage(position);
            }
        });
        messageDialog.show();
    }

    /**
     * Fills userInfoMap from the group phonebook and stores each entry keyed by group and phone,
     * then adds the group's own entry and starts the message fetch.
     */
    JiaJiaCallback<PhonebookEntity> phonebookEntityCallback = new JiaJiaCallback<PhonebookEntity>() {
        @Override
        public void onSuccess(final PhonebookEntity phonebookEntity) {
            if (phonebookEntity == null)
                return;
            if (TextUtils.equals(phonebookEntity.getResult(), "0")) {
                List<PhonebookEntity.Phonebook> phonebookList = phonebookEntity.getPhonebook();
                if (phonebookList != null && phonebookList.size() > 0) {
                    for (PhonebookEntity.Phonebook phonebook : phonebookList) {
                        Log.i("ChatAty", phonebook.getCallname() + "," + phonebook.getUserimg() + "," + phonebook.getDefaultimg() + "," + phonebook.getHeadimgurl());
                        String phone = phonebook.getPhone();
                        final ChatUserInfo userInfo = new ChatUserInfo();
                        userInfo.setGroup(contact.getImei());
                        userInfo.setDefaultImg(phonebook.getDefaultimg());
                        userInfo.setImageurl(phonebook.getHeadimgurl());
                        userInfo.setName(phonebook.getCallname());
                        userInfo.setPhone(phonebook.getPhone());

                        // The database row for a member is matched by group id and phone, so
                        // reloading the phonebook updates rows instead of adding new ones.
                        userInfo.saveOrUpdateAsync("group = ? and phone = ?", contact.getImei(), phone).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });

                        // A later entry with the same phone replaces the earlier one in the map.
                        userInfoMap.put(phone, userInfo);
                    }

                }
                // The group itself is added under its own imei, so messages whose sender is the
                // group id pass the history filter.
                final ChatUserInfo groupInfo = new ChatUserInfo();
                groupInfo.setGroup(contact.getImei());
                groupInfo.setDefaultImg(contact.getDefaultimg());
                groupInfo.setImageurl(contact.getHeadimgurl());
                groupInfo.setName(contact.getOname());
                groupInfo.setPhone(contact.getImei());
                groupInfo.saveOrUpdateAsync("group = ? and phone = ?", contact.getImei(), groupInfo.getPhone()).listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
                userInfoMap.put(groupInfo.getPhone(), groupInfo);
                // Server messages are fetched once the phonebook has filled userInfoMap.
                // Group history keeps only senders found in that map.
                fetchServerMessages();
                // Redraws all rows so they pick up the new names and images.
                if(!isFinishing() && messageAdapter != null)
                    messageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            t.printStackTrace();
            // Without the phonebook the messages are still fetched and the history loaded.
            fetchServerMessages();
        }
    };


    /**
     * The current user comes from the first stored object in both modes. Group chats then load
     * members from the server phonebook; private chats add the partner. Both then fetch messages.
     */
    private void loadContacts(Message.ConversationType conversationType) {
            /**添加用户,或者自己*/
            String objects = PrefsManager.getInstance(this).getString("__objects", "");

            // The current user is the first entry of the stored object list; if the stored string
            // is empty or has no list, no own entry is added.
            ObjectEntity objectEntity = new Gson().fromJson(objects, ObjectEntity.class);
            if (objectEntity != null && objectEntity.getObjectlist() != null) {
                // This local contact shadows the field inside the if block only; after the block,
                // contact is again the conversation's contact.
                ObjectEntity.Contact contact = objectEntity.getObjectlist().get(0);
                final ChatUserInfo selfInfo = new ChatUserInfo();
                selfInfo.setDefaultImg(contact.getDefaultimg());
                selfInfo.setImageurl(contact.getHeadimgurl());
                selfInfo.setName(contact.getOname());
                selfInfo.setPhone(contact.getImei());
                userInfoMap.put(selfInfo.getPhone(), selfInfo);
            }
        // A group chat waits for the phonebook before fetching messages; a private chat adds the
        // partner and fetches at once.
        if (conversationType == Message.ConversationType.GROUP) {
            Http.queryPhonebook(contact.getImei(), phonebookEntityCallback);
        } else {


            // The partner is keyed by their imei, the same value used as sender or receiver in the
            // private queries.
            final ChatUserInfo partnerInfo = new ChatUserInfo();
            partnerInfo.setDefaultImg(contact.getDefaultimg());
            partnerInfo.setImageurl(contact.getHeadimgurl());
            partnerInfo.setName(contact.getOname());
            partnerInfo.setPhone(contact.getImei());
            userInfoMap.put(partnerInfo.getPhone(), partnerInfo);

            fetchServerMessages();
        }

    }

    @Override
    public void onPositionClick(View view, MsgEntity.Msg.Positon position) {
        // Opens the map screen for the clicked position, tagged with the current user's imei and
        // type "1".
        Intent intent = new Intent(this, EventPositionMapAty.class);
        position.setImei(userImei);
        intent.putExtra("position", position);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @Override
    public void onStringClick(View view, String imgurl) {
        // Opens the clicked image URL full screen.
        Intent intent = new Intent(this, ZoomImageAty.class);
        intent.putExtra("url", imgurl);
        startActivity(intent);
    }

}
