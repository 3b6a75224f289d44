/*
 * Walks every list, article and image and fetches each missing image file with
 * DownloadManager.fetchToFile. DownloadManager.runDownload calls doInBackground directly on its
 * own thread after the pages are done.
 */
package com.velrotor.reader.base.network;

import android.os.AsyncTask;

import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Downloads the images of articles into Storage, under the names the readers look them up by. */
public class DownloadArticleImagesTask extends AsyncTask<List<Article>, Void, Void> {
    private static final String TAG = "DownloadArticleImages";

    /**
     * SafeVarargs is allowed only on final, static or private methods, hence final; the lists are
     * only read.
     */
    @SafeVarargs
    @Override
    public final Void doInBackground(List<Article>... articleLists) {
        for (List<Article> articles : articleLists) {
            // Null lists and articles without images are skipped instead of failing the batch.
            if (articles == null) {
                continue;
            }
            for (Article article : articles) {
                List<Image> images = article.getImages();
                if (images == null) {
                    continue;
                }
                for (Image image : images) {
                    String url = image.getUrl(false);
                    File file = Storage.getInstance().getFile(image.getFileName(url));
                    // An image already on disk is not fetched again, so a repeated run only fills
                    // the gaps.
                    if (file.exists()) {
                        continue;
                    }
                    try {
                        DownloadManager.fetchToFile(url, file);
                    } catch (IOException e) {
                        // A failed image is logged, and the loop goes on with the next one.
                        L.e(TAG, "Image " + url + " of article " + article.getRefID() + " not downloaded", e);
                    }
                }
            }
        }
        return null;
    }
}
