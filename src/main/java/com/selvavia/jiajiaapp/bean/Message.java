/*
 * Models one chat message as a LitePal table row and converts it to the push SDK's MessageEntity.
 * Almost all values are kept as strings, including coordinates, duration and the read flag.
 * loctime, nowtime and servertime are kept off the table, so they exist only on the in-memory
 * object, and isSended is a non-null int that starts at 0. createMessageEntity copies most of the
 * stored fields to the SDK type, and the two nested enums give each conversation and message type
 * a number and a name.
 */
package com.selvavia.jiajiaapp.bean;

import com.selvavia.jiajiasdk.push.entity.MessageEntity;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class Message extends LitePalSupport {
    private String channelkey;
    private String channelname;
    private String content;
    private String conversation;
    private String duration;
    private String extr1;
    private String extr2;
    private String image;
    private String imagePath;
    private String isread;
    private String latitude;
    /**
     * Ignored by LitePal, so it is never saved and a row read back from the database leaves it
     * null.
     */
    @Column(ignore = true)
    private String loctime;
    private String longitude;
    private String msgid;
    private String msgtype;
    @Column(ignore = true)
    private String nowtime;
    private String receiver;
    /**
     * Declared non-null and starts at 0, so rows saved without calling setIsSended store 0 in this
     * column.
     */
    @Column(nullable = false)
    private  int isSended = 0;
    private String sender;
    @Column(ignore = true)
    private String servertime;
    private String time;
    private String uri;

    /**
     * Returns null for null input; otherwise copies 16 fields, while msgid, imagePath, isSended,
     * loctime, nowtime and servertime are not carried over to the entity.
     */
    public static MessageEntity createMessageEntity(Message message){
        if(message == null) return null;

        MessageEntity entity = new MessageEntity();
        entity.setTime(message.getTime());
        entity.setIsread(message.getIsread());
        entity.setConversation(message.getConversation());
        entity.setMsgtype(message.getMsgtype());
        entity.setReceiver(message.getReceiver());
        entity.setSender(message.getSender());
        entity.setExtr1(message.getExtr1());
        entity.setExtr2(message.getExtr2());
        entity.setContent(message.getContent());
        entity.setUri(message.getUri());
        entity.setDuration(message.getDuration());
        entity.setChannelkey(message.getChannelkey());
        entity.setChannelname(message.getChannelname());
        entity.setImage(message.getImage());
        entity.setLatitude(message.getLatitude());
        // The entity's setter is spelled setLongtitude, which is why this line does not mirror the
        // getter name.
        entity.setLongtitude(message.getLongitude());

        return entity;
    }

    /**
     * GROUP has value 1 and PRIVATE value 2; each name is the same as the constant's own name, so
     * getName() and name() agree.
     */
    public enum ConversationType {
        GROUP(1, "GROUP"),
        PRIVATE(2, "PRIVATE");

        String name;
        int value;

        private ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }
    }

    public String getChannelkey() {
        return this.channelkey;
    }

    public String getChannelname() {
        return this.channelname;
    }

    public String getContent() {
        return this.content;
    }

    public String getConversation() {
        return this.conversation;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getExtr1() {
        return this.extr1;
    }

    public String getExtr2() {
        return this.extr2;
    }

    public String getImage() {
        return this.image;
    }

    public int getIsSended() {
        return this.isSended;
    }

    public String getIsread() {
        return this.isread;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLoctime() {
        return this.loctime;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getMsgid() {
        return this.msgid;
    }

    public String getMsgtype() {
        return this.msgtype;
    }

    public String getNowtime() {
        return this.nowtime;
    }

    public String getReceiver() {
        return this.receiver;
    }

    public String getSender() {
        return this.sender;
    }

    public String getServertime() {
        return this.servertime;
    }

    public String getTime() {
        return this.time;
    }

    public String getUri() {
        return this.uri;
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

    public void setIsSended(int isSended) {
        this.isSended = isSended;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoctime(String loctime) {
        this.loctime = loctime;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Lists every field, including imagePath and the three fields LitePal does not store, so the
     * output can show values that would be lost after a reload.
     */
    public String toString() {
        return "Message{msgtype='" + this.msgtype + '\'' + ", time='" + this.time + '\'' + ", sender='" + this.sender + '\'' + ", receiver='" + this.receiver + '\'' + ", msgid='" + this.msgid + '\'' + ", extr1='" + this.extr1 + '\'' + ", extr2='" + this.extr2 + '\'' + ", isread='" + this.isread + '\'' + ", conversation='" + this.conversation + '\'' + ", channelname='" + this.channelname + '\'' + ", channelkey='" + this.channelkey + '\'' + ", content='" + this.content + '\'' + ", uri='" + this.uri + '\'' + ", duration='" + this.duration + '\'' + ", image='" + this.image + '\'' + ", imagePath='" + this.imagePath + '\'' + ", longitude='" + this.longitude + '\'' + ", latitude='" + this.latitude + '\'' + ", isSended=" + this.isSended + ", loctime='" + this.loctime + '\'' + ", nowtime='" + this.nowtime + '\'' + ", servertime='" + this.servertime + '\'' + '}';
    }

    /**
     * Values run from video = 1 to position = 6; the constants are lower case, so each getName()
     * matches the enum's name().
     */
    public enum MessageType {
        video(1, "video"),
        audio(2, "audio"),
        txt(3, "txt"),
        image(4, "image"),
        voice(5, "voice"),
        position(6, "position");

        String name;
        int value;

        private MessageType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }
    }
}
