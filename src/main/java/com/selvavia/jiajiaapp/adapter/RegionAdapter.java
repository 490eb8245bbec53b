/*
 * Lists regions as name and code pairs, each row backed by a map with the keys "name" and "code"
 * shown in two text views. The adapter is typed to RegionViewHolder, so bind needs no cast, and a
 * tap is reported as its adapter position to the listener from setItemClickListener.
 */
package com.selvavia.jiajiaapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import java.util.List;
import java.util.Map;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder>
{
    /**
     * Stored as given and read on every bind; a null list gives zero rows.
     */
    private List<Map<String,String>> regions;

    private MoreItemClickListener itemClickListener;


    public RegionAdapter(List<Map<String, String>> regions) {
        this.regions = regions;
    }

    @Override
    public int getItemCount()
    {
        return regions == null ? 0 : regions.size();
    }

    @Override
    public void onBindViewHolder(RegionViewHolder holder, int position)
    {
        Map<String,String> region = regions.get(position);

        // A map without one of these keys yields null for it, and that null is what is passed to
        // the text view.
        String name = region.get("name");
        String code = region.get("code");

        holder.regionName.setText(name);
        holder.regionCode.setText(code);
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_region_item, parent,false);

        return new RegionViewHolder(view);
    }

    class RegionViewHolder extends RecyclerView.ViewHolder
    {
        public TextView regionName;
        public TextView regionCode;


        public RegionViewHolder(View itemView)
        {
            super(itemView);
            regionName = itemView.findViewById(R.id.tvRegion);
            regionCode = itemView.findViewById(R.id.tvNumber);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or repositioned has no adapter position, and its tap is
                    // ignored rather than reported with NO_POSITION.
                    if(getAdapterPosition() == RecyclerView.NO_POSITION)
                    {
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

    /**
     * Can be set or replaced at any time, since each tap reads the field when it happens.
     */
    public void setItemClickListener(MoreItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
