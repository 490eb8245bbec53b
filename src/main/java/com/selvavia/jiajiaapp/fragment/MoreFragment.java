/*
 * Fragment that inflates its toolbar and list once and keeps that root view, so later onCreateView
 * calls return the same view and adapter. After each view creation it registers on the default
 * EventBus, and a TypedBundle with code 2 reloads the cached contact and redraws the avatar row.
 * Clicks from MoreAdapter come back through onItemClick. Row 0 opens a two-entry picture popup
 * that starts SelectImageAty with the chosen entry and the loaded contact. Rows 1 to 3 start
 * AboutAty, start ChangePwdAty, or call App.logout.
 */
package com.selvavia.jiajiaapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.adapter.MoreAdapter;
import com.selvavia.jiajiaapp.app.App;
import com.selvavia.jiajiaapp.aty.AboutAty;
import com.selvavia.jiajiaapp.aty.ChangePwdAty;
import com.selvavia.jiajiaapp.aty.SelectImageAty;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen with a four-row list; row clicks arrive in onItemClick by position, and row 0 shows the
 * contact avatar.
 */
public class MoreFragment extends BaseFragment implements MoreItemClickListener {
    /**
     * Survives across view creations; onDestroyView detaches it from its old container so it can
     * be attached to the next one.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private MoreAdapter adapter;
    /**
     * Built on the first row-0 click and reused afterwards; only its anchor and geometry are reset
     * on each show.
     */
    private ListPopupWindow popupMenu;

    /**
     * First contact from the cached list; stays null until loadContact finds a non-empty list, and
     * that value is what the popup puts into the SelectImageAty intent.
     */
    private ObjectEntity.Contact selectedContact;

    /**
     * Reads the cached "__objects" JSON and shows the first contact's avatar. Returns quietly if
     * there is no activity, or if parsing gives no entity or no list (Gson returns null for an
     * empty string), or an empty one.
     */
    private void loadContact() {
        if (getActivity() == null) return;
        String content = PrefsManager.getInstance(getActivity()).getString("__objects", "");
        ObjectEntity objectEntity = new Gson().fromJson(content, ObjectEntity.class);
        if (objectEntity == null || objectEntity.getObjectlist() == null || objectEntity.getObjectlist().isEmpty()) return;
        selectedContact = objectEntity.getObjectlist().get(0);
        String avatarUrl = selectedContact.getHeadimgurl();
        // The adapter check guards calls that arrive before initView has run; rebinding only row 0
        // leaves the other rows untouched.
        if (adapter != null && !isDetached()) {
            adapter.setAvatarUrl(avatarUrl);
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when rootView is null keeps the list and its adapter across view
        // recreation instead of rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_more_frg, container, false);
            initView(rootView);
        }
        // Paired with the unregister in onDestroyView, so each view creation is matched by
        // one teardown.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // A View can have only one parent, so the cached root must leave its old container, or
        // returning it from the next onCreateView would throw an IllegalStateException.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * MAIN delivery puts loadContact and the adapter update on the UI thread, whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        // Only code 2 triggers a reload; every other TypedBundle code reaching this subscriber is
        // ignored.
        if (bundle.getCode() == 2) {
            loadContact();
        }
    }

    private void initView(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.string_more_title);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // With no item animator, notifyItemChanged(0) redraws the avatar row without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MoreAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        // Runs after the adapter is attached; earlier, the adapter null check in loadContact would
        // skip the avatar.
        loadContact();
    }

    private void showPopupMenu(View v) {
        if (popupMenu == null) {
            // The click listener reads selectedContact when clicked, not when built, so a contact
            // reloaded later still goes into the intent.
            popupMenu = new ListPopupWindow(getActivity());
            popupMenu.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1,
                    new String[]{getString(R.string.string_take_picture), getString(R.string.string_select_picture)}));
            popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), SelectImageAty.class);
                    // The popup position becomes the type: 0 for the take-picture entry, 1 for the
                    // select-picture entry, following the array order.
                    intent.putExtra("type", position);
                    intent.putExtra("contact", selectedContact);
                    startActivity(intent);
                    popupMenu.dismiss();
                }
            });
        }
        // Geometry is worked out from the anchor on every show. For a row 1000 px wide and 120 px
        // high: content width 600, horizontal offset 200 (centred, since 200 + 600 + 200 = 1000),
        // vertical offset -60 (lifted half the row height).
        popupMenu.setAnchorView(v);
        popupMenu.setContentWidth(v.getMeasuredWidth() * 3 / 5);
        popupMenu.setVerticalOffset(-1 * v.getHeight() / 2);
        popupMenu.setHorizontalOffset(v.getMeasuredWidth() / 5);
        popupMenu.show();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == 0) {
            showPopupMenu(view);
        } else if (position == 1) {
            startActivity(new Intent(getActivity(), AboutAty.class));
        } else if (position == 2) {
            startActivity(new Intent(getActivity(), ChangePwdAty.class));
        } else if (position == 3) {
            App.logout();
        }
    }
}
