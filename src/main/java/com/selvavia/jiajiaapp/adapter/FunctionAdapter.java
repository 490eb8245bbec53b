/*
 * Shows device functions in a RecyclerView, with the items sorted and counted into up to four
 * categories and a title row inserted before each category's items. buildSections runs once from
 * the constructor and fills titleResIds and sectionOffsets, the adapter positions of the title
 * rows; all later position math reads these two arrays. getItemViewType uses them to tell title
 * rows (type 1) from function rows (type 2). getSectionIndex maps an adapter position to a
 * section, so position minus section minus one gives the item's index in the sorted list. Clicks
 * report that same index, and the unread counts on the two chat rows come from the setters.
 */
package com.selvavia.jiajiaapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.FunctionCatalog;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FunctionAdapter extends RecyclerView.Adapter {
    /**
     * Types counted under the communication title. Their order here has no effect, since only
     * membership is tested.
     */
    private static final FunctionCatalog.FunctionType[] communicationItems = new FunctionCatalog.FunctionType[]{
            FunctionCatalog.FunctionType.CALL,
            FunctionCatalog.FunctionType.PRIVATE_CHAT,
            FunctionCatalog.FunctionType.GROUP_CHAT,
            FunctionCatalog.FunctionType.LISTEN,
            FunctionCatalog.FunctionType.CAMERA,
            FunctionCatalog.FunctionType.VIDEO_CHAT,
            FunctionCatalog.FunctionType.AUDIO_CHAT,
            FunctionCatalog.FunctionType.RECORD_VOICE
    };

    /**
     * Types counted under the setting title. This set is checked after the communication and
     * health sets, so a type listed in more than one set lands in the first match.
     */
    private static final FunctionCatalog.FunctionType[] settingItems = new FunctionCatalog.FunctionType[]{
            FunctionCatalog.FunctionType.USER_INFO,
            FunctionCatalog.FunctionType.EVENT,
            FunctionCatalog.FunctionType.FAMILY_NUMBER,
            FunctionCatalog.FunctionType.FENCE,
            FunctionCatalog.FunctionType.CARETIME,
            FunctionCatalog.FunctionType.ALARM,
            FunctionCatalog.FunctionType.HEALTH_ALARM,
            FunctionCatalog.FunctionType.APP_ALARM,
            FunctionCatalog.FunctionType.DISABLETIME,
            FunctionCatalog.FunctionType.DEVICE_SWITCH,
            FunctionCatalog.FunctionType.LOCK_CONTROL,
            FunctionCatalog.FunctionType.TIMING_SWITCH,
            FunctionCatalog.FunctionType.SHUT_DOWN,
            FunctionCatalog.FunctionType.REBOOT,
            FunctionCatalog.FunctionType.FIND_WATCH,
            FunctionCatalog.FunctionType.SYNC_WIFI_INFO,
            FunctionCatalog.FunctionType.BLE_TRACK,
            FunctionCatalog.FunctionType.CHANGE_ADMIN,
            FunctionCatalog.FunctionType.DIALPAD_SWITCH
    };

    /**
     * Types counted under the health title.
     */
    private static final FunctionCatalog.FunctionType[] healthItems = new FunctionCatalog.FunctionType[]{
            FunctionCatalog.FunctionType.BLOOD_PRESURE,
            FunctionCatalog.FunctionType.HEART_RATE,
            FunctionCatalog.FunctionType.STEP_COUNT,
            FunctionCatalog.FunctionType.BODY_DATA
    };

    private MoreItemClickListener listener;
    /**
     * buildSections sorts this list in place, so the caller's list is reordered too, and click
     * indexes refer to that sorted order.
     */
    private List<FunctionCatalog.FunctionItem> items;
    /**
     * Ascending adapter positions of the title rows, one per category that has items. The binary
     * search in getSectionIndex depends on this order.
     */
    private int[] sectionOffsets;
    /**
     * Title string for each section, in the same order as sectionOffsets.
     */
    private int[] titleResIds;
    /**
     * Both counts are read only in onBindViewHolder, so after a setter call the chat rows change
     * only once they are rebound, for example after notifyDataSetChanged.
     */
    private int groupUnread;
    private int privateUnread;

    public FunctionAdapter(List<FunctionCatalog.FunctionItem> items, int privateUnread, int groupUnread) {
        this.items = items;
        this.privateUnread = privateUnread;
        this.groupUnread = groupUnread;
        buildSections(items);
    }

    /**
     * Linear scan over the title positions, which number at most four.
     */
    public boolean isTitlePosition(int position) {
        for (int i = 0; i < this.sectionOffsets.length; i++) {
            if (this.sectionOffsets[i] == position) {
                return true;
            }
        }
        return false;
    }

    public void setGroupUnread(int groupUnread) {
        this.groupUnread = groupUnread;
    }

    public void setPrivateUnread(int privateUnread) {
        this.privateUnread = privateUnread;
    }

    @Override
    public int getItemCount() {
        // Counts every item plus one title row per category, so 5 items in 2 categories give 7
        // rows. The null check comes first, because buildSections leaves titleResIds unset for a
        // null list.
        return this.items == null ? 0 : this.items.size() + this.titleResIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        if (isTitlePosition(position)) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Needed by both row kinds: for a title it indexes titleResIds, and for an item it shifts
        // the position back past the titles.
        int sectionIndex = getSectionIndex(position);
        if (isTitlePosition(position)) {
            ((TitleViewHolder) holder).titleView.setText(this.titleResIds[sectionIndex]);
            return;
        }

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Subtracting the section index removes the earlier titles, and the extra 1 removes this
        // section's own title. With offsets [0, 4], position 5 gives section 1 and item 3.
        FunctionCatalog.FunctionItem item = this.items.get((position - sectionIndex) - 1);
        itemViewHolder.nameView.setText(item.getNameRes());
        itemViewHolder.iconView.setImageResource(item.getIconRes());

        if (item.getType() == FunctionCatalog.FunctionType.GROUP_CHAT) {
            if (this.groupUnread > 0) {
                itemViewHolder.unreadView.setVisibility(View.VISIBLE);
                itemViewHolder.unreadView.setText("" + this.groupUnread);
            } else {
                itemViewHolder.unreadView.setVisibility(View.INVISIBLE);
            }
        } else if (item.getType() == FunctionCatalog.FunctionType.PRIVATE_CHAT) {
            if (this.privateUnread > 0) {
                itemViewHolder.unreadView.setVisibility(View.VISIBLE);
                itemViewHolder.unreadView.setText("" + this.privateUnread);
            } else {
                itemViewHolder.unreadView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Rows are recycled, so every branch sets the badge visibility; otherwise a badge
            // bound for a chat row could appear on another function.
            itemViewHolder.unreadView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is a function row and type 1 a title row, matching getItemViewType.
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_function_item, parent, false);
            return new ItemViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_function_title, parent, false);
            return new TitleViewHolder(v);
        } else {
            return null;
        }
    }

    public void setListener(MoreItemClickListener listener) {
        this.listener = listener;
    }

    // Index of the section whose title is at or before the given adapter position.
    public int getSectionIndex(int position) {
        // binarySearch returns the index when the position is a title, and -(insertion point)-1
        // otherwise; -index-2 is then the insertion point minus one, the last title before the
        // position. With offsets [0, 4], position 4 gives 1, and position 2 gives -2, which
        // becomes section 0.
        int index = Arrays.binarySearch(this.sectionOffsets, position);
        return index < 0 ? (-index) - 2 : index;
    }

    // Groups the items by category and records the adapter position of each section title.
    private void buildSections(List<FunctionCatalog.FunctionItem> list) {
        if (list == null) {
            return;
        }

        // The ordinal sort keeps equal types together. The item-index math requires each
        // category's items to be adjacent after this sort.
        Collections.sort(list, new Comparator<FunctionCatalog.FunctionItem>() {
            @Override
            public int compare(FunctionCatalog.FunctionItem o1, FunctionCatalog.FunctionItem o2) {
                return o1.getType().ordinal() - o2.getType().ordinal();
            }
        });

        int sectionNumber = 0;
        // LinkedHashMap keeps categories in the order they first appear in the sorted list, which
        // fixes both the title order and the offsets. A category with no items gets no entry and
        // so no title.
        Map<String, Integer> countMap = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            FunctionCatalog.FunctionItem item = list.get(i);
            if (containsType(communicationItems, item.getType())) {
                int cnt = countMap.containsKey("communication") ? countMap.get("communication") : 0;
                countMap.put("communication", cnt + 1);
            } else if (containsType(healthItems, item.getType())) {
                int cnt = countMap.containsKey("healths") ? countMap.get("healths") : 0;
                countMap.put("healths", cnt + 1);
            } else if (containsType(settingItems, item.getType())) {
                int cnt = countMap.containsKey("setting") ? countMap.get("setting") : 0;
                countMap.put("setting", cnt + 1);
            } else {
                int cnt = countMap.containsKey("others") ? countMap.get("others") : 0;
                countMap.put("others", cnt + 1);
            }
        }
        int[] sectionCounts = new int[countMap.size()];
        this.titleResIds = new int[countMap.size()];
        // keys, titleResIds and sectionCounts share the index i, so each section's title and count
        // line up.
        Object[] keys = countMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            if (TextUtils.equals(key, "communication")) {
                this.titleResIds[i] = R.string.string_function_title_communication;
                sectionCounts[i] = countMap.get(key);
            } else if (TextUtils.equals(key, "setting")) {
                this.titleResIds[i] = R.string.string_function_title_setting;
                sectionCounts[i] = countMap.get(key);
            } else if (TextUtils.equals(key, "healths")) {
                this.titleResIds[i] = R.string.string_function_title_health;
                sectionCounts[i] = countMap.get(key);
            } else if (TextUtils.equals(key, "others")) {
                this.titleResIds[i] = R.string.string_function_title_others;
                sectionCounts[i] = countMap.get(key);
            }
        }
        this.sectionOffsets = new int[sectionCounts.length];
        int offset = 0;
        // Each title comes after all earlier sections' titles and items, so counts [3, 2] give
        // offsets [0, 4].
        while (sectionNumber < sectionCounts.length) {
            this.sectionOffsets[sectionNumber] = offset;
            offset += sectionCounts[sectionNumber] + 1;
            sectionNumber++;
        }
    }

    /**
     * Returns true on the first identical constant. A null array gives false.
     */
    private static boolean containsType(FunctionCatalog.FunctionType[] types, FunctionCatalog.FunctionType type) {
        if (types == null) {
            return false;
        }

        boolean ret = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Title rows get no click listener, so tapping a title does nothing.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tvTitle);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView arrowView;
        public ImageView iconView;
        public TextView nameView;
        public TextView unreadView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.iconView = itemView.findViewById(R.id.ivFlag);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.arrowView = itemView.findViewById(R.id.ivArrow);
            this.unreadView = itemView.findViewById(R.id.tvUnread);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ItemViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION && FunctionAdapter.this.listener != null) {
                        int pos = ItemViewHolder.this.getAdapterPosition();
                        // Reports the item's index in the sorted list rather than the adapter
                        // position, using the same formula as onBindViewHolder.
                        FunctionAdapter.this.listener.onItemClick(v, (pos - FunctionAdapter.this.getSectionIndex(pos)) - 1);
                    }
                }
            });
        }
    }
}
