/*
 * Holds a device record as a set of String fields plus two nested lists, phonebook entries and
 * friends, and renders itself as JSON through Gson. The nested Phonebook and Friend types are
 * Parcelable, so single entries can travel through Android Parcels; DeviceEn itself is not
 * Parcelable. JSON keys come from field names, not accessor names, which matters where the two
 * differ, as with dfmonth behind getDfm and setDfm.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

public class DeviceEn extends BaseEn{
    /**
     * update : String
     * dfonce : String
     * reason : String
     * result : String
     * dfid : String
     * dfmonth : String
     * qrdata String
     * rytoken : String
     * stepvalue : String
     * headimgurl : String
     * picturechange : String
     * pictureid : String
     * phonebook : [{"apptype":"String","babyname":"String","callname":"String","cc":"String","did":"String","main":"String","phone":"String","shortphone":"String","imei":"String","picturechange":"String","pictureid":"String","headimgurl":"String"}]
     * friendlist : [{"imei":"String","picturechange":"String","pictureid":"String","oname":"String"}]
     * oname : String
     * pushtype : String
     */

    private String update;
    private String dfonce;
    private String reason;
    private String result;
    private String dfid;
    /**
     * Reached only through getDfm and setDfm. Gson goes by the field, so toString emits the key
     * dfmonth, not dfm.
     */
    private String dfmonth;
    /**
     * Set by setQrdata, whose parameter is named qrcode; the stored key is still qrdata.
     */
    private String qrdata;
    private String rytoken;
    private String stepvalue;
    private String headimgurl;
    private String picturechange;
    private String pictureid;
    private String oname;
    private String pushtype;
    /**
     * Absent from the field summary above, but it has its own getter and setter and is serialized
     * like the other fields.
     */
    private String locurl;
    /**
     * Null until set; toString then leaves the key out, because Gson skips null fields by default.
     */
    private List<Phonebook> phonebook;
    /**
     * Same null handling as phonebook: no friendlist key appears in the JSON until a list is set.
     */
    private List<Friend> friendlist;

    public String getDfid() {
        return dfid;
    }

    /**
     * The accessor name differs from the field it reads, dfmonth.
     */
    public String getDfm() {
        return dfmonth;
    }

    public String getDfonce() {
        return dfonce;
    }

    /**
     * Returns the stored list itself, or null, so callers that add or remove entries change this
     * object.
     */
    public List<Friend> getFriendlist() {
        return friendlist;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getLocurl() {
        return locurl;
    }

    public String getOname() {
        return oname;
    }

    /**
     * Like getFriendlist, this hands out the stored list directly, or null when none was set.
     */
    public List<Phonebook> getPhonebook() {
        return phonebook;
    }

    public String getPicturechange() {
        return picturechange;
    }

    public String getPictureid() {
        return pictureid;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getQrdata() {
        return qrdata;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    public String getRytoken() {
        return rytoken;
    }

    public String getStepvalue() {
        return stepvalue;
    }

    public String getUpdate() {
        return update;
    }


    public void setDfid(String dfid) {
        this.dfid = dfid;
    }

    /**
     * Writes dfmonth; the parameter name dfm is only local.
     */
    public void setDfm(String dfm) {
        this.dfmonth = dfm;
    }

    public void setDfonce(String dfonce) {
        this.dfonce = dfonce;
    }

    public void setFriendlist(List<Friend> friendlist) {
        this.friendlist = friendlist;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setLocurl(String locurl) {
        this.locurl = locurl;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public void setPhonebook(List<Phonebook> phonebook) {
        this.phonebook = phonebook;
    }

    public void setPicturechange(String picturechange) {
        this.picturechange = picturechange;
    }

    public void setPictureid(String pictureid) {
        this.pictureid = pictureid;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public void setQrdata(String qrcode) {
        this.qrdata = qrcode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRytoken(String rytoken) {
        this.rytoken = rytoken;
    }

    public void setStepvalue(String stepvalue) {
        this.stepvalue = stepvalue;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Gives the same output as BaseEn.toString. Gson writes every non-null, non-static field, and
     * nested list elements are rendered from their fields, not their own toString. For example,
     * with only result "1" and an empty phonebook set, the JSON has just the keys result and
     * phonebook, the latter as [].
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * One contact entry. It travels inside DeviceEn as JSON and, on its own, through a Parcel as
     * thirteen strings.
     */
    public static class Phonebook implements Parcelable {
        /**
         * apptype : String
         * babyname : String
         * callname : String
         * cc : String
         * did : String
         * main : String
         * phone : String
         * shortphone : String
         * imei : String
         * picturechange : String
         * pictureid : String
         * headimgurl : String
         */

        private String apptype;
        private String babyname;
        private String callname;
        private String cc;
        private String did;
        private String main;
        private String phone;
        private String shortphone;
        private String imei;
        private String picturechange;
        private String pictureid;
        private String headimgurl;
        /**
         * Not in the field summary; it is parceled between pictureid and headimgurl.
         */
        private String defaultimg;

        /**
         * The only public constructor. It gives an empty entry to fill through setters, since the
         * Parcel constructor is protected.
         */
        public Phonebook() {

        }

        public String getApptype() {
            return apptype;
        }

        public String getBabyname() {
            return babyname;
        }

        public String getCallname() {
            return callname;
        }

        public String getCc() {
            return cc;
        }

        public String getDefaultimg() {
            return defaultimg;
        }

        public String getDid() {
            return did;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getImei() {
            return imei;
        }

        public String getMain() {
            return main;
        }

        public String getPhone() {
            return phone;
        }

        public String getPicturechange() {
            return picturechange;
        }

        public String getPictureid() {
            return pictureid;
        }

        public String getShortphone() {
            return shortphone;
        }

        public void setApptype(String apptype) {
            this.apptype = apptype;
        }

        public void setBabyname(String babyname) {
            this.babyname = babyname;
        }

        public void setCallname(String callname) {
            this.callname = callname;
        }

        public void setCc(String cc) {
            this.cc = cc;
        }

        public void setDefaultimg(String defaultimg) {
            this.defaultimg = defaultimg;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPicturechange(String picturechange) {
            this.picturechange = picturechange;
        }

        public void setPictureid(String pictureid) {
            this.pictureid = pictureid;
        }

        public void setShortphone(String shortphone) {
            this.shortphone = shortphone;
        }

        /**
         * Renders just this entry; CREATOR is static, so Gson leaves it out.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        @Override
        public int describeContents() {
            // Zero because only strings are written and no file descriptors are involved.
            return 0;
        }

        /**
         * Writes the thirteen fields in a fixed order that the Parcel constructor reads back
         * position by position. writeString accepts null, so unset fields come back as null. A
         * field added in one method but not the other shifts every later value by one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.apptype);
            dest.writeString(this.babyname);
            dest.writeString(this.callname);
            dest.writeString(this.cc);
            dest.writeString(this.did);
            dest.writeString(this.main);
            dest.writeString(this.phone);
            dest.writeString(this.shortphone);
            dest.writeString(this.imei);
            dest.writeString(this.picturechange);
            dest.writeString(this.pictureid);
            // defaultimg goes before headimgurl here, unlike the declaration order; the reading
            // constructor follows this order.
            dest.writeString(this.defaultimg);
            dest.writeString(this.headimgurl);
        }

        /**
         * Reads in the exact writeToParcel order. Swapping two lines would silently put, for
         * example, the phone value into main.
         */
        protected Phonebook(Parcel in) {
            this.apptype = in.readString();
            this.babyname = in.readString();
            this.callname = in.readString();
            this.cc = in.readString();
            this.did = in.readString();
            this.main = in.readString();
            this.phone = in.readString();
            this.shortphone = in.readString();
            this.imei = in.readString();
            this.picturechange = in.readString();
            this.pictureid = in.readString();
            this.defaultimg = in.readString();
            this.headimgurl = in.readString();

        }

        /**
         * Android looks up this static field by name when it rebuilds entries from a Parcel, for
         * instance through readTypedList.
         */
        public static final Parcelable.Creator<Phonebook> CREATOR = new Parcelable.Creator<Phonebook>() {
            @Override
            public Phonebook createFromParcel(Parcel source) {
                return new Phonebook(source);
            }

            @Override
            public Phonebook[] newArray(int size) {
                // Only allocates an array of the given size with all slots null; entries are
                // filled later by createFromParcel.
                return new Phonebook[size];
            }
        };
    }

    /**
     * One friend entry of five strings, with the same JSON and Parcel handling as Phonebook. Its
     * only constructor takes a Parcel and is protected, so code outside this package and its
     * subclasses cannot call new Friend().
     */
    public static class Friend implements Parcelable {
        /**
         * imei : String
         * picturechange : String
         * pictureid : String
         * oname : String
         * headimgurl : String
         */

        private String imei;
        private String picturechange;
        private String pictureid;
        private String oname;
        private String headimgurl;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getImei() {
            return imei;
        }

        public String getOname() {
            return oname;
        }

        public String getPicturechange() {
            return picturechange;
        }

        public String getPictureid() {
            return pictureid;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setOname(String oname) {
            this.oname = oname;
        }

        public void setPicturechange(String picturechange) {
            this.picturechange = picturechange;
        }

        public void setPictureid(String pictureid) {
            this.pictureid = pictureid;
        }

        @Override
        public String toString() {
            // Renders only this friend's non-null fields; CREATOR is static and not serialized.
            return new Gson().toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The written order is the Parcel layout: imei first, headimgurl last. The protected
         * constructor must read the same five positions, and changing one side alone shifts every
         * later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imei);
            dest.writeString(this.picturechange);
            dest.writeString(this.pictureid);
            dest.writeString(this.oname);
            dest.writeString(this.headimgurl);
        }

        /**
         * Mirrors writeToParcel position by position; a Parcel holding fewer than five strings
         * leaves the trailing fields null.
         */
        protected Friend(Parcel in) {
            this.imei = in.readString();
            this.picturechange = in.readString();
            this.pictureid = in.readString();
            this.oname = in.readString();
            this.headimgurl = in.readString();
        }

        /**
         * Lets Android rebuild Friend objects from a Parcel via the protected constructor;
         * newArray returns an array of nulls.
         */
        public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
            @Override
            public Friend createFromParcel(Parcel source) {
                return new Friend(source);
            }

            @Override
            public Friend[] newArray(int size) {
                return new Friend[size];
            }
        };
    }
}
