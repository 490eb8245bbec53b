/*
 * Carries a list of Phonebook entries, each a flat set of twelve strings. Each entry can be
 * flattened into an Android Parcel and rebuilt through CREATOR. writeToParcel and the Parcel
 * constructor share one field order, which differs from the declaration order.
 */
package com.selvavia.jiajiasdk.server.jiajia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PhonebookEntity extends EmptyEntity {
	/**
	 * setPhonebook stores the reference passed in, so the list is shared with the caller rather
	 * than copied.
	 */
	private List<Phonebook> phonebook;

    public List<Phonebook> getPhonebook() {
		return phonebook;
	}
    
    public void setPhonebook(List<Phonebook> phonebook) {
		this.phonebook = phonebook;
	}
    
    /**
     * The only declared constructor is the protected Parcel one. Code outside this package and
     * subclasses therefore obtains instances through CREATOR.
     */
    public static class Phonebook implements Parcelable {
		private String defaultimg;
		private String babyname;
		private String apptype;
		private String callname;
		private String cc;
		private String userimg;
		private String headimgurl;
		private String shortphone;
		private String imei;
		private String did;
		private String main;
		private String phone;
		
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
		public String getShortphone() {
			return shortphone;
		}
		public String getUserimg() {
			return userimg;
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
		public void setShortphone(String shortphone) {
			this.shortphone = shortphone;
		}
		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}

		/**
		 * Returns 0 because none of the fields is a file descriptor.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The sequence is apptype, babyname, callname, cc, did, main, phone, shortphone,
		 * defaultimg, userimg, headimgurl, imei. Phonebook(Parcel) must read exactly this
		 * sequence, because a Parcel keeps no field names and a mismatch silently swaps values
		 * between fields.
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
			dest.writeString(this.defaultimg);
			dest.writeString(this.userimg);
			dest.writeString(this.headimgurl);
			dest.writeString(this.imei);
		}

		/**
		 * Mirrors writeToParcel line for line; a null written by writeString comes back as null
		 * from readString.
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
			this.defaultimg = in.readString();
			this.userimg = in.readString();
			this.headimgurl = in.readString();
			this.imei = in.readString();
		}

		/**
		 * Static field that Android's Parcel machinery looks up by name to rebuild Phonebook
		 * entries and Phonebook arrays.
		 */
		public static final Parcelable.Creator<Phonebook> CREATOR = new Parcelable.Creator<Phonebook>() {
			@Override
			public Phonebook createFromParcel(Parcel source) {
				return new Phonebook(source);
			}

			@Override
			public Phonebook[] newArray(int size) {
				return new Phonebook[size];
			}
		};
	}
}
