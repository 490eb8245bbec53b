/*
 * Lists text messages in a RecyclerView. Each bind takes the SMessage at that position and writes
 * its sender label, date and body into three text views looked up once when the row was inflated.
 * A null list gives no rows.
 */
package com.selvavia.jiajiaapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.SMessage;
import com.selvavia.jiajiaapp.china.R;

import java.util.List;

public class SmsHistoryAdapter extends RecyclerView.Adapter {
    private List<SMessage> messages;

    public SmsHistoryAdapter(List<SMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SmsViewHolder rows.
        SmsViewHolder smsViewHolder = (SmsViewHolder) holder;
        SMessage message = this.messages.get(position);
        // Without a name only the address shows; name "Home" and address "555" give "Home(555)".
        String name = TextUtils.isEmpty(message.getName()) ? message.getAddress() : message.getName() + "(" + message.getAddress() + ")";
        smsViewHolder.nameView.setText(name);
        // The date text is shown exactly as the message holds it, with no formatting here.
        smsViewHolder.timeView.setText(message.getDate());
        smsViewHolder.contentView.setText(message.getBody());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_sms_item, parent, false);
        return new SmsViewHolder(v);
    }

    class SmsViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView nameView;
        public TextView timeView;

        public SmsViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.timeView = itemView.findViewById(R.id.tvTime);
            this.contentView = itemView.findViewById(R.id.tvContent);
        }
    }
}
