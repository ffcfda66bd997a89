/*
 * Mutable holder for the update check reply: a download url, a message and three integer fields.
 * The ints default to 0 when never set, so an unset forceupdate reads as not forced.
 */
package com.brasavo.waimai_send.domin;

/**
 * App version info (controller.do?execute, ids=getVersionCode). forceupdate 1 forces the update.
 */
public class Version {
    private String download_url;
    private String message;
    /**
     * min_version and current_version are plain ints with no relation enforced here. Nothing
     * checks that min_version is at most current_version.
     */
    private int min_version;
    private int current_version;
    private int forceupdate;

    public Version() {
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMin_version() {
        return min_version;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    public int getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(int current_version) {
        this.current_version = current_version;
    }

    public int getForceupdate() {
        return forceupdate;
    }

    public void setForceupdate(int forceupdate) {
        this.forceupdate = forceupdate;
    }
}
