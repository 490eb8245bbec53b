/*
 * Pairs a file URL with a utctime string, both held as plain text. It extends EmptyEn from the
 * watch entity package, not EmptyEntity like the other entities here.
 */
package com.selvavia.jiajiasdk.server.jiajia.entity;

import com.selvavia.jiajiasdk.server.watch.entity.EmptyEn;

public class UpdateFileEntity extends EmptyEn {

	private String fileurl;
	private String utctime;

	public UpdateFileEntity() {
	}

	public UpdateFileEntity(String fileurl, String utctime) {
		this.fileurl = fileurl;
		this.utctime = utctime;
	}

	public String getFileurl() {
		return fileurl;
	}

	public String getUtctime() {
		return utctime;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public void setUtctime(String utctime) {
		this.utctime = utctime;
	}

	@Override
	public String toString() {
		// Prints only the two fields declared in this class, nothing inherited from EmptyEn.
		return "UpdateFileEntity{" +
				"fileurl='" + fileurl + '\'' +
				", utctime='" + utctime + '\'' +
				'}';
	}
}
