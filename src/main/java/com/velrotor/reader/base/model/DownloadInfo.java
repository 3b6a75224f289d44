package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * The state of the download of an issue. Status codes follow the download manager's HTTP-like
 * convention: 190 pending, 192 running, 193 paused, 200 complete, 400 and above failed.
 */
public class DownloadInfo implements Serializable {

    public final String customer;
    public final int catalog;
    public int status;

    public DownloadInfo(String customer, int catalog, int status) {
        this.customer = customer;
        this.catalog = catalog;
        this.status = status;
    }

    public int getMStatus() {
        return status;
    }

    public int getStatusCode() {
        return status;
    }
}
