/*
 * Shows a list of call records in a RecyclerView, one row per HistoryCall in the list given to the
 * constructor. Each bind turns the record's seconds into a minutes:seconds text, picks a label
 * from its numeric type and joins name and number. It then writes these into the four text views
 * that the holder looked up once when its row was inflated.
 */
package com.selvavia.jiajiaapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.HistoryCall;
import com.selvavia.jiajiaapp.china.R;

import java.util.List;

public class CallHistoryAdapter extends RecyclerView.Adapter {
    /**
     * The list is held by reference, not copied, so later changes to it show only after the
     * adapter is notified. A null list gives zero rows.
     */
    private List<HistoryCall> calls;

    public CallHistoryAdapter(List<HistoryCall> calls) {
        this.calls = calls;
    }

    @Override
    public int getItemCount() {
        return this.calls == null ? 0 : this.calls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryCall call = this.calls.get(position);
        // Minutes are not capped at 59, so 125 seconds shows as "2:05" and 3725 seconds shows as
        // "62:05".
        String duration = String.format("%d:%02d", call.getDuration() / 60, call.getDuration() % 60);
        // Type 1 is incoming and type 2 is outgoing. Any other value keeps this missed-call label.
        int typeRes = R.string.string_missed_call;
        switch (call.getType()) {
            case 1:
                typeRes = R.string.string_incoming_call;
                break;
            case 2:
                typeRes = R.string.string_outgoing_call;
                break;
        }
        // An empty or null name shows only the number; otherwise name "Home" and number "123" give
        // "Home(123)".
        String name = TextUtils.isEmpty(call.getName()) ? call.getNumber() : call.getName() + "(" + call.getNumber() + ")";

        // The cast holds because onCreateViewHolder only ever builds CallViewHolder rows.
        CallViewHolder callViewHolder = (CallViewHolder) holder;
        callViewHolder.nameView.setText(name);
        callViewHolder.dateView.setText(call.getDate());
        callViewHolder.durationView.setText(duration);
        callViewHolder.typeView.setText(typeRes);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_history_call_item, parent, false);
        return new CallViewHolder(v);
    }

    class CallViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView durationView;
        public TextView nameView;
        public TextView typeView;

        public CallViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.typeView = itemView.findViewById(R.id.tvType);
            this.dateView = itemView.findViewById(R.id.tvDate);
            this.durationView = itemView.findViewById(R.id.tvDuration);
        }
    }
}
