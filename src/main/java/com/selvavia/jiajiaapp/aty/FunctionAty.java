package com.selvavia.jiajiaapp.aty;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.adapter.FunctionAdapter;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.call.CallLauncher;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.FunctionCatalog;
import com.selvavia.jiajiaapp.dialog.FunctionMenu;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

/**
 * Function grid of one watch ("contact"): the items FunctionMenu gives for its dtype, grouped under
 * section titles; a tap opens the function's screen or runs its action. Types with no screen do
 * nothing.
 */
public class FunctionAty extends BaseActivity implements MoreItemClickListener {
    private ObjectEntity.Contact contact;
    private List<FunctionCatalog.FunctionItem> items;
    private FunctionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_aty);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(contact.getOname());

        int deviceType = 0;
        try {
            deviceType = Integer.parseInt(contact.getDtype());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // "main" == "1" marks the account as the watch's admin; any other account shares it.
        boolean isAdmin = TextUtils.equals(contact.getMain(), "1");
        items = FunctionMenu.buildFunctionList(!isAdmin, deviceType, isAdmin);
        // The adapter sorts items in place, so click indexes match this list.
        adapter = new FunctionAdapter(items, 0, 0);
        adapter.setListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Section titles take a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isTitlePosition(position) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contact == null) return;
        // Unread chat messages: private ones sent by this watch, group ones sent to its group.
        LitePal.where("isread = ?", "1").findAsync(Message.class).listen(new FindMultiCallback<Message>() {
            @Override
            public void onFinish(List<Message> list) {
                int privateUnread = 0;
                int groupUnread = 0;
                for (Message message : list) {
                    if (TextUtils.equals(message.getConversation(), Message.ConversationType.PRIVATE.getName())
                            && TextUtils.equals(message.getSender(), contact.getImei())) {
                        privateUnread++;
                    } else if (TextUtils.equals(message.getConversation(), Message.ConversationType.GROUP.getName())
                            && TextUtils.equals(message.getReceiver(), contact.getImei())) {
                        groupUnread++;
                    }
                }
                adapter.setPrivateUnread(privateUnread);
                adapter.setGroupUnread(groupUnread);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        FunctionCatalog.FunctionItem item = items.get(position);
        Class<?> target = null;
        switch (item.getType()) {
            case CALL:
                // The country code is stripped when the number starts with it, as on the map panel.
                String phone = contact.getPhone();
                if (phone == null) return;
                if (contact.getCc() != null && phone.startsWith(contact.getCc())) {
                    phone = phone.substring(contact.getCc().length());
                }
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                return;
            case PRIVATE_CHAT:
            case GROUP_CHAT:
                Intent chatIntent = new Intent(this, ChatAty.class);
                chatIntent.putExtra("contact", contact);
                chatIntent.putExtra("conversation", (item.getType() == FunctionCatalog.FunctionType.GROUP_CHAT
                        ? Message.ConversationType.GROUP : Message.ConversationType.PRIVATE).getName());
                startActivity(chatIntent);
                return;
            case VIDEO_CHAT:
                CallLauncher.placeCall(this, CallConstants.CallMedia.video.getLabel(), contact.getOname(), contact.getHeadimgurl(), contact.getImei());
                return;
            case AUDIO_CHAT:
                CallLauncher.placeCall(this, CallConstants.CallMedia.audio.getLabel(), contact.getOname(), contact.getHeadimgurl(), contact.getImei());
                return;
            case DIALPAD_SWITCH:
                // This screen takes the contact inside a Bundle.
                Bundle bundle = new Bundle();
                bundle.putParcelable("contact", contact);
                startActivity(new Intent(this, DialpadSwitchActivity.class).putExtra("contact", bundle));
                return;
            case SHUT_DOWN:
            case DELETE_DEVICE:
            case DELETE_USER:
                confirm(item);
                return;
            case BLOOD_PRESURE: target = BloodPressAty.class; break;
            case HEART_RATE: target = HeartrateAty.class; break;
            case STEP_COUNT: target = StepAty.class; break;
            case BODY_DATA: target = BodyDataAty.class; break;
            case FAMILY_NUMBER: target = FamilyNumberAty.class; break;
            case FENCE: target = FenceListAty.class; break;
            case ALARM: target = AlarmListAty.class; break;
            case FIND_WATCH: target = FindDeviceAty.class; break;
            case SYNC_WIFI_INFO: target = SetWifiAty.class; break;
            case REBOOT: target = RebootAty.class; break;
            case BLE_TRACK: target = BleAty.class; break;
            case DEVICE_SWITCH: target = DeviceControlAty.class; break;
            case TIMING_SWITCH: target = TimingShutdownAty.class; break;
            case CHANGE_ADMIN: target = ChangeAdminAty.class; break;
            case HISTORY_CALL: target = HistoryCallAty.class; break;
            case SMS: target = HistorySmsAty.class; break;
            case CHARGE: target = ToPayAty.class; break;
            default:
                break;
        }
        if (target != null) {
            startActivity(new Intent(this, target).putExtra("contact", contact));
        }
    }

    /**
     * Asks before the remote shutdown or the removal of the watch or user.
     */
    private void confirm(final FunctionCatalog.FunctionItem item) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText(getString(R.string.string_tip));
        messageDialog.setContentText(getString(R.string.string_confirm_function, getString(item.getNameRes())));
        messageDialog.setCancelButton(getString(R.string.string_cancel), null);
        messageDialog.setConfirmButton(getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final boolean shutdown = item.getType() == FunctionCatalog.FunctionType.SHUT_DOWN;
                JiaJiaCallback<EmptyEntity> callback = new JiaJiaCallback<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity entity) {
                        if (entity == null) return;
                        if (!TextUtils.equals(entity.getResult(), "0")) {
                            Toast.makeText(FunctionAty.this, "" + ErrorMessages.getErrorMessage(FunctionAty.this, entity.getReason()), Toast.LENGTH_SHORT).show();
                        } else if (shutdown) {
                            Toast.makeText(FunctionAty.this, R.string.string_already_shutdown, Toast.LENGTH_SHORT).show();
                        } else {
                            // The main screen reloads the bound watches.
                            EventBus.getDefault().post(new TypedBundle(4));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        t.printStackTrace();
                    }
                };
                if (shutdown) {
                    // The same "close" setting the device settings screen sends.
                    Http.setParam(contact.getImei(), "", "close", "", callback);
                } else {
                    Http.delete(contact.getImei(), callback);
                }
            }
        });
        messageDialog.show();
    }
}
