package com.selvavia.jiajiasdk.server.jiajia.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply to a device message query.
 */
public class MsgEntity extends EmptyEntity {
	private List<Msg> msglist;

	public List<Msg> getMsglist() {
		return msglist;
	}

	/**
	 * One message of a device: the device IMEI, the date, the text, and the position where it
	 * happened (x longitude, y latitude; empty when it has none).
	 */
	public static class Msg {
		private String imei;
		private String msgdate;
		private String msg;
		private String x;
		private String y;

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}

		public String getImei() {
			return imei;
		}

		public String getMsgdate() {
			return msgdate;
		}

		public String getMsg() {
			return msg;
		}

		/**
		 * A point to show on the map, kept as strings: x is the longitude, y the latitude.
		 */
		public static class Positon implements Parcelable {
			private String x;
			private String y;
			private String imei;

			public Positon() {
			}

			public String getX() {
				return x;
			}

			public String getY() {
				return y;
			}

			public String getImei() {
				return imei;
			}

			public void setX(String x) {
				this.x = x;
			}

			public void setY(String y) {
				this.y = y;
			}

			public void setImei(String imei) {
				this.imei = imei;
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.x);
				dest.writeString(this.y);
				dest.writeString(this.imei);
			}

			protected Positon(Parcel in) {
				this.x = in.readString();
				this.y = in.readString();
				this.imei = in.readString();
			}

			public static final Creator<Positon> CREATOR = new Creator<Positon>() {
				@Override
				public Positon createFromParcel(Parcel source) {
					return new Positon(source);
				}

				@Override
				public Positon[] newArray(int size) {
					return new Positon[size];
				}
			};
		}
	}
}
