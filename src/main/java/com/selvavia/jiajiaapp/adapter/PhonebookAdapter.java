/*
 * Lists phonebook entries, showing each one's name, number, an admin marker and an avatar, and
 * forwards taps and long presses by row index to optional listeners. Binding trims a leading
 * prefix from the number, shows the admin label only when the main field is "1", and picks the
 * avatar from a URL with a fallback resource taken from the entry's default-image flag. The list
 * is kept by reference and read on each bind.
 */
package com.selvavia.jiajiaapp.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.HeaderBean;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.HeadImageView;
import com.selvavia.jiajiasdk.server.jiajia.entity.PhonebookEntity;

import java.util.List;

public class PhonebookAdapter extends RecyclerView.Adapter {
    /**
     * Not copied from the caller; null counts as zero rows.
     */
    private List<PhonebookEntity.Phonebook> phonebooks;

    /**
     * Optional; if one is unset, that gesture does nothing.
     */
    private MoreItemClickListener clickListener;
    private IndexClickListener longClickListener;

    public PhonebookAdapter(List<PhonebookEntity.Phonebook> phonebooks) {
        this.phonebooks = phonebooks;
    }

    @Override
    public int getItemCount() {
        return phonebooks == null ? 0 : phonebooks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhonebookEntity.Phonebook phonebook = phonebooks.get(position);

        String defaultimg = phonebook.getDefaultimg();
        String headimgurl = phonebook.getHeadimgurl();

        Log.i("FamilyNumberAdt", "onBindViewHolder: "+defaultimg+","+headimgurl);

        String main = phonebook.getMain();
        String phone = phonebook.getPhone();
        String name = phonebook.getCallname();

        String cc = phonebook.getCc();

        // phone and cc must be non-null, or this throws; when phone begins with cc that prefix is
        // cut, so phone "4412" with cc "44" shows as "12".
        if (phone.startsWith(cc)) {
            phone = phone.substring(cc.length());
        }

        PhonebookViewHolder realHolder = (PhonebookViewHolder) holder;
        realHolder.numberView.setText(phone);
        realHolder.nameView.setText(name);
        // INVISIBLE rather than GONE keeps the label's space, so rows line up whether or not the
        // entry is main.
        realHolder.adminView.setVisibility(TextUtils.equals(main, "1") ? View.VISIBLE : View.INVISIBLE);
        int defaultRes = HeaderBean.getImgResIdByFlag(defaultimg);
        // -1 from getImgResIdByFlag means the flag matched no resource, so the general default
        // avatar is used instead.
        realHolder.avatar.loadImage(headimgurl, defaultRes == -1 ? R.drawable.ic_man_default : defaultRes);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_family_number_item, parent, false);
        return new PhonebookViewHolder(view);
    }

    public void setClickListener(MoreItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(IndexClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    class PhonebookViewHolder extends RecyclerView.ViewHolder {

        public HeadImageView avatar;
        public TextView nameView;
        public TextView numberView;
        public TextView adminView;

        public PhonebookViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivHeader);
            nameView = itemView.findViewById(R.id.tvName);
            numberView = itemView.findViewById(R.id.tvNumber);
            adminView = itemView.findViewById(R.id.tvAdmin);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed reports -1 here; returning keeps that from reaching the
                    // listener.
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
                        // A long press on a row with no position is left unconsumed instead of
                        // reported.
                        return false;
                    }
                    if (longClickListener != null) {
                        longClickListener.onIndexClick(v, getAdapterPosition());
                    }
                    // true consumes the long press, so the click listener does not also fire when
                    // the finger lifts.
                    return true;
                }
            });
        }
    }
}
