package com.velrotor.reader.base.model;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.network.DownloadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * State of one issue's download. The status codes are those of the platform's download manager: 190 pending,
 * 192 running, 193 paused, 200 done, 4xx failed.
 */
public class DownloadInfo {
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FAILED = 400;
    public static final int STATUS_UNAUTHORIZED = 401;

    public final String customer;
    public final int catalog;
    public volatile int mStatus = STATUS_PENDING;
    public volatile int pagesDownloaded;
    public volatile int pagesTotal;
    /** Page number -> page image url, from the catalog XML. */
    public final Map<Integer, String> pageUrls = new ConcurrentHashMap<>();

    public DownloadInfo(String customer, int catalog) {
        this.customer = customer;
        this.catalog = catalog;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getStatusCode() {
        return mStatus;
    }

    /**
     * Hands a pending or paused download to the executor, which authenticates the saved user for the issue (when
     * an authenticate manager is given) and then downloads it. False when the download is running or finished.
     */
    public synchronized boolean startDownloadIfReady(Executor executor, AuthenticateManager authenticateManager) {
        if (mStatus != STATUS_PENDING && mStatus != STATUS_PAUSED) {
            return false;
        }
        mStatus = STATUS_RUNNING;
        executor.execute(() -> new DownloadManager().runDownload(this, authenticateManager));
        return true;
    }
}
