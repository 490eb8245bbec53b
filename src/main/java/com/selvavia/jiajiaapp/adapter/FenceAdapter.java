/*
 * Lists geofences, showing each one's name and radius, and passes row taps and long presses to
 * optional listeners by row index. The fence list is read by reference on each bind, and each
 * holder works out its row at event time, so recycled rows always report the fence they currently
 * show.
 */
package com.selvavia.jiajiaapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.Fence;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import java.util.List;

public class FenceAdapter extends RecyclerView.Adapter {

    /**
     * Not copied; a null list counts as zero rows, and callers must notify the adapter after
     * changing it.
     */
    private List<Fence> fences;

    /**
     * Optional; a missing listener makes that gesture do nothing.
     */
    private MoreItemClickListener clickListener;
    private IndexClickListener longClickListener;

    public FenceAdapter(List<Fence> fences) {
        this.fences = fences;
    }

    @Override
    public int getItemCount() {
        return fences == null ? 0 : fences.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Fence fence = fences.get(position);

        FenceViewHolder realHolder = (FenceViewHolder) holder;
        realHolder.nameView.setText(fence.getName());
        // Appending "" makes a String, so setText shows the value itself rather than taking a
        // number as a string resource id.
        realHolder.radiusView.setText(fence.getRadius() + "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_fence_item, parent, false);
        return new FenceViewHolder(view);
    }

    public void setClickListener(MoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(IndexClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    class FenceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView radiusView;

        public FenceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            radiusView = itemView.findViewById(R.id.tvRadius);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) comes back while a removed row is still on screen;
                    // returning keeps that index from reaching listeners.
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
                    // Returning false here leaves the long press unconsumed for a row that no
                    // longer has a position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    if (longClickListener != null) {
                        longClickListener.onIndexClick(v, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire on release.
                    return true;
                }
            });
        }
    }
}
