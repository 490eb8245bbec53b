/*
 * Lists Wi-Fi networks, one row per Wifi entry, showing the SSID, a connected label and a signal
 * icon chosen by drawable level. onBindViewHolder fills a WifiViewHolder from the list, and a tap
 * is reported as the row's adapter position to the listener from setItemClickListener.
 */
package com.selvavia.jiajiaapp.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.Wifi;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import java.util.List;

public class WifiAdapter extends RecyclerView.Adapter
{
    private MoreItemClickListener itemClickListener;

    /**
     * Stored as given; a null list gives zero rows.
     */
    private List<Wifi> wifiList;

    public WifiAdapter(List<Wifi> wifiList) {
        this.wifiList = wifiList;
    }

    @Override
    public int getItemCount()
    {
        return wifiList == null ? 0 : wifiList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Wifi wifi = wifiList.get(position);

        String ssid = wifi.getSsid();
        int level = wifi.getLevel();
        // isconnected returns an int, and only the value 1 shows the connected label; any other
        // value hides it.
        int connected = wifi.isconnected();

        WifiViewHolder holder = (WifiViewHolder)viewHolder;

        holder.ssidText.setText(ssid);

        // Set on every bind, so a recycled row never keeps the label from an earlier network.
        holder.connectedText.setVisibility(connected == 1 ? View.VISIBLE : View.GONE);

        // The level goes to the drawable already set on the icon in the layout, so that drawable
        // decides how each level looks; it is set on every bind, so recycled rows always get the
        // current value.
        Drawable drawable = holder.signalIcon.getDrawable();

        drawable.setLevel(level);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wifi_adt_item, parent, false);

        return new WifiViewHolder(view);
    }

    class WifiViewHolder extends RecyclerView.ViewHolder
    {
        public TextView ssidText,connectedText;
        public ImageView signalIcon;
        public WifiViewHolder(View view)
        {
            super(view);
            ssidText = view.findViewById(R.id.tvName);
            connectedText = view.findViewById(R.id.tvConnected);
            signalIcon = view.findViewById(R.id.ivFlag);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or repositioned has no adapter position, and its tap is
                    // ignored.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if(itemClickListener != null)
                    {
                        itemClickListener.onItemClick(v,getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setItemClickListener(MoreItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
