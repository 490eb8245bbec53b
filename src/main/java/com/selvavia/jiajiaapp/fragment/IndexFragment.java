package com.selvavia.jiajiaapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.adapter.ContactAdapter;
import com.selvavia.jiajiaapp.aty.FamilyNumberAty;
import com.selvavia.jiajiaapp.aty.FunctionAty;
import com.selvavia.jiajiaapp.aty.ScanAty;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Status tab: the bound watches from the "__objects" cache with fence state, steps, last update
 * and unread chat count; a tap opens the watch's function screen.
 */
public class IndexFragment extends BaseFragment implements MoreItemClickListener {
    private View rootView;
    private ContactAdapter adapter;
    private List<ObjectEntity.Contact> contacts = new ArrayList<>();
    private Map<String, Integer> unreadCounts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_index, container, false);
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.string_index_title);
            // The add-device entry: scan or type a watch's IMEI and bind it (ScanAty hands back the result).
            toolbar.getMenu().add(R.string.string_add_device).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            toolbar.setOnMenuItemClickListener(item -> {
                startActivityForResult(new Intent(getActivity(), ScanAty.class), 1);
                return true;
            });
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new ContactAdapter(contacts, unreadCounts);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
            loadContacts();
        }
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * 2: the bound watches were reloaded; 9: new chat messages were saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        if (bundle.getCode() == 2) {
            loadContacts();
        } else if (bundle.getCode() == 9) {
            loadUnreadCounts();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        startActivity(new Intent(getActivity(), FunctionAty.class).putExtra("contact", contacts.get(position)));
    }

    /**
     * After a bind the user chose to add family numbers ("imei"): the new watch's family numbers, adding one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) return;
        for (ObjectEntity.Contact contact : contacts) {
            if (TextUtils.equals(contact.getImei(), data.getStringExtra("imei"))) {
                startActivity(new Intent(getActivity(), FamilyNumberAty.class).putExtra("contact", contact).putExtra("action", "add"));
            }
        }
    }

    /**
     * The first entry of "__objects" is the account itself, so only the rest are listed, as on the
     * map.
     */
    private void loadContacts() {
        if (getActivity() == null) return;
        String json = PrefsManager.getInstance(getActivity()).getString("__objects", "");
        ObjectEntity objectEntity = new Gson().fromJson(json, ObjectEntity.class);
        if (objectEntity == null || objectEntity.getObjectlist() == null || objectEntity.getObjectlist().isEmpty()) return;
        contacts.clear();
        contacts.addAll(objectEntity.getObjectlist().subList(1, objectEntity.getObjectlist().size()));
        adapter.notifyDataSetChanged();
        loadUnreadCounts();
    }

    /**
     * Unread chat messages per watch: private ones it sent and group ones sent to its group.
     */
    private void loadUnreadCounts() {
        LitePal.where("isread = ?", "1").findAsync(Message.class).listen(new FindMultiCallback<Message>() {
            @Override
            public void onFinish(List<Message> list) {
                unreadCounts.clear();
                for (Message message : list) {
                    String imei = TextUtils.equals(message.getConversation(), Message.ConversationType.GROUP.getName())
                            ? message.getReceiver() : message.getSender();
                    Integer count = unreadCounts.get(imei);
                    unreadCounts.put(imei, count == null ? 1 : count + 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
