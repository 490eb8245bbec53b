/*
 * Pairs a file URL with a utctime string. Both can be given at construction or set later, and a
 * no-argument constructor allows an empty instance filled by setters.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

public class UpdateFileEntity extends EmptyEn {
    /**
     * fileurl : String
     * utctime : String
     */

    private String fileurl;
    private String utctime;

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

    /**
     * Uses a hand-built format, not JSON. With fileurl "a" and utctime "1" it gives
     * UpdateFileEntity{fileurl='a', utctime='1'}, and null fields print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "UpdateFileEntity{" +
                "fileurl='" + fileurl + '\'' +
                ", utctime='" + utctime + '\'' +
                '}';
    }

    public UpdateFileEntity() {
    }
}
