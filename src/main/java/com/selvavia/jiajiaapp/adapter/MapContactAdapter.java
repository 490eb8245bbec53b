/*
 * Lists contacts in a RecyclerView, each row showing only the name and avatar from an
 * ObjectEntity.Contact. The list is held by reference, and a null list shows no rows. Clicks on a
 * row go to the MoreItemClickListener from setListener, with the row's adapter position, which
 * indexes that same list.
 */
package com.selvavia.jiajiaapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.HeadImageView;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import java.util.List;

public class MapContactAdapter extends RecyclerView.Adapter {
    private List<ObjectEntity.Contact> contacts;
    /**
     * Read when a row is clicked, so it can be set after rows exist. While it is null, clicks are
     * ignored.
     */
    private MoreItemClickListener listener;

    public MapContactAdapter(List<ObjectEntity.Contact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return this.contacts == null ? 0 : this.contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ObjectEntity.Contact contact = this.contacts.get(position);
        String name = contact.getOname();
        String headImg = contact.getHeadimgurl();
        // The cast holds because onCreateViewHolder only creates MapViewHolder rows.
        MapViewHolder mapViewHolder = (MapViewHolder) holder;
        mapViewHolder.nameView.setText(name);
        // The contact's image URL is passed together with ic_man_default as the default drawable.
        mapViewHolder.avatarView.loadImage(headImg, R.drawable.ic_man_default);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_map_item, parent, false);
        return new MapViewHolder(v);
    }

    public void setListener(MoreItemClickListener listener) {
        this.listener = listener;
    }

    class MapViewHolder extends RecyclerView.ViewHolder {
        public HeadImageView avatarView;
        public TextView nameView;

        public MapViewHolder(View itemView) {
            super(itemView);
            this.avatarView = itemView.findViewById(R.id.ivHeader);
            this.nameView = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on a row whose position is no longer valid, such as one being
                    // removed, are dropped.
                    if (MapViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && MapContactAdapter.this.listener != null) {
                        MapContactAdapter.this.listener.onItemClick(v, MapViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
