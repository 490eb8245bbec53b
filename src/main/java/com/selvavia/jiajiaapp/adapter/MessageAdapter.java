/*
 * Shows a chat conversation in a RecyclerView, one row per Message, using a send-side row when the
 * sender equals currentUserId and a receive-side row otherwise. getItemViewType picks the row
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it by message
 * type (image, text, voice or position), showing one content view and hiding the rest. Receive
 * rows also look up the sender's name and avatar in userInfoMap and move the message's isread
 * value forward, saving it asynchronously by msgid. Taps and long presses go to listeners
 * installed through the three setters, which holders read only when clicked.
 */
package com.selvavia.jiajiaapp.adapter;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavia.jiajiaapp.bean.ChatUserInfo;
import com.selvavia.jiajiaapp.bean.HeaderBean;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.AudioPlayer;
import com.selvavia.jiajiaapp.dialog.MarkerIconUtils;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.PositionClickListener;
import com.selvavia.jiajiaapp.push.StringClickListener;
import com.selvavia.jiajiaapp.widget.HeadImageView;
import com.selvavia.jiajiaapp.widget.ImageMaskView;
import com.selvavia.jiajiasdk.server.jiajia.entity.MsgEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import java.util.List;
import java.util.Map;

import org.litepal.crud.callback.SaveCallback;

public class MessageAdapter extends RecyclerView.Adapter
{
    /**
     * Stored as given; getItemCount and every bind read this list directly, so the caller's later
     * changes show once the adapter is notified.
     */
    private List<Message> messages;
    private String currentUserId;
    /**
     * Keyed by sender id and looked up on every bind for the row's name and avatar; a null or
     * empty map leaves receive rows with a blank name and the default avatar.
     */
    private Map<String, ChatUserInfo> userInfoMap;
    private ObjectEntity.Contact contact;
    /**
     * The three listeners stay null until their setters run, and every click handler checks for
     * null first, so taps before that are ignored.
     */
    private StringClickListener imageClickListener;
    private IndexClickListener longClickListener;
    private PositionClickListener positionClickListener;

