/*
 * Holds an sid string and a list of Contact records, each of which may hold one nested Position.
 * Contact and Position implement Android's Parcelable, so they can be flattened into a Parcel and
 * rebuilt. Writing and reading are matched by order: each writeToParcel emits fields in a fixed
 * sequence, and the matching Parcel constructor reads them back in that same sequence. Contact
 * hands its nested Position to Position's own writeToParcel on the way out and to Position.CREATOR
 * on the way back in.
 */
package com.selvavia.jiajiasdk.server.jiajia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ObjectEntity extends EmptyEntity {

	private String sid;
	/**
	 * The setter stores the list reference as given, with no copy, so a caller that later mutates
	 * the passed list also changes this entity.
	 */
	private List<Contact> objectlist;

	public List<Contact> getObjectlist() {
		return objectlist;
	}

	public String getSid() {
		return sid;
	}

	public void setObjectlist(List<Contact> objectlist) {
		this.objectlist = objectlist;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * One contact record with sixteen string fields and one int. The declaration order here has no
	 * effect on parceling; only the order shared by writeToParcel and Contact(Parcel) matters.
	 */
	public static class Contact implements Parcelable {
		private String oname;
		private String exp;
		private String ccnt;
		private String cc;
		/**
		 * The only primitive field, so it reads 0 rather than null when never set, and it is
		 * parceled with writeInt/readInt instead of as a string.
		 */
		private int feature;
		private String picturechange;
		private String phone;
		private String dtype;
		private String appver;
		private String imei;
		private String isexp;
		private String ver;
		private String main;
		private String headimgurl;
		private String photochange;
		/**
		 * Nested record that may be null; writeParcelable and readParcelable carry a null through
		 * as null.
		 */
		private Position position;
		private String defaultimg;

		/**
		 * The no-arg constructor is for building a Contact field by field with the setters. It
		 * must be declared because the Parcel constructor below would otherwise leave the class
		 * without a default constructor.
		 */
		public Contact() {
		}

		public String getAppver() {
			return appver;
		}

		public String getCc() {
			return cc;
		}

		public String getCcnt() {
			return ccnt;
		}

		public String getDefaultimg() {
			return defaultimg;
		}

		public String getDtype() {
			return dtype;
		}

		public String getExp() {
			return exp;
		}

		public int getFeature() {
			return feature;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}

		public String getImei() {
			return imei;
		}

		public String getIsexp() {
			return isexp;
		}

		public String getMain() {
			return main;
		}

		public String getOname() {
			return oname;
		}

		public String getPhone() {
			return phone;
		}

		public String getPhotochange() {
			return photochange;
		}

		public String getPicturechange() {
			return picturechange;
		}

		public Position getPosition() {
			return position;
		}

		public String getVer() {
			return ver;
		}

		public void setAppver(String appver) {
			this.appver = appver;
		}

		public void setCc(String cc) {
			this.cc = cc;
		}

		public void setCcnt(String ccnt) {
			this.ccnt = ccnt;
		}

		public void setDefaultimg(String defaultimg) {
			this.defaultimg = defaultimg;
		}

		public void setDtype(String dtype) {
			this.dtype = dtype;
		}

		public void setExp(String exp) {
			this.exp = exp;
		}

		public void setFeature(int feature) {
			this.feature = feature;
		}

		public void setHeadimgurl(String headimgurl) {
			this.headimgurl = headimgurl;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

		public void setIsexp(String isexp) {
			this.isexp = isexp;
		}

		public void setMain(String main) {
			this.main = main;
		}

		public void setOname(String oname) {
			this.oname = oname;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setPhotochange(String photochange) {
			this.photochange = photochange;
		}

		public void setPicturechange(String picturechange) {
			this.picturechange = picturechange;
		}

		public void setPosition(Position position) {
			this.position = position;
		}

		public void setVer(String ver) {
			this.ver = ver;
		}

		/**
		 * Returns 0 because no field is a file descriptor, so no special content flags are
		 * reported.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * This order is the wire format. Contact(Parcel) must read the same 17 values in the same
		 * sequence, from appver through feature, position, ver, cc and defaultimg. Adding,
		 * dropping or moving a field on only one side shifts every later read onto the wrong
		 * value.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.appver);
			dest.writeString(this.ccnt);
			dest.writeString(this.dtype);
			dest.writeString(this.exp);
			dest.writeInt(this.feature);
			dest.writeString(this.headimgurl);
			dest.writeString(this.imei);
			dest.writeString(this.isexp);
			dest.writeString(this.main);
			dest.writeString(this.oname);
			dest.writeString(this.phone);
			dest.writeString(this.photochange);
			dest.writeString(this.picturechange);
			// flags are passed on so the nested Position is written under the same write flags.
			// writeParcelable also records the class name, which readParcelable later uses to find
			// Position's CREATOR.
			dest.writeParcelable(this.position, flags);
			dest.writeString(this.ver);
			dest.writeString(this.cc);
			dest.writeString(this.defaultimg);
		}
		/**
		 * Rebuilds a Contact from a Parcel produced by writeToParcel above; CREATOR calls it for
		 * each unparceled Contact.
		 */
		protected Contact(Parcel in) {
			this.appver = in.readString();
			this.ccnt = in.readString();
			this.dtype = in.readString();
			this.exp = in.readString();
			this.feature = in.readInt();
			this.headimgurl = in.readString();
			this.imei = in.readString();
			this.isexp = in.readString();
			this.main = in.readString();
			this.oname = in.readString();
			this.phone = in.readString();
			this.photochange = in.readString();
			this.picturechange = in.readString();
			// Position's class loader is supplied so the class name that writeParcelable recorded
			// can be resolved to Position.CREATOR.
			this.position = in.readParcelable(Position.class.getClassLoader());
			this.ver = in.readString();
			this.cc = in.readString();
			this.defaultimg = in.readString();
		}

		/**
		 * Parcelable requires this static field: Android looks it up by name to rebuild single
		 * Contact values and Contact arrays from a Parcel.
		 */
		public static final Creator<Contact> CREATOR = new Creator<Contact>() {
			@Override
			public Contact createFromParcel(Parcel source) {
				return new Contact(source);
			}

			@Override
			public Contact[] newArray(int size) {
				return new Contact[size];
			}
		};

		/**
		 * Position data attached to a contact. All 13 fields are strings, and no parsing or range
		 * checking happens in this class.
		 */
		public static class Position implements Parcelable {
			private String location;
			private String siggsm;
			private String imei;
			private String ac;
			private String y;
			private String x;
			private String status;
			private String stepcnt;
			private String did;
			private String time;
			private String battery;
			private String siggps;
			private String ptype;

			public Position() {
			}

			public String getAc() {
				return ac;
			}

			public String getBattery() {
				return battery;
			}

			public String getDid() {
				return did;
			}

			public String getImei() {
				return imei;
			}

			public String getLocation() {
				return location;
			}

			public String getPtype() {
				return ptype;
			}

			public String getSiggps() {
				return siggps;
			}

			public String getSiggsm() {
				return siggsm;
			}

			public String getStatus() {
				return status;
			}

			public String getStepcnt() {
				return stepcnt;
			}

			public String getTime() {
				return time;
			}

			public String getX() {
				return x;
			}

			public String getY() {
				return y;
			}

			public void setAc(String ac) {
				this.ac = ac;
			}

			public void setBattery(String battery) {
				this.battery = battery;
			}

			public void setDid(String did) {
				this.did = did;
			}

			public void setImei(String imei) {
				this.imei = imei;
			}

			public void setLocation(String location) {
				this.location = location;
			}

			public void setPtype(String ptype) {
				this.ptype = ptype;
			}

			public void setSiggps(String siggps) {
				this.siggps = siggps;
			}

			public void setSiggsm(String siggsm) {
				this.siggsm = siggsm;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public void setStepcnt(String stepcnt) {
				this.stepcnt = stepcnt;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public void setX(String x) {
				this.x = x;
			}

			public void setY(String y) {
				this.y = y;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			/**
			 * Writes the 13 strings in alphabetical order of field name, from ac to y.
			 * Position(Parcel) reads them back in that same order, so the two lists must be
			 * changed together.
			 */
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.ac);
				dest.writeString(this.battery);
				dest.writeString(this.did);
				dest.writeString(this.imei);
				dest.writeString(this.location);
				dest.writeString(this.ptype);
				dest.writeString(this.siggps);
				dest.writeString(this.siggsm);
				dest.writeString(this.status);
				dest.writeString(this.stepcnt);
				dest.writeString(this.time);
				dest.writeString(this.x);
				dest.writeString(this.y);
			}

			protected Position(Parcel in) {
				this.ac = in.readString();
				this.battery = in.readString();
				this.did = in.readString();
				this.imei = in.readString();
				this.location = in.readString();
				this.ptype = in.readString();
				this.siggps = in.readString();
				this.siggsm = in.readString();
				this.status = in.readString();
				this.stepcnt = in.readString();
				this.time = in.readString();
				this.x = in.readString();
				this.y = in.readString();
			}

			/**
			 * Entry point Contact(Parcel) reaches through readParcelable to rebuild its nested
			 * Position; it also creates Position arrays.
			 */
			public static final Creator<Position> CREATOR = new Creator<Position>() {
				@Override
				public Position createFromParcel(Parcel source) {
					return new Position(source);
				}

				@Override
				public Position[] newArray(int size) {
					return new Position[size];
				}
			};
		}
	}
}
