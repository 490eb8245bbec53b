/*
 * Shows a list of alarms, one row each with name, time, day text and an on/off switch, and passes
 * row taps and long presses to listeners set from outside. The adapter and its holders share the
 * alarms list: binding reads from it, and toggling a row's switch writes the new state back into
 * that same list object. Callers change that list themselves and must tell the adapter about
 * changes.
 */
package com.selvavia.jiajiaapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.Alarm;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.ClockView;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so the switch listener's setSelected calls change the
     * caller's list; null is treated as empty.
     */
    private List<Alarm> alarms;

    /**
     * Both listeners are optional; with none set, taps and long presses do nothing.
     */
    private MoreItemClickListener clickListener;
    private IndexClickListener longClickListener;

    public AlarmAdapter(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    @Override
    public int getItemCount() {
        return alarms == null ? 0 : alarms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Alarm alarm = alarms.get(position);
        AlarmViewHolder realHolder = (AlarmViewHolder) holder;

        realHolder.nameView.setText(alarm.getName());
        realHolder.timeView.setText(alarm.getTime());
        realHolder.dateView.setText(alarm.getDayString());
        // Because the switch listener is set once in the holder, this setChecked can fire it when
        // the recycled switch changes state, storing the bound value back into the list.
        realHolder.selectSwitch.setChecked(alarm.isSelected());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alarm_item, parent, false);
        return new AlarmViewHolder(view);
    }

    public void setClickListener(MoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(IndexClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    /**
     * Wires its listeners once at creation and reads the row index at event time through
     * getAdapterPosition, so recycled holders report the row they show now.
     */
    class AlarmViewHolder extends RecyclerView.ViewHolder {

        public ClockView clockView;
        public TextView nameView;
        public TextView timeView;
        public TextView dateView;
        public SwitchCompat selectSwitch;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            clockView = itemView.findViewById(R.id.cv);
            nameView = itemView.findViewById(R.id.tvName);
            timeView = itemView.findViewById(R.id.tvTime);
            dateView = itemView.findViewById(R.id.tvDate);
            selectSwitch = itemView.findViewById(R.id.switchCompat);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) means the row is being removed or the data changed before
                    // the next layout; stopping here keeps -1 from reaching a listener.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    if (longClickListener != null) {
                        longClickListener.onIndexClick(v, getAdapterPosition());
                    }
                    // false leaves the long press unconsumed, so the tap listener can also fire
                    // when the finger lifts.
                    return false;
                }
            });
            selectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Without this check a removed row would call alarms.get(-1) and throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // 设置是否勾选
                    alarms.get(getAdapterPosition()).setSelected(isChecked);
                }
            });
        }
    }
}