    public MessageAdapter(List<Message> messages, String currentUserId, Map<String, ChatUserInfo> userInfoMap, ObjectEntity.Contact contact)
    {
        this.messages = messages;

        this.currentUserId = currentUserId;

        this.userInfoMap = userInfoMap;

        this.contact = contact;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        if(TextUtils.equals(currentUserId,messages.get(position).getSender()))
        {
            return 3;
        }
        else
        {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Message messageBean = messages.get(position);

        // Enum valueOf throws IllegalArgumentException for a msgtype string with no matching
        // constant, and NullPointerException for null, so every stored msgtype must be an exact
        // constant name.
        Message.MessageType messageType = Message.MessageType.valueOf(messageBean.getMsgtype());

        if(viewHolder instanceof ReceiveViewHolder)
        {
            ReceiveViewHolder holder = (ReceiveViewHolder)viewHolder;

            Log.i("MessageAdt", "onBindViewHolder: " + messageBean.getSender() + "," + messageBean.getContent());

            // Holders are recycled, so every view that a message type may show is hidden here
            // first, the name and avatar are cleared and the image gets back its url listener.
            // Each branch below then shows only its own views.
            holder.image.setVisibility(View.GONE);
            holder.textContent.setVisibility(View.GONE);
            holder.voiceContainer.setVisibility(View.GONE);
            holder.flagIcon.setVisibility(View.INVISIBLE);
            holder.flagIcon.setClickable(false);
            holder.image.setOnClickListener(holder.urlClickListener);
            holder.nameText.setText("");
            holder.headIcon.loadImage(null, R.drawable.ic_man_default);

            // The name and avatar replace the cleared defaults only when the map has an entry for
            // this sender.
            if (userInfoMap != null && userInfoMap.size() > 0) {
                String userName = messageBean.getSender();
                ChatUserInfo userInfo = userInfoMap.get(userName);
                if (userInfo != null) {
                    String name = userInfo.getName();
                    String imgurl = userInfo.getImageurl();
                    String defaulticon = userInfo.getDefaultImg();
                    holder.nameText.setText(!TextUtils.isEmpty(name) ? name : "");

                    // A result of -1 from getImgResIdByFlag falls back to ic_man_default as the
                    // placeholder; imgurl is still passed so a remote avatar can replace it.
                    int defaultRes = HeaderBean.getImgResIdByFlag(defaulticon);
                    holder.headIcon.loadImage(imgurl, defaultRes == -1 ? R.drawable.ic_man_default : defaultRes);
                }
            }

            if (messageType == Message.MessageType.image)
            {
                holder.image.setVisibility(View.VISIBLE);

                holder.image.loadMaskedImage(messageBean.getUri(), R.drawable.ic_image_place, R.drawable.chatfrom_bg_focused);

                // For image, text and position rows, an isread of "1" becomes "0" as soon as the
                // row is bound. The field changes in memory at once; the save runs in the
                // background with an empty callback, so a failed save is not retried.
                if(TextUtils.equals(messageBean.getIsread(),"1"))
                {
                    messageBean.setIsread("0");
                    messageBean.saveOrUpdateAsync("msgid = ?",messageBean.getMsgid()).listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }

                Log.i("MessageAdt", "onBindViewHolder: " + messageBean.getUri());


            }
            else if(messageType == Message.MessageType.txt)
            {
                holder.textContent.setVisibility(View.VISIBLE);
                holder.textContent.setText(messageBean.getContent());
                if(TextUtils.equals(messageBean.getIsread(),"1"))
                {
                    messageBean.setIsread("0");
                    messageBean.saveOrUpdateAsync("msgid = ?",messageBean.getMsgid()).listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }

            }
            else if(messageType == Message.MessageType.voice)
            {
                holder.voiceContainer.setVisibility(View.VISIBLE);

                // Voice messages go from "1" to "2" instead of "0", and the check below treats
                // both as unplayed, so the flag stays visible until the voice container is tapped
                // and its click handler sets "0".
                if(TextUtils.equals(messageBean.getIsread(),"1"))
                {
                    messageBean.setIsread("2");
                    messageBean.saveOrUpdateAsync("msgid = ?",messageBean.getMsgid()).listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }

                if(TextUtils.equals(messageBean.getIsread(),"1") || TextUtils.equals(messageBean.getIsread(),"2"))
                {
                    holder.flagIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.flagIcon.setVisibility(View.INVISIBLE);
                }

                // A missing or non-numeric duration leaves 0, which still gives a 20 dp margin and
                // shows 0".
                int duration = 0;
                try {
                    duration = Integer.parseInt(messageBean.getDuration());

                } catch (NumberFormatException e) {

                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.voicePlayIcon.getLayoutParams();
                // The margin grows by 5 dp per second from 20 dp: a 4-second clip gives 40 dp,
                // which is 80 px on a screen with density 2.0. System display metrics are used,
                // not the parent context's.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20+duration*5, Resources.getSystem().getDisplayMetrics());
                params.rightMargin = width;
                holder.voicePlayIcon.setLayoutParams(params);
                holder.durationText.setText(duration + "\"");

                // The receive holder's voice click casts this tag back to Message, so it must be
                // the Message object here, unlike the send side.
                holder.voiceContainer.setTag(messageBean);

            }
            else if(messageType == Message.MessageType.position)
            {
                holder.image.setVisibility(View.VISIBLE);

                // The preview is decoded from the message's base64 image field rather than loaded
                // by url.
                holder.image.setImageBitmap(MarkerIconUtils.decodeBase64(messageBean.getImage()));

                // This replaces, for this message only, the holder's image url listener set in the
                // constructor. Longitude is passed as x and latitude as y.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if(positionClickListener != null)
                        {
                            MsgEntity.Msg.Positon positon = new MsgEntity.Msg.Positon();
                            positon.setX(messageBean.getLongitude());
                            positon.setY(messageBean.getLatitude());
                            positionClickListener.onPositionClick(v, positon);
                        }




                    }
                });

                if(TextUtils.equals(messageBean.getIsread(),"1"))
                {
                    messageBean.setIsread("0");
                    messageBean.saveOrUpdateAsync("msgid = ?",messageBean.getMsgid()).listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {

                        }
                    });
                }
            }

        }
        else if(viewHolder instanceof SendViewHolder)
        {
            // Send rows show no name, so only the avatar is taken from userInfoMap, and only when
            // an entry for the sender exists.
            SendViewHolder holder = (SendViewHolder)viewHolder;

            if (userInfoMap != null && userInfoMap.size() > 0) {
                String userName = messageBean.getSender();
                ChatUserInfo userInfo = userInfoMap.get(userName);
                if (userInfo != null) {
                    String name = userInfo.getName();
                    String imgurl = userInfo.getImageurl();
                    String defaulticon = userInfo.getDefaultImg();

                    int defaultRes = HeaderBean.getImgResIdByFlag(defaulticon);
                    holder.headIcon.loadImage(imgurl, defaultRes == -1 ? R.drawable.ic_man_default : defaultRes);
                }
            }

            // Holders are recycled, so every content view is hidden before the type branch shows
            // the one it needs.
            holder.image.setVisibility(View.GONE);
            holder.textContent.setVisibility(View.GONE);
            holder.voiceContainer.setVisibility(View.GONE);
            holder.flagIcon.setVisibility(View.INVISIBLE);
            holder.flagIcon.setClickable(false);

            // Both status views start hidden, so any msgid other than the three tested below shows
            // neither the progress bar nor the flag.
            holder.progressBar.setVisibility(View.GONE);
            holder.flagIcon.setVisibility(View.GONE);

            // msgid "" shows the progress bar, "0" shows nothing, and "-1" shows the flag icon.
            if(TextUtils.equals(messageBean.getMsgid(),""))
            {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.flagIcon.setVisibility(View.GONE);
            }
            else if(TextUtils.equals(messageBean.getMsgid(),"0"))
            {
                holder.progressBar.setVisibility(View.GONE);
                holder.flagIcon.setVisibility(View.GONE);
            }
            else if(TextUtils.equals(messageBean.getMsgid(),"-1"))
            {
                holder.progressBar.setVisibility(View.GONE);
                holder.flagIcon.setVisibility(View.VISIBLE);
            }

            if (messageType == Message.MessageType.image) {
                holder.image.setVisibility(View.VISIBLE);

                holder.image.loadMaskedImage(messageBean.getUri(), R.drawable.ic_image_place, R.drawable.chatfrom_bg_focused);
            } else if (messageType == Message.MessageType.txt) {

                holder.textContent.setVisibility(View.VISIBLE);
                holder.textContent.setText(messageBean.getContent());


            } else if (messageType == Message.MessageType.voice) {
                holder.voiceContainer.setVisibility(View.VISIBLE);
                int duration = 0;
                try {
                    duration = Integer.parseInt(messageBean.getDuration());

                } catch (NumberFormatException e) {

                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.voicePlayIcon.getLayoutParams();
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20+duration*5, Resources.getSystem().getDisplayMetrics());
                // Mirrors the receive side's rightMargin: here the left margin grows, with the
                // same 20 + 5 × duration dp formula.
                params.leftMargin = width;
                holder.voicePlayIcon.setLayoutParams(params);
                holder.durationText.setText(duration + "\"");

                // The send holder's click handler casts this tag to String, so the send side
                // stores the uri itself, not the Message.
                holder.voiceContainer.setTag(messageBean.getUri());
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Must match getItemViewType: 2 inflates the receive layout and 3 the send layout; any
        // other value returns null.
        if(viewType == 2)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_receive_item,parent,false);

            return new ReceiveViewHolder(view);

        }
        else if(viewType == 3)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_send_item,parent,false);

            return new SendViewHolder(view);
        }

        return null;


    }

    /**
     * Listeners are attached once per holder (a position message swaps the image's for one bind).
     * They read the image view's url or the container tag at click time, so they follow whatever
     * was bound last.
     */
    class ReceiveViewHolder extends RecyclerView.ViewHolder
    {
        public TextView timeText,nameText,textContent,durationText;
        public HeadImageView headIcon;
        public LinearLayout container;
        public ImageMaskView image;
        public RelativeLayout voiceContainer;
        public ImageView voicePlayIcon,flagIcon;
        /**
         * Kept as a field so onBindViewHolder can put it back on the image after a position
         * message has replaced it.
         */
        public View.OnClickListener urlClickListener;

        public ReceiveViewHolder(View itemView)
        {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvChatTime);
            headIcon = itemView.findViewById(R.id.ivIcon);
            nameText = itemView.findViewById(R.id.tvName);
            container  = itemView.findViewById(R.id.llContainer);
            image = itemView.findViewById(R.id.ivContent);
            textContent = itemView.findViewById(R.id.tvContent);
            voiceContainer = itemView.findViewById(R.id.rlVoiceContainer);
            voicePlayIcon = itemView.findViewById(R.id.ivVoicePlay);
            durationText  = itemView.findViewById(R.id.tvDuration);
            flagIcon = itemView.findViewById(R.id.ivFlag);

            urlClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(imageClickListener != null)
                    {
                        // The url is read from the image view when tapped, so it is whatever was
                        // loaded by the last bind; an empty url means nothing to open and the tap
                        // is dropped.
                        String url = image.getUrl();
                        if(TextUtils.isEmpty(url))
                        {
                            return;
                        }
                        imageClickListener.onStringClick(v,url);
                    }
                }
            };
            image.setOnClickListener(urlClickListener);

            voiceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message messageBean = (Message)voiceContainer.getTag();

                    // "1" and "2" both count as unplayed, the same rule onBindViewHolder uses for
                    // the flag, and the state is cleared before the uri check, so a tap marks the
                    // message played even if there is no file.
                    if(TextUtils.equals(messageBean.getIsread(),"1") || TextUtils.equals(messageBean.getIsread(),"2"))
                    {
                        //2、若当前状态为未播放，改为已播放
                        flagIcon.setVisibility(View.INVISIBLE);
                        messageBean.setIsread("0");
                        messageBean.saveOrUpdateAsync("msgid = ?",messageBean.getMsgid()).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {

                            }
                        });
                    }

                    // An empty uri returns before the animation starts, so the icon stays on its
                    // static image.
                    String fileUrl = messageBean.getUri();
                    if(TextUtils.isEmpty(fileUrl))
                    {
                        return;
                    }



                    //1、播放录音
                    voicePlayIcon.setImageResource(R.drawable.receive_voice_play_list);
                    // The cast needs receive_voice_play_list to be an animation-list drawable; any
                    // other drawable type throws ClassCastException here.
                    final AnimationDrawable animationDrawable  = (AnimationDrawable)voicePlayIcon.getDrawable();
                    animationDrawable.start();

                    // play returning false stops the animation and restores the static icon at
                    // once; otherwise onFinished does the same when playback ends.
                    if(!AudioPlayer.play(fileUrl, new AudioPlayer.PlaybackCallback() {
                        @Override
                        public void onFinished() {
                            animationDrawable.stop();
                            voicePlayIcon.setImageResource(R.drawable.ic_voice_receive);
                        }
                    }))
                    {
                        animationDrawable.stop();
                        voicePlayIcon.setImageResource(R.drawable.ic_voice_receive);
                    }



                }
            });


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // getAdapterPosition is NO_POSITION while the row is being removed or its
                    // position is pending, and then the long press is ignored.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION)
                    {
                        if(longClickListener != null)
                        {
                            longClickListener.onIndexClick(v,getAdapterPosition());
                        }

                    }

                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
        }
    }

    /**
     * Send-side holder: the same views as the receive side minus the name, plus a progress bar
     * that onBindViewHolder uses with flagIcon to show the msgid status.
     */
    class SendViewHolder extends RecyclerView.ViewHolder
    {
        public TextView timeText,textContent,durationText;
        public HeadImageView headIcon;
        public LinearLayout container;
        public ImageMaskView image;
        public RelativeLayout voiceContainer;
        public ImageView voicePlayIcon,flagIcon;
        public ProgressBar progressBar;


        public SendViewHolder(View itemView)
        {
            super(itemView);
            timeText = itemView.findViewById(R.id.tvChatTime);
            headIcon = itemView.findViewById(R.id.ivIcon);

            container  = itemView.findViewById(R.id.llContainer);
            image = itemView.findViewById(R.id.ivContent);
            textContent = itemView.findViewById(R.id.tvContent);
            voiceContainer = itemView.findViewById(R.id.rlVoiceContainer);
            voicePlayIcon = itemView.findViewById(R.id.ivVoicePlay);
            durationText  = itemView.findViewById(R.id.tvDuration);
            progressBar = itemView.findViewById(R.id.progressBar);
            flagIcon = itemView.findViewById(R.id.ivFlag);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(imageClickListener != null)
                    {
                        String url = image.getUrl();
                        if(TextUtils.isEmpty(url))
                        {
                            return;
                        }
                        imageClickListener.onStringClick(v,url);
                    }
                }
            });

            voiceContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is the uri String set in onBindViewHolder; an empty or unset tag
                    // returns before any animation starts.
                    String fileUrl = (String)voiceContainer.getTag();
                    if(TextUtils.isEmpty(fileUrl))
                    {
                        return;
                    }

                    voicePlayIcon.setImageResource(R.drawable.sent_voice_play_list);
                    // The cast needs sent_voice_play_list to be an animation-list drawable; the
                    // static ic_voice_sent icon is restored on finish or when play returns false.
                    final AnimationDrawable animationDrawable = (AnimationDrawable)voicePlayIcon.getDrawable();
                    animationDrawable.start();
                    if(!AudioPlayer.play(fileUrl, new AudioPlayer.PlaybackCallback() {
                        @Override
                        public void onFinished() {
                            animationDrawable.stop();
                            voicePlayIcon.setImageResource(R.drawable.ic_voice_sent);
                        }
                    }))
                    {
                        animationDrawable.stop();
                        voicePlayIcon.setImageResource(R.drawable.ic_voice_sent);
                    }


                }
            });


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The position is checked and then read again when the listener is called, and
                    // no tap reaches the listener while the row has no adapter position.
                    if(getAdapterPosition() != RecyclerView.NO_POSITION)
                    {
                        if(longClickListener != null)
                        {
                            longClickListener.onIndexClick(v,getAdapterPosition());
                        }

                    }

                    return false;
                }
            });
        }
    }

    public void setImageClickListener(StringClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setLongClickListener(IndexClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setPositionClickListener(PositionClickListener positionClickListener) {
        this.positionClickListener = positionClickListener;
    }
}
