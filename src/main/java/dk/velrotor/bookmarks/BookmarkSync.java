/*
 * Keeps bookmarks in the local database in step with a server. toggleBookmark flips an article's
 * bookmark locally; when syncing is enabled, it uses NEW, DELETE and SYNCED statuses to queue the
 * change and may then hand the queued bookmarks to scheduleSync. scheduleSync runs performSync in
 * a background AsyncTask. performSync posts the queued bookmarks as JSON, marks them synced or
 * removes them, stores the server's sync time and applies the server's bookmark list. buildSyncUrl
 * reads the stored sync time back for the next request, and catalogs whose partial content is
 * Bookmarks are deleted once they hold no bookmarks.
 */
package dk.velrotor.bookmarks;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Bookmark;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.network.DownloadArticleImagesTask;
import com.velrotor.reader.base.network.DownloadManager;
import com.velrotor.reader.base.network.DownloadXml;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.storage.HtmlCache;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkSync {
  private static final String TAG = "a";

  /**
   * Package-level entry that delegates to the synchronized performSync; scheduleSync calls it from
   * its background task.
   */
  static boolean syncBookmarks(List<Bookmark> bookmarks) {
    return performSync(bookmarks);
  }

  /**
   * Returns whether the article counts as bookmarked afterwards, as judged by isBookmarked; the
   * local-only branch returns true after creating a bookmark and false after deleting one.
   */
  public static boolean toggleBookmark(Article article, boolean deleteCatalogIfEmpty) {
    final DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper();

    Bookmark bookmark;
    try {
      // Looked up by customer, catalog number, page and ref id; null means there is no local
      // record.
      bookmark = databaseHelper.getBookmark(article.getCustomer(), article.getCatalogNumber(), article.getPage(), article.getRefID());

      if (isBookmarksEnabled()) {
        if (bookmark != null) {
          switch (bookmark.getStatus()) {
            case NEW:
              // Bookmark was in the local cue for sync so it can be deleted
              databaseHelper.deleteBookmark(bookmark);
              // Removes the catalog's bookmark-only download if this was its last bookmark.
              deleteCatalogDownloadIfEmpty(bookmark);
              // Cleared so that the method returns false and the deleted record is not added to
              // the sync list.
              bookmark = null;
              break;
            case DELETE:
              // Bookmark has been marked for deletion so it can be added again
              databaseHelper.updateBookmark(bookmark, Bookmark.BookmarkStatus.NEW);
              break;
            case SYNCED:
              // Bookmark exist on server so it must be marked for deletion
              databaseHelper.updateBookmark(bookmark, Bookmark.BookmarkStatus.DELETE);
              break;
          }
        } else {
          // Bookmark does not exist at all, create it
          bookmark = new Bookmark(article.getCustomer(), article.getCatalogNumber(), article.getPage(), article.getRefID());
          databaseHelper.insertContainer(bookmark);
          // Tracked as a Cloud action, unlike the Local action in the branch where sync is
          // disabled.
          trackBookmarkAction(article, AbstractTracker.Action.Cloud);

          // If the article's catalog is not in the database, the catalog is downloaded and the
          // images of this bookmark's article are fetched.
          if (databaseHelper.getCatalog(article.getCustomer(), article.getCatalogNumber()) == null) {
            L.d(TAG, "An article in a deleted publication was bookmarked");
            downloadCatalogForBookmark(bookmark);
            downloadArticleImages(bookmark);
          }
        }

        // First find all bookmarks markes as NEW or DELETE
        if (deleteCatalogIfEmpty) {
          // A sync is scheduled only when deleteCatalogIfEmpty is true; otherwise the change keeps
          // its NEW or DELETE status in the database for a later sync to pick up.
          List<Bookmark> bookmarksToSync = loadBookmarksToSync(databaseHelper);
          // Add the bookmark that was just changed (if it wasn't handled already and removed)
          if (bookmark != null && !bookmarksToSync.contains(bookmark)) {
            bookmarksToSync.add(bookmark);
          }
          scheduleSync(bookmarksToSync);
        }

        // A null bookmark or a DELETE status gives false; NEW or SYNCED gives true.
        return isBookmarked(bookmark);
      } else { // Bookmarks not enabled. Simply add or delete locally
        if (bookmark != null) {
          // Delete, and handle locally
          databaseHelper.deleteBookmark(bookmark);
          deleteCatalogDownloadIfEmpty(bookmark);
          return false;
        } else {
          // Create bookmark, and handle locally
          databaseHelper.insertContainer(new Bookmark(article.getCustomer(), article.getCatalogNumber(), article.getPage(),
              article.getRefID()));
          trackBookmarkAction(article, AbstractTracker.Action.Local);
          return true;
        }
      }
    } finally {
      // Runs on every exit, including the local-only branch and exceptions. When the article has a
      // catalog and a template package exists for its customer and folder, the
      // dynamic_article_html disk cache is cleared and closed.
      if (article.getCatalog() != null && databaseHelper.getTemplatePackage(article.getCustomer(), article.getFolderID()) != null) {
        HtmlCache.HtmlCacheParams params = new HtmlCache.HtmlCacheParams(ContextHolder.Companion.getInstance().context, "dynamic_article_html");
        params.initDiskCacheOnCreate = true;
        HtmlCache htmlCache = new HtmlCache(params);
        htmlCache.clearCache();
        htmlCache.close();
      }
    }
  }

  /**
   * The last sync time saved by performSync is URL-encoded and put into the LAST_SYNC placeholder
   * of the syncUrl resource; until a sync time has been stored, the empty default is used.
   */
  private static String buildSyncUrl() {
    String latestSync = "";
    latestSync = Uri.encode(ReaderPreferenceUtilities.getPreferencesString("com.velrotor.reader.bookmarks_sync_time", latestSync));
    String url = URLHelper.enrichUrl(Replace.in(ContextHolder.Companion.getInstance().getAppResources().getString(BookmarkStringIds.syncUrl)))
        .replaceOptional("LAST_SYNC", latestSync)
        .format()
        .toString();
    return url;
  }

  /**
   * Deletes the catalog's download only when its partial content is Bookmarks and none of its
   * bookmarks remain; full downloads and missing catalogs are left alone.
   */
  private static void deleteCatalogDownloadIfEmpty(Bookmark bookmark) {
    Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog(bookmark.getCustomer(), bookmark.getCatalog());
    if (catalog != null) {
      if (catalog.getPartialContent() == AbstractCatalogData.PartialContent.Bookmarks) {
        if (DatabaseHelper.getDatabaseHelper().getBookmarks(catalog).size() == 0) {
          DownloadManager downloadManager = new DownloadManager();
          downloadManager.deleteDownload(catalog);
        }
      }
    }
  }

  /**
   * Returns an empty string for a null or empty list, otherwise a JSON array of each bookmark's
   * toJson, e.g. two bookmarks give "[{...},{...}]". A JSONException stops the loop, but the
   * entries added so far are still returned.
   */
  private static String bookmarksToJson(List<Bookmark> bookmarks) {
    String result = "";
    if (bookmarks != null && bookmarks.size() > 0) {
      JSONArray array = new JSONArray();
      try {
        for (Bookmark bookmark : bookmarks) {
          array.put(bookmark.toJson());
        }
      } catch (JSONException e) {
        L.e(TAG, e.getMessage(), e);
      }
      result = array.toString();
    }
    return result;
  }

  /**
   * Does nothing if the catalog already exists. Otherwise it formats the catalogXmlUrl resource
   * with customer and catalog, then parses and inserts the XML. If that produced any articles, it
   * downloads the catalog's template package. IO errors are only logged.
   */
  private static void downloadCatalogForBookmark(Bookmark bookmark) {
    if (DatabaseHelper.getDatabaseHelper().getCatalog(bookmark.getCustomer(), bookmark.getCatalog()) == null) {
      L.d(TAG, "Downloading catalog " + bookmark.getCustomer() + "/" + bookmark.getCatalog() + " for new bookmark " + bookmark
          .getRefID());
      String articleUrl = ContextHolder.Companion.getInstance().getAppResources()
          .getString(BookmarkStringIds.catalogXmlUrl, bookmark.getCustomer(), bookmark.getCatalog());
      List<Article> articleList;
      try {
        DownloadXml downloadXml = new DownloadXml(ContextHolder.Companion.getInstance().context, bookmark.getCustomer(), bookmark.getCatalog(), articleUrl, 0L, true);
        articleList = downloadXml.parseAndInsert();
        if (articleList != null && articleList.size() > 0) {
          Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog(bookmark.getCustomer(), bookmark.getCatalog());
          if (catalog != null) {
            new DownloadManager().downloadTemplatePackage(catalog);
          }
        }
      } catch (IOException e) {
        L.e(TAG, e.getMessage(), e);
      }
    }
  }

  /**
   * Selects the bookmarked article by ref id, e.g. ref id a'b becomes the clause refid = 'a''b'.
   * It calls doInBackground directly, so the images download on the current thread instead of
   * through an executor.
   */
  private static void downloadArticleImages(Bookmark bookmark) {
    Catalog catalog = DatabaseHelper.getDatabaseHelper().getCatalog(bookmark.getCustomer(), bookmark.getCatalog());
    // Quotes are doubled so the ref id stays inside the SQL string literal
    String refId = String.valueOf(bookmark.getRefID()).replace("'", "''");
    List<Article> articleList = DatabaseHelper.getDatabaseHelper().getArticles(catalog, "refid = '" + refId + "'");
    DownloadArticleImagesTask task = new DownloadArticleImagesTask();
    task.doInBackground(articleList);
  }

  /**
   * The pending local changes: bookmarks still marked NEW or DELETE; SYNCED ones are left out.
   */
  public static List<Bookmark> loadBookmarksToSync(DatabaseHelper databaseHelper) {
    return databaseHelper.getBookmarks(Bookmark.BookmarkStatus.NEW, Bookmark.BookmarkStatus.DELETE);
  }

  public static boolean isBookmarked(Bookmark bookmark) {
    return bookmark != null && bookmark.getStatus() != Bookmark.BookmarkStatus.DELETE;
  }

  /**
   * Does nothing unless the user has credentials, sync is enabled by resource and the network is
   * available; queued statuses then stay in the database for a later call.
   */
  public static void scheduleSync(final List<Bookmark> bookmarks) {
    // We sync when either adding or removing bookmarks.
    // If user is not logged in, don't attempt to sync, nor if network is unavailable.
    if (UserPreferences.Companion.instance().getHasCredentials() && isBookmarksEnabled() && NetworksUtility.isNetworkAvailable()) {
      // Runs on the thread pool executor, so several tasks can be in flight at once; performSync
      // is synchronized on the class, which makes their syncs run one after another.
      new AsyncTask<Void, Void, Boolean>() {

        @Override
        protected Boolean doInBackground(Void... params) {
          return syncBookmarks(bookmarks);
        }

        @Override
        protected void onPostExecute(Boolean result) {
          // onPostExecute runs on the main thread, where a short toast reports a failed sync; a
          // successful sync shows nothing.
          if (!result) {
            Toast.makeText(ContextHolder.Companion.getInstance().context, BookmarkStringIds.syncFailedMessage, Toast.LENGTH_SHORT).show();
          }
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  /**
   * Perform the actual sync.
   * <p>
   * This method is intended to be called on a worker thread.
   */
  private synchronized static boolean performSync(List<Bookmark> bookmarksToSync) {
    DatabaseHelper db = DatabaseHelper.getDatabaseHelper();
    String url = buildSyncUrl();
    // A null or empty list produces an empty request body.
    String postData = bookmarksToJson(bookmarksToSync);

    L.d(TAG, "Bookmark sync url: " + URLHelper.removePassword(url));
    L.d(TAG, "Bookmark sync request: " + postData);

    OkHttpClient client = OkHttpFactory.getClient();
    Request request = new Request.Builder()
        .url(url)
        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postData))
        .build();

    String responseString;
    Response response = null;
    try {
      response = client.newCall(request)
          .execute();
      // A non-2xx status ends the sync with false before any local state changes.
      if (!response.isSuccessful()) {
        L.d(TAG, "Bookmark sync failed with status " + response.code());
        return false;
      }
      responseString = response.body().string();
    } catch (IOException e) {
      L.e(TAG, e.getMessage(), e);
      return false;
    } finally {
      // Called on every path, including the early return; response is still null if execute threw.
      Utils.closeResponse(response);
    }

    L.d(TAG, "Bookmark sync response: " + responseString);

    try {
      // Both synctime and bookmarks must be present. A missing member throws JSONException before
      // any bookmark is marked, so the queued changes stay pending for the next sync.
      JSONObject result = new JSONObject(responseString);

      String syncTime = (String) result.get("synctime");
      JSONArray bookmarks = result.getJSONArray("bookmarks");

      // The bookmarks just sent are settled first; the saved sync time then goes into the next
      // buildSyncUrl request.
      markSyncedOrDeleted(db, bookmarksToSync);

      ReaderPreferenceUtilities.setPreferenceValue("com.velrotor.reader.bookmarks_sync_time", syncTime);
      L.d(TAG, "Setting last sync time " + syncTime);
      // Each server entry with DELETE status is removed locally, along with catalog cleanup. Any
      // other entry is inserted, its catalog is fetched if absent and its article images are
      // downloaded.
      for (int i = 0; i < bookmarks.length(); i++) {
        // Delete if entry is DELETE, insert otherwise
        Bookmark bookmark = Bookmark.json2bookmark((JSONObject) bookmarks.get(i));
        if (bookmark.getStatus() == Bookmark.BookmarkStatus.DELETE) {
          db.deleteBookmark(bookmark);
          deleteCatalogDownloadIfEmpty(bookmark);
        } else {
          db.insertContainer(bookmark);
          // In case bookmark is an older one, make sure we download data for article
          downloadCatalogForBookmark(bookmark);
          downloadArticleImages(bookmark);
        }
        L.d(TAG, "Handled: " + bookmark);
      }

      return true;
    } catch (JSONException e) {
      L.e(TAG, e.getMessage(), e);
      return false;
    }
  }

  /**
   * Reports the bookmark to TrackingUtilities with the Article type and the action's text, which
   * is Cloud or Local in this class.
   */
  private static void trackBookmarkAction(Article article, AbstractTracker.Action action) {
    TrackingUtilities.INSTANCE.trackBookmarkedArticle(article.getCatalog(), article, AbstractTracker.Type.Article,
                                                      action.getText());
  }

  /**
   * NEW bookmarks become SYNCED, and DELETE ones are removed along with their bookmark-only
   * catalog; SYNCED entries in the list are left as they are. The status is read from each
   * bookmark object in the list.
   */
  private static void markSyncedOrDeleted(DatabaseHelper databaseHelper, List<Bookmark> bookmarksToSync) {
    for (Bookmark bookmark : bookmarksToSync) {
      switch (bookmark.getStatus()) {
        case NEW:
          databaseHelper.updateBookmark(bookmark, Bookmark.BookmarkStatus.SYNCED);
          break;
        case DELETE:
          databaseHelper.deleteBookmark(bookmark);
          deleteCatalogDownloadIfEmpty(bookmark);
          break;
      }
    }
  }

  /**
   * Reads the syncEnabled boolean resource, which decides both the branch toggleBookmark takes and
   * whether scheduleSync does anything.
   */
  private static boolean isBookmarksEnabled() {
    return ContextHolder.Companion.getInstance().getAppResources().getBoolean(BookmarkBoolIds.syncEnabled);
  }
}
