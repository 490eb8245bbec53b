/*
 * Shows messages, one row each with sender name, date, text and avatar, and passes row taps by
 * index to an optional listener. The sender comes from the message's IMEI and is looked up in a
 * contacts map keyed by that IMEI for a display name and avatar URL. Both the messages list and
 * the map are kept by reference, so changes by the caller appear on the next bind.
 */
package com.selvavia.jiajiaapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.HeadImageView;
import com.selvavia.jiajiasdk.server.jiajia.entity.MsgEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class MsgAdapter extends RecyclerView.Adapter {
    private List<MsgEntity.Msg> messages;

    /**
     * Keyed by IMEI; may be null, in which case every row falls back to the raw IMEI and the
     * default avatar.
     */
    private Map<String, ObjectEntity.Contact> contacts;

    private MoreItemClickListener clickListener;

    public MsgAdapter(List<MsgEntity.Msg> messages, Map<String, ObjectEntity.Contact> contacts) {
        this.messages = messages;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MsgEntity.Msg msg = messages.get(position);

        // Starts as the IMEI and stays so when no contact matches.
        String name = msg.getImei();
        String headimg = "";
        // 从本地通讯录获取联系人
        if (contacts != null) {
            ObjectEntity.Contact contact = contacts.get(msg.getImei());
            if (contact != null) {
                // A matching contact replaces both name and avatar URL, even when those values are
                // empty.
                name = contact.getOname();
                headimg = contact.getHeadimgurl();
            }
        }
        // Restores the IMEI when the contact's name is empty; for example, a contact with oname ""
        // shows the message's IMEI instead.
        if (TextUtils.isEmpty(name)) {
            name = msg.getImei();
        }

        String date = msg.getMsgdate();
        String content = msg.getMsg();

        MsgViewHolder realHolder = (MsgViewHolder) holder;
        // Empty or null values become "" so a recycled row never keeps the previous row's text.
        realHolder.nameView.setText(TextUtils.isEmpty(name) ? "" : name);
        realHolder.dateView.setText(TextUtils.isEmpty(date) ? "" : date);
        realHolder.contentView.setText(TextUtils.isEmpty(content) ? "" : content);
        // headimg is "" when no contact matched, leaving HeadImageView with only the default
        // avatar resource to use.
        realHolder.avatar.loadImage(headimg, R.drawable.ic_man_default);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_item, parent, false);
        return new MsgViewHolder(view);
    }

    public void setClickListener(MoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class MsgViewHolder extends RecyclerView.ViewHolder {

        public HeadImageView avatar;
        public TextView nameView;
        public TextView dateView;
        public TextView contentView;

        public MsgViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.ivHeader);
            nameView = itemView.findViewById(R.id.tvName);
            dateView = itemView.findViewById(R.id.tvDate);
            contentView = itemView.findViewById(R.id.tvContent);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on a row that is pending removal, where the position is -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
