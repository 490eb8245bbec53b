/*
 * Shows a grid or list of header choices, each an icon and a name taken from resource ids in
 * HeaderBean, and reports taps by row index to one optional listener. Binding reads the list by
 * reference; the typed holder means no cast is needed in the bind step.
 */
package com.selvavia.jiajiaapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.HeaderBean;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import java.util.List;

/**
 * Typing the adapter with HeaderViewHolder lets both bind and create use the holder class
 * directly.
 */
public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder> {
    private List<HeaderBean> headers;

    private MoreItemClickListener clickListener;

    public HeaderAdapter(List<HeaderBean> headers) {
        this.headers = headers;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty one.
        return headers == null ? 0 : headers.size();
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        HeaderBean headerBean = headers.get(position);
        // Both values are resource ids, so setText here looks up a string resource instead of
        // showing a number.
        holder.icon.setImageResource(headerBean.getHeaderResid());
        holder.nameView.setText(headerBean.getNameResid());
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_default_img_item, parent, false);
        return new HeaderViewHolder(view);
    }

    public void setClickListener(MoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView nameView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivHeader);
            nameView = itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps on a row that is being removed, where the position would be -1.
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
