/*
 * Fills the events tab with the server's message list for the watches stored under "__objects" in
 * preferences. onCreateView builds the view and adapter only once and then reuses them, and it
 * registers on EventBus each time, which onDestroyView undoes. loadEvents fetches through
 * Http.queryMsg and replaces the contents of the shared messages list in place, so the adapter,
 * which holds that same list and the contacts map, only needs a notify. A reload runs on the first
 * view creation and on every code-2 event, and tapping a row that has coordinates opens the map
 * screen.
 */
package com.selvavia.jiajiaapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.adapter.MsgAdapter;
import com.selvavia.jiajiaapp.aty.EventPositionMapAty;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.MsgEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events tab: the messages the server holds for the bound watches, in the order it sends
 * them; an event with a position opens it on the map.
 */
public class EventFragment extends BaseFragment implements MoreItemClickListener {
    /**
     * Kept across view recreation so the list and its scroll position survive; onDestroyView
     * detaches it from its old parent so it can be returned again.
     */
    private View rootView;
    private MsgAdapter adapter;
    /**
     * The same instance is handed to MsgAdapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<MsgEntity.Msg> messages = new ArrayList<>();
    /**
     * Keyed by IMEI and shared with the adapter; it is rebuilt at each load before the request
     * goes out.
     */
    private Map<String, ObjectEntity.Contact> contacts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the view and loads; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_event, container, false);
            ((Toolbar) rootView.findViewById(R.id.toolbar)).setTitle(R.string.string_event_title);
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new MsgAdapter(messages, contacts);
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
            loadEvents();
        }
        // Registering on every onCreateView pairs with the unregister in onDestroyView, so the
        // subscription lives only as long as the view.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removing the view from its old parent is needed before the cached view can be returned
        // to a new container.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Reloads whenever the bound watches were reloaded (code 2).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        if (bundle.getCode() == 2) {
            loadEvents();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        MsgEntity.Msg msg = messages.get(position);
        // Events missing either coordinate open nothing.
        if (TextUtils.isEmpty(msg.getX()) || TextUtils.isEmpty(msg.getY())) return;
        MsgEntity.Msg.Positon positon = new MsgEntity.Msg.Positon();
        positon.setX(msg.getX());
        positon.setY(msg.getY());
        positon.setImei(msg.getImei());
        Intent intent = new Intent(getActivity(), EventPositionMapAty.class);
        intent.putExtra("position", positon);
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    /**
     * Asks for the events of every watch in "__objects" at once: the account's own object (the
     * first entry) and the watches' IMEIs joined with ";", from the newest ("0").
     */
    private void loadEvents() {
        // Without an activity the preferences and callbacks cannot be reached, so the load is
        // skipped.
        if (getActivity() == null) return;
        String json = PrefsManager.getInstance(getActivity()).getString("__objects", "");
        // An empty preference string makes Gson return null, which the next check turns into no
        // load.
        ObjectEntity objectEntity = new Gson().fromJson(json, ObjectEntity.class);
        if (objectEntity == null || objectEntity.getObjectlist() == null || objectEntity.getObjectlist().isEmpty()) return;
        List<ObjectEntity.Contact> list = objectEntity.getObjectlist();
        contacts.clear();
        String imeis = "";
        // Every contact, the first included, goes into the map, but only the others go into imeis;
        // for [A, W1, W2] imeis becomes "W1;W2" and A's IMEI is the first argument.
        for (ObjectEntity.Contact contact : list) {
            contacts.put(contact.getImei(), contact);
            // This is a reference comparison, so only the first element itself is left out of the
            // joined list.
            if (contact != list.get(0)) {
                imeis += (imeis.isEmpty() ? "" : ";") + contact.getImei();
            }
        }
        Http.queryMsg(list.get(0).getImei(), imeis, "0", new JiaJiaCallback<MsgEntity>() {
            @Override
            public void onSuccess(MsgEntity entity) {
                // The reply can arrive after the fragment has been detached, so it is dropped
                // then.
                if (entity == null || getActivity() == null) return;
                // On result "0" the old list is replaced as a whole, and a missing msglist leaves
                // it empty.
                if (TextUtils.equals(entity.getResult(), "0")) {
                    messages.clear();
                    if (entity.getMsglist() != null) {
                        messages.addAll(entity.getMsglist());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other result shows the server's reason mapped to readable text, and the
                    // list keeps its previous contents.
                    Toast.makeText(getActivity(), "" + ErrorMessages.getErrorMessage(getActivity(), entity.getReason()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures are only logged; the tab keeps showing what it had.
                t.printStackTrace();
            }
        });
    }
}
