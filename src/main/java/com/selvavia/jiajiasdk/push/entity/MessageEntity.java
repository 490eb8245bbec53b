/*
 * Holds one chat message as plain String fields plus a MessageContent object, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must list
 * the same fields in the same order, because a Parcel is read back by position rather than by
 * name. CREATOR calls that constructor when the system rebuilds an instance. toString turns the
 * whole object into JSON through Gson. The nested MSGTYPE enum pairs each message kind with a
 * numeric code and a text name, but the msgtype field itself stays a String.
 */
package com.selvavia.jiajiasdk.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class MessageEntity extends ContentEntity implements Parcelable {

    /**
     * Codes run from 1 to 6 in declaration order, and each name string equals the constant's own
     * identifier, so txt gives getName "txt" and getValue 3.
     */
    public enum MSGTYPE{
        video(1,"video"),
        audio(2,"audio"),
        txt(3,"txt"),
        image(4,"image"),
        voice(5,"voice"),
        position(6,"position");

        MSGTYPE(int value,String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        int value;
        String name;
    }

    private String msgid;
    private String receiver;
    private String sender;
    private String time;
    private String isread;
    private String conversation;
    /**
     * Kept as free text; nothing in this class checks it against MSGTYPE.
     */
    private String msgtype;
    private String channelname;
    private String channelkey;
    private String content;
    private String uri;
    private String duration;
    private String image;
    private String latitude;
    private String longitude;
    private String extr1;
    private String extr2;
    /**
     * Neither read from nor written to the Parcel, so an entity rebuilt from a Parcel has this
     * field null; toString still includes it when it is set.
     */
    private MessageContent msgcontent;

    /**
     * Reads the seventeen strings in exactly the order writeToParcel writes them, starting with
     * msgtype; changing the order on one side only shifts every later value into the wrong field.
     */
    protected MessageEntity(Parcel in) {
        msgtype = in.readString();
        time = in.readString();
        sender = in.readString();
        receiver = in.readString();
        msgid = in.readString();
        extr1 = in.readString();
        extr2 = in.readString();
        isread = in.readString();
        conversation = in.readString();
        channelname = in.readString();
        channelkey = in.readString();
        content = in.readString();
        uri = in.readString();
        duration = in.readString();
        image = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    /**
     * Used by the system to rebuild instances from a Parcel; newArray only allocates an array of
     * the requested size filled with nulls.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    /**
     * Returns the same instance as the static CREATOR field.
     */
    public static android.os.Parcelable.Creator<MessageEntity> getCREATOR() {
        return CREATOR;
    }

    public String getChannelkey() {
        return channelkey;
    }

    public String getChannelname() {
        return channelname;
    }

    public String getContent() {
        return content;
    }

    public String getConversation() {
        return conversation;
    }

    public String getDuration() {
        return duration;
    }

    public String getExtr1() {
        return extr1;
    }

    public String getExtr2() {
        return extr2;
    }

    public String getImage() {
        return image;
    }

    public String getIsread() {
        return isread;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Pairs with setLongtitude; both work on the longitude field.
     */
    public String getLongtitude() {
        return longitude;
    }

    public MessageContent getMsgcontent() {
        return msgcontent;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getTime() {
        return time;
    }

    public String getUri() {
        return uri;
    }

    public void setChannelkey(String channelkey) {
        this.channelkey = channelkey;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExtr1(String extr1) {
        this.extr1 = extr1;
    }

    public void setExtr2(String extr2) {
        this.extr2 = extr2;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(String longtitude) {
        this.longitude = longtitude;
    }

    public void setMsgcontent(MessageContent msgcontent) {
        this.msgcontent = msgcontent;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and serialises the non-static fields by reflection, so
        // CREATOR is left out, and with Gson's default settings null fields are left out of the
        // JSON.
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgtype);
        dest.writeString(time);
        dest.writeString(sender);
        dest.writeString(receiver);
        dest.writeString(msgid);
        dest.writeString(extr1);
        dest.writeString(extr2);
        dest.writeString(isread);
        dest.writeString(conversation);
        dest.writeString(channelname);
        dest.writeString(channelkey);
        dest.writeString(content);
        dest.writeString(uri);
        dest.writeString(duration);
        dest.writeString(image);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field null; callers fill it in through the setters.
     */
    public MessageEntity() {

    }

}
