/*
 * Shows an array of strings, one per row, in the platform's simple_list_item_1 layout, and reports
 * a tap as the row's adapter position to the listener from setItemClickListener.
 */
package com.selvavia.jiajiaapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.push.MoreItemClickListener;

public class SimpleTextAdapter extends RecyclerView.Adapter
{
    private String[] items;

    private MoreItemClickListener itemClickListener;

    public SimpleTextAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        // A null array gives zero rows; bind indexes the same array, so it must not shrink without
        // notifying the adapter.
        return items == null ? 0 : items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        String item = items[position];
        TextViewHolder holder = (TextViewHolder)viewHolder;

        holder.textView.setText(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);

        return new TextViewHolder(view);
    }

    class TextViewHolder extends RecyclerView.ViewHolder
    {
        public TextView textView;

        public TextViewHolder(View itemView)
        {
            super(itemView);
            // text1 is the TextView inside the platform's simple_list_item_1 layout inflated in
            // onCreateViewHolder.
            textView = itemView.findViewById(android.R.id.text1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read once, so the NO_POSITION check and the value given to the listener are
                    // the same number.
                    int position = getAdapterPosition();
                    if( position  == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    if(itemClickListener != null)
                    {
                        itemClickListener.onItemClick(v,position);
                    }

                }
            });

        }
    }

    public void setItemClickListener(MoreItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
