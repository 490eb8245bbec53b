/*
 * Lists Bluetooth devices, showing each one's name, avatar and a connection-status label, and
 * forwards row taps and long presses to optional listeners. Binding reads the device list kept by
 * reference; a non-empty picture id is loaded into the avatar through Glide, otherwise the default
 * avatar is shown. The status label's text and background are chosen from the device's numeric
 * status on every bind, so a recycled row never keeps the previous device's look.
 */
package com.selvavia.jiajiaapp.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvavia.jiajiaapp.bean.BleDevice;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BleDeviceAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference from the caller; a null list gives zero rows.
     */
    private List<BleDevice> devices;

    /**
     * Both optional; with none set, taps and long presses do nothing.
     */
    private MoreItemClickListener clickListener;
    private IndexClickListener longClickListener;

    public BleDeviceAdapter(List<BleDevice> devices) {
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BleDevice device = devices.get(position);
        BleViewHolder realHolder = (BleViewHolder) holder;

        // Appending "" turns any value into a String, so a null name shows as the text null
        // instead of failing.
        realHolder.nameView.setText(device.getName() + "");
        // A null or empty picture id makes no load request: the row's earlier load is cleared and
        // it shows the default avatar.
        if (!TextUtils.isEmpty(device.getPictureId()))
            Glide.with(realHolder.avatar.getContext()).load(device.getPictureId()).into(realHolder.avatar);
        else {
            Glide.with(realHolder.avatar.getContext()).clear(realHolder.avatar);
            realHolder.avatar.setImageResource(R.drawable.ic_man_default);
        }
        String display;
        // Status 2 shows connected and 1 shows connecting, both on the accent color; any other
        // value, such as 0 or 3, shows disconnected on red.
        switch (device.getStatus()) {
            case 2:
                // A color resource works as a background here because Android builds a drawable
                // from it.
                realHolder.statusView.setBackgroundResource(R.color.colorAccent);
                display = "已连接";
                break;
            case 1:
                realHolder.statusView.setBackgroundResource(R.color.colorAccent);
                display = "正在连接";
                break;
            default:
                realHolder.statusView.setBackgroundColor(Color.RED);
                display = "已断开";
                break;
        }
        realHolder.statusView.setText(display);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ble_con_dev_item, parent, false);
        return new BleViewHolder(view);
    }

    public void setClickListener(MoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(IndexClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Listeners are wired once per holder and read the current row from getAdapterPosition when
     * the event happens.
     */
    class BleViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView nameView;
        public TextView statusView;

        public BleViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivHead);
            nameView = itemView.findViewById(R.id.tvName);
            statusView = itemView.findViewById(R.id.tvStatus);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike binding, no NO_POSITION check happens here, so a row pending removal
                    // can pass -1 to the listener.
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onIndexClick(v, getAdapterPosition());
                    }
                    // true consumes the long press, so the click listener does not also fire on
                    // release.
                    return true;
                }
            });
        }
    }
}
