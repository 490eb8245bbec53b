/*
 * Shows a fixed menu: a header row with the user's avatar followed by three icon-and-title rows,
 * all taken from one static list. getItemViewType makes position 0 type 1 and every other position
 * type 2; onCreateViewHolder inflates the header or item layout to match, and onBindViewHolder
 * casts the holder by position with the same rule. Both holder types report a tap as its adapter
 * position to the listener from setItemClickListener, so callers tell rows apart by index.
 */
package com.selvavia.jiajiaapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAdapter extends RecyclerView.Adapter
{
    /**
     * Static and filled once by the static block, so every instance shares the same four entries
     * in the same order, and getItemCount always returns 4.
     */
    private static List<Map<String, Object>> menuItems = new ArrayList<>();

    private String avatarUrl;

    private MoreItemClickListener itemClickListener;

    static
    {
        //1、头部
        Map<String, Object> item = new HashMap<>();
        // Values are Integer resource ids boxed as Object; bind unboxes them with (int) casts, so
        // a missing "icon" or "title" key would throw NullPointerException.
        item.put("title", -1);
        item.put("icon", R.drawable.ic_man_default);
        item.put("imageurl","");

        //2、关于
        Map<String, Object> item1 = new HashMap<>();
        item1.put("title", R.string.string_more_about_software);
        item1.put("icon",R.mipmap.ic_launcher_round);

        //3、修改密码
        Map<String, Object> item2 = new HashMap<>();
        item2.put("title", R.string.string_more_change_pwd);
        item2.put("icon",R.mipmap.ic_launcher_round);

        //4、注销
        Map<String, Object> item3 = new HashMap<>();
        item3.put("title", R.string.string_more_logout);
        item3.put("icon",R.mipmap.ic_launcher_round);

        // Insertion order fixes the positions the click listener reports: 0 header, then the three
        // menu entries at 1, 2 and 3.
        menuItems.add(item);
        menuItems.add(item1);
        menuItems.add(item2);
        menuItems.add(item3);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Position 0 is the header; the must agree with getItemViewType, or the cast below fails
        // with ClassCastException.
        if(position == 0)
        {

            Map<String, Object> item = menuItems.get(position);
            int iconId = (int) item.get("icon");
            HeaderViewHolder holder = (HeaderViewHolder)viewHolder;

            // avatarUrl is read only here, at bind time, and the header's "icon" entry is the
            // fallback image while it loads or when it is null.
            holder.avatar.loadImage(avatarUrl,iconId);

            return;
        }

        Map<String, Object> item = menuItems.get(position);
        int title = (int) item.get("title");
        int iconId = (int) item.get("icon");



        MenuItemViewHolder holder = (MenuItemViewHolder)viewHolder;

        holder.icon.setImageResource(iconId);
        // Calls the setText(int) overload, so the stored value is treated as a string resource id,
        // not shown as a number.
        holder.title.setText(title);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 1 comes only from position 0; every other type inflates a menu item.
        if(viewType == 1)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_more_header,parent,false);
            return new HeaderViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_more_item,parent,false);
            return new MenuItemViewHolder(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public HeadImageView avatar;
        public TextView changeText;
        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivIcon);
            changeText = itemView.findViewById(R.id.tvChangeText);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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
    class MenuItemViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView title;

        public MenuItemViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(R.id.ivRegion);
            title = itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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

    /**
     * Only stores the url; the header shows it when row 0 is next bound, so a change appears only
     * after that row is refreshed.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with onBindViewHolder's position == 0 test and onCreateViewHolder's
        // type 1 check.
        return position == 0 ? 1 : 2;
    }
}
