/*
 * Lists tracked contacts in a RecyclerView, one row per ObjectEntity.Contact, showing name,
 * avatar, time since the last position, a fence text, a step-based star rating and an unread
 * badge. Unread figures come from a map keyed by each contact's IMEI, passed in with the list.
 * onCreateViewHolder stores the parent's Context, which onBindViewHolder needs for string lookups,
 * so binding relies on RecyclerView creating a holder before its first bind. Row clicks go, with
 * the adapter position, to the MoreItemClickListener set through setListener.
 */
package com.selvavia.jiajiaapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.TextFormatUtil;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.HeadImageView;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import java.util.List;
import java.util.Map;

public class ContactAdapter extends RecyclerView.Adapter {
    /**
     * Set only in onCreateViewHolder, so it stays null until the first row is inflated.
     */
    private Context context;
    private List<ObjectEntity.Contact> contacts;
    private MoreItemClickListener listener;
    /**
     * Keyed by IMEI. When it is null, every badge is hidden.
     */
    private Map<String, Integer> unreadCounts;

    public ContactAdapter(List<ObjectEntity.Contact> contacts, Map<String, Integer> unreadCounts) {
        this.contacts = contacts;
        this.unreadCounts = unreadCounts;
    }

    @Override
    public int getItemCount() {
        return this.contacts == null ? 0 : this.contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int unreadCount;
        int fenceCount;
        ObjectEntity.Contact contact = this.contacts.get(position);
        ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
        ObjectEntity.Contact.Position pos = contact.getPosition();
        int stepCount = 0;
        String lastTime = "";
        String name = contact.getOname();
        String headImg = contact.getHeadimgurl();
        String defaultImg = contact.getDefaultimg();
        String fenceCountText = contact.getCcnt();
        // This default stays when the contact has no position at all, and also when fences exist
        // but the position carries no location text.
        String location = this.context.getString(R.string.string_out_of_fence);
        // A missing or non-numeric fence count is treated as zero fences.
        if (!TextUtils.isEmpty(fenceCountText)) {
            try {
                fenceCount = Integer.parseInt(fenceCountText);
            } catch (NumberFormatException e) {
                fenceCount = 0;
            }
        } else {
            fenceCount = 0;
        }
        if (pos != null) {
            // Once a position exists, a fence count of zero or less takes priority over any
            // location text; ccnt "0" shows the no-fence-set text even when a location is known.
            if (fenceCount <= 0) {
                location = this.context.getString(R.string.string_no_setting_fence);
            } else if (!TextUtils.isEmpty(pos.getLocation())) {
                location = pos.getLocation();
            }
            // Steps stay 0 when the text is empty or cannot be parsed, which gives zero stars
            // below.
            if (!TextUtils.isEmpty(pos.getStepcnt())) {
                try {
                    stepCount = Integer.parseInt(pos.getStepcnt());
                } catch (NumberFormatException e) {
                    stepCount = 0;
                }
            }
            lastTime = TextFormatUtil.formatTimeAgo(this.context, pos.getTime());
        }
        // For an IMEI missing from the map, get returns null, so intValue throws and the catch
        // turns this into a zero count that hides the badge.
        if (this.unreadCounts != null) {
            try {
                unreadCount = this.unreadCounts.get(contact.getImei()).intValue();
            } catch (Exception e) {
                unreadCount = 0;
            }
        } else {
            unreadCount = 0;
        }
        Log.i("IndexAdt", "onBindViewHolder: " + headImg + "," + defaultImg);
        contactViewHolder.nameView.setText(name);
        contactViewHolder.avatarView.loadImage(headImg, R.drawable.ic_man_default);
        contactViewHolder.timeView.setText(lastTime);
        contactViewHolder.fenceView.setText(location);
        // One star per started 2000 steps, none without steps
        contactViewHolder.ratingBar.setRating(stepCount <= 0 ? 0.0F : stepCount / 2000 + 1);
        if (unreadCount <= 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            contactViewHolder.unreadView.setVisibility(View.INVISIBLE);
        } else {
            contactViewHolder.unreadView.setVisibility(View.VISIBLE);
            contactViewHolder.unreadView.setText("" + unreadCount);
        }
        Log.i("IndexAdt", "onBindViewHolder: " + headImg + "," + contact.getImei());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_item, parent, false);
        this.context = parent.getContext();
        return new ContactViewHolder(v);
    }

    /**
     * The listener is read at click time, so it may be set after rows already exist.
     */
    public void setListener(MoreItemClickListener listener) {
        this.listener = listener;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        public HeadImageView avatarView;
        public TextView fenceView;
        public AppCompatRatingBar ratingBar;
        public TextView timeView;
        public TextView nameView;
        public TextView unreadView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.ivHeader);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.unreadView = itemView.findViewById(R.id.tvUnread);
            this.fenceView = itemView.findViewById(R.id.tvFence);
            this.timeView = itemView.findViewById(R.id.tvTime);
            this.ratingBar = itemView.findViewById(R.id.ratingBar);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION when the row no longer maps to an
                    // item, such as during removal. Those clicks, and clicks while no listener is
                    // set, are dropped.
                    if (ContactViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && ContactAdapter.this.listener != null) {
                        ContactAdapter.this.listener.onItemClick(v, ContactViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
