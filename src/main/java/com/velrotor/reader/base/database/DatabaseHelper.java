/*
 * Stores downloaded issues, their pages and articles, bookmarks and template packages in a
 * hand-written SQLite schema. Catalogs and articles are kept twice: a few plain columns for
 * filtering and sorting, plus the whole object serialized into a data blob that readers
 * deserialize. All reads and writes go through one static OpenHelper resolved from the current
 * context, so instances hold no state of their own. Most rows are addressed by the customer and
 * catalog pair through the shared KEY clause and key() arguments. Multi-step writes run in one
 * transaction, and blobs that fail to deserialize are logged and skipped.
 */
package com.velrotor.reader.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.model.AbstractCatalogData;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Bookmark;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.templatepackage.TemplatePackage;
import com.velrotor.reader.base.utils.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The local database of downloaded catalogs (issues) with their pages and articles, the
 * bookmarks, and the template packages the articles are shown with.
 * <p>
 * Every instance works on one shared connection, so {@link #getInstance()},
 * {@link #getDatabaseHelper()} and {@code new DatabaseHelper()} all see the same data.
 */
public class DatabaseHelper {
    private static final String TAG = "DatabaseHelper";

    static final String DATABASE_NAME = "reader.db";
    static final int DATABASE_VERSION = 1;

    static final String TABLE_CATALOGS = "catalogs";
    static final String TABLE_PAGES = "pages";
    static final String TABLE_ARTICLES = "articles";
    static final String TABLE_BOOKMARKS = "bookmarks";
    static final String TABLE_TEMPLATE_PACKAGES = "templatepackages";

    /**
     * Two placeholders filled by key(); the catalog number is bound as text, but the INTEGER
     * affinity of the catalog column makes SQLite compare it as a number, so catalog 7 matches the
     * argument "7".
     */
    private static final String KEY = "customer = ? AND catalog = ?";

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile DatabaseHelper instance;
    /**
     * Replaced by openHelper() whenever the current context differs; guarded by that method's
     * class lock.
     */
    private static OpenHelper openHelper;

    /**
     * The unsynchronized first test skips the lock once the instance exists; the second test
     * inside the lock keeps two racing threads from each creating one.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper();
                }
            }
        }
        return instance;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return getInstance();
    }

    public DatabaseHelper() {
    }

    /**
     * SQLiteOpenHelper opens reader.db lazily on the first readable or writable request and calls
     * onCreate only when the file has no schema yet.
     */
    private static final class OpenHelper extends SQLiteOpenHelper {
        final Context context;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // UNIQUE (customer, catalog) makes every KEY lookup hit at most one catalog row;
            // teaserversion is written only by setTeaserVersion, never by catalogValues.
            db.execSQL("CREATE TABLE " + TABLE_CATALOGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL, "
                    + "catalog INTEGER NOT NULL, title TEXT, published TEXT, partialcontent TEXT, locked INTEGER NOT NULL DEFAULT 0, "
                    + "autodeleteprevention INTEGER NOT NULL DEFAULT 0, teaserversion INTEGER NOT NULL DEFAULT 0, data BLOB, "
                    + "UNIQUE (customer, catalog))");
            // The primary key on customer, catalog and page lets insertPage replace a page's row
            // instead of adding a second one.
            db.execSQL("CREATE TABLE " + TABLE_PAGES + " (customer TEXT NOT NULL, catalog INTEGER NOT NULL, page INTEGER NOT NULL, "
                    + "filename TEXT, thumbnail TEXT, downloaded INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (customer, catalog, page))");
            // A refid unique per catalog is what lets REPLACE in insertContainer overwrite an
            // article stored again under the same refid; the replacing row gets a new _id.
            db.execSQL("CREATE TABLE " + TABLE_ARTICLES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer TEXT NOT NULL, "
                    + "catalog INTEGER NOT NULL, refid TEXT NOT NULL, page INTEGER NOT NULL DEFAULT 0, title TEXT, content TEXT, "
                    + "promoted INTEGER NOT NULL DEFAULT 0, data BLOB, UNIQUE (customer, catalog, refid))");
            // The bookmark key leaves out page, so a catalog holds at most one bookmark per refid,
            // whatever its page.
            db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (customer TEXT NOT NULL, catalog INTEGER NOT NULL, page INTEGER NOT NULL, "
                    + "refid TEXT NOT NULL, status TEXT NOT NULL, PRIMARY KEY (customer, catalog, refid))");
            db.execSQL("CREATE TABLE " + TABLE_TEMPLATE_PACKAGES + " (customer TEXT NOT NULL, folderid TEXT NOT NULL, hash TEXT, "
                    + "path TEXT, PRIMARY KEY (customer, folderid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The open helper of the application's context (a new context, as in a new process, gets its own). */
    private static synchronized OpenHelper openHelper() {
        Context context = ContextHolder.Companion.getInstance().getContext();
        // The comparison is by reference: a context object other than the cached helper's builds a
        // fresh helper, and so a fresh connection, on this call.
        if (openHelper == null || openHelper.context != context) {
            openHelper = new OpenHelper(context);
        }
        return openHelper;
    }

    private SQLiteDatabase readable() {
        return openHelper().getReadableDatabase();
    }

    private SQLiteDatabase writable() {
        return openHelper().getWritableDatabase();
    }

    /**
     * Argument pair for KEY: ("c1", 12) gives {"c1", "12"}.
     */
    private static String[] key(String customer, int catalog) {
        return new String[]{customer, String.valueOf(catalog)};
    }

    // ---------------------------------------------------------------- catalogs

    public Catalog getCatalog(String customer, int catalog) {
        // Because of the UNIQUE constraint the list has zero or one element; null means the
        // catalog is not stored or its blob could not be read.
        List<Catalog> catalogs = queryCatalogs(readable(), KEY, key(customer, catalog), null);
        return catalogs.isEmpty() ? null : catalogs.get(0);
    }

    public Catalog findCatalog(String customer, int catalog) {
        return getCatalog(customer, catalog);
    }

    /**
     * Catalogs matching a where clause, in the given order (both plain SQL, either may be null).
     * The columns argument is there for the callers' form; whole catalogs are always read.
     */
    public List<Catalog> getCatalogs(String[] columns, String orderBy, String where) {
        return queryCatalogs(readable(), where, null, orderBy);
    }

    private List<Catalog> queryCatalogs(SQLiteDatabase db, String where, String[] args, String orderBy) {
        List<Catalog> result = new ArrayList<>();
        // Only _id and the blob are read; every other catalog field comes from the deserialized
        // object, so the plain columns serve only filtering and sorting.
        try (Cursor c = db.query(TABLE_CATALOGS, new String[]{"_id", "data"}, where, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                // fromBytes returns null for a missing or unreadable blob, and such rows are left
                // out of the result rather than failing the whole query.
                Catalog catalog = (Catalog) fromBytes(c.getBlob(1));
                if (catalog != null) {
                    // The database id is set from _id after deserializing, so it reflects the row
                    // the object was read from, not whatever the blob held.
                    catalog.setDatabaseID(c.getLong(0));
                    result.add(catalog);
                }
            }
        }
        return result;
    }

    private static ContentValues catalogValues(Catalog catalog) {
        ContentValues values = new ContentValues();
        values.put("customer", catalog.getCustomer());
        values.put("catalog", catalog.getCatalog());
        values.put("title", catalog.getTitle());
        values.put("published", catalog.getPublished());
        // The enum is stored by name, which isCatalogAvailable compares against; a null
        // partial-content state becomes NULL and never counts as available.
        values.put("partialcontent", catalog.getPartialContent() == null ? null : catalog.getPartialContent().name());
        values.put("locked", catalog.isLocked() ? 1 : 0);
        values.put("autodeleteprevention", catalog.getAutoDeletePrevention() ? 1 : 0);
        // The blob is a snapshot of the whole object at write time; columns and blob agree only as
        // long as each write sets both.
        values.put("data", toBytes(catalog));
        return values;
    }

    /** Writes the catalog's current state over its stored row; false when it is not stored. */
    public boolean updateCatalog(Catalog catalog) {
        // update returns the number of changed rows: 0 when no row has this customer and catalog,
        // otherwise 1 given the unique key.
        return writable().update(TABLE_CATALOGS, catalogValues(catalog), KEY, key(catalog.getCustomer(), catalog.getCatalog())) > 0;
    }

    public void updateCatalogPreventAutoDeleteState(Catalog catalog) {
        // The flag column and a fresh blob are written together so readers of either see the same
        // value; nothing happens when the catalog is not stored.
        ContentValues values = new ContentValues();
        values.put("autodeleteprevention", catalog.getAutoDeletePrevention() ? 1 : 0);
        values.put("data", toBytes(catalog));
        writable().update(TABLE_CATALOGS, values, KEY, key(catalog.getCustomer(), catalog.getCatalog()));
    }

    /** Removes a catalog with its pages and articles; its bookmarks stay. */
    public void deleteCatalog(Catalog catalog) {
        SQLiteDatabase db = writable();
        String[] args = key(catalog.getCustomer(), catalog.getCatalog());
        // The three deletes commit together or not at all: endTransaction rolls back unless
        // setTransactionSuccessful ran, so an exception in any delete leaves all three tables as
        // they were.
        db.beginTransaction();
        try {
            db.delete(TABLE_PAGES, KEY, args);
            db.delete(TABLE_ARTICLES, KEY, args);
            db.delete(TABLE_CATALOGS, KEY, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The teaser data version stored for a catalog, 0 when the catalog is not stored. */
    public int getTeaserVersion(String customer, int catalog) {
        try (Cursor c = readable().query(TABLE_CATALOGS, new String[]{"teaserversion"}, KEY, key(customer, catalog), null, null, null)) {
            // moveToFirst fails when no row matches, which yields 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public void setTeaserVersion(String customer, int catalog, int teaserVersion) {
        ContentValues values = new ContentValues();
        values.put("teaserversion", teaserVersion);
        // No row is created: with no stored catalog the update changes nothing and
        // getTeaserVersion keeps returning 0.
        writable().update(TABLE_CATALOGS, values, KEY, key(customer, catalog));
    }

    /** True when articles of the catalog are stored. The database argument may be null. */
    public boolean hasContent(Catalog catalog, SQLiteDatabase db) {
        // A caller already holding a database can pass it in; null falls back to readable().
        return count(db != null ? db : readable(), TABLE_ARTICLES, KEY, key(catalog.getCustomer(), catalog.getCatalog())) > 0;
    }

    /**
     * True when the catalog is stored as fully downloaded content, so its articles can be read
     * and searched. The database argument may be null.
     */
    public boolean isCatalogAvailable(Catalog catalog, SQLiteDatabase db) {
        return count(db != null ? db : readable(), TABLE_CATALOGS, KEY + " AND partialcontent = ?",
                new String[]{catalog.getCustomer(), String.valueOf(catalog.getCatalog()),
                        AbstractCatalogData.PartialContent.Full.name()}) > 0;
    }

    /** True when every page of the catalog is on the device. */
    public boolean isCached(Catalog catalog) {
        String[] args = key(catalog.getCustomer(), catalog.getCatalog());
        SQLiteDatabase db = readable();
        // Two counts: at least one page row, and none still at downloaded = 0. Three pages with
        // one still at 0 give false; a catalog with no page rows gives false too.
        return count(db, TABLE_PAGES, KEY, args) > 0 && count(db, TABLE_PAGES, KEY + " AND downloaded = 0", args) == 0;
    }

    /** True when the catalog holds the article and all its pages are on the device. */
    public boolean isCatalogReady(Catalog catalog, String refId) {
        return containsArticle(catalog, refId) && isCached(catalog);
    }

    public boolean containsArticle(Catalog catalog, String refId) {
        // A null refId short-circuits to false without querying.
        return refId != null && count(readable(), TABLE_ARTICLES, KEY + " AND refid = ?",
                new String[]{catalog.getCustomer(), String.valueOf(catalog.getCatalog()), refId}) > 0;
    }

    private static long count(SQLiteDatabase db, String table, String where, String[] args) {
        // COUNT(*) yields exactly one row even with no matches, so the 0 fallback only guards an
        // empty cursor.
        try (Cursor c = db.query(table, new String[]{"COUNT(*)"}, where, args, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    // ---------------------------------------------------------------- pages

    /** Records a page of a catalog with its file names; it counts as not downloaded until marked. */
    public void insertPage(String customer, int catalog, int page, String fileName, String thumbnail) {
        ContentValues values = new ContentValues();
        values.put("customer", customer);
        values.put("catalog", catalog);
        values.put("page", page);
        values.put("filename", fileName);
        values.put("thumbnail", thumbnail);
        // REPLACE deletes any row with the same customer, catalog and page before inserting;
        // downloaded is not in the values, so it takes its default 0 and recording a page again
        // marks it undownloaded.
        writable().insertWithOnConflict(TABLE_PAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void setPageDownloaded(String customer, int catalog, int page, boolean downloaded) {
        ContentValues values = new ContentValues();
        values.put("downloaded", downloaded ? 1 : 0);
        // Changes only an existing page row; a page never recorded by insertPage stays absent.
        writable().update(TABLE_PAGES, values, KEY + " AND page = ?",
                new String[]{customer, String.valueOf(catalog), String.valueOf(page)});
    }

    /** Numbers of the catalog's pages that are not on the device yet, in page order. */
    public List<Integer> getUndownloadedPages(Catalog catalog) {
        List<Integer> pages = new ArrayList<>();
        try (Cursor c = readable().query(TABLE_PAGES, new String[]{"page"}, KEY + " AND downloaded = 0",
                key(catalog.getCustomer(), catalog.getCatalog()), null, null, "page")) {
            while (c.moveToNext()) {
                pages.add(c.getInt(0));
            }
        }
        return pages;
    }

    /** The file name of a page's thumbnail, or null when the page is not stored. */
    public String getThumbnailForPage(Catalog catalog, int page) {
        try (Cursor c = readable().query(TABLE_PAGES, new String[]{"thumbnail"}, KEY + " AND page = ?",
                new String[]{catalog.getCustomer(), String.valueOf(catalog.getCatalog()), String.valueOf(page)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // ---------------------------------------------------------------- articles

    /** The catalog's articles matching a where clause (plain SQL, may be null), in page order. */
    public ArrayList<Article> getArticles(Catalog catalog, String where) {
        // The extra clause is wrapped in parentheses so an OR in it stays within this catalog:
        // "page = 1 OR page = 2" becomes "customer = ? AND catalog = ? AND (page = 1 OR page =
        // 2)".
        String selection = KEY + (where == null ? "" : " AND (" + where + ")");
        return queryArticles(selection, key(catalog.getCustomer(), catalog.getCatalog()), catalog);
    }

    /** The catalog's promoted article (its top story), or null when it has none. */
    public Article getPromotedArticle(Catalog catalog) {
        // When several rows are promoted, the first by page and then by _id wins.
        List<Article> articles = queryArticles(KEY + " AND promoted = 1", key(catalog.getCustomer(), catalog.getCatalog()), catalog);
        return articles.isEmpty() ? null : articles.get(0);
    }

    /** The catalog's articles whose title or text contains the query, ignoring case, in page order. */
    public ArrayList<Article> searchArticles(String query, Catalog catalog) {
        // Backslashes are doubled first so the escapes added next are not escaped again; then %
        // and _ lose their wildcard meaning. The query 50%_off becomes %50\%\_off%, matching that
        // literal text anywhere in title or content.
        String pattern = "%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return queryArticles(KEY + " AND (title LIKE ? ESCAPE '\\' OR content LIKE ? ESCAPE '\\')",
                new String[]{catalog.getCustomer(), String.valueOf(catalog.getCatalog()), pattern, pattern}, catalog);
    }

    private ArrayList<Article> queryArticles(String where, String[] args, Catalog catalog) {
        ArrayList<Article> result = new ArrayList<>();
        // Rows come ordered by page, then by _id, which rises with insertion, so articles of one
        // page keep the order they were stored in.
        try (Cursor c = readable().query(TABLE_ARTICLES, new String[]{"data"}, where, args, null, null, "page, _id")) {
            while (c.moveToNext()) {
                Article article = (Article) fromBytes(c.getBlob(0));
                if (article != null) {
                    // articleValues clears the catalog before serializing, so the caller's catalog
                    // object is attached to each article read here.
                    article.setCatalog(catalog);
                    result.add(article);
                }
            }
        }
        return result;
    }

    private static ContentValues articleValues(Article article) {
        ContentValues values = new ContentValues();
        values.put("customer", article.getCustomer());
        values.put("catalog", article.getCatalogNumber());
        values.put("refid", article.getRefID());
        values.put("page", article.getPage());
        values.put("title", article.getTitle());
        values.put("content", article.getContent());
        values.put("promoted", article.isPromoted() ? 1 : 0);
        // The catalog is cleared only while serializing and set back afterwards, so the blob does
        // not carry it and the caller's article is left as it was.
        Catalog catalog = article.getCatalog();
        article.setCatalog(null);
        values.put("data", toBytes(article));
        article.setCatalog(catalog);
        return values;
    }

    // ---------------------------------------------------------------- bookmarks

    public Bookmark getBookmark(String customer, int catalog, int page, String refId) {
        // Page is matched as well as the key columns, so a bookmark stored under another page for
        // the same refid is not found.
        List<Bookmark> bookmarks = queryBookmarks("customer = ? AND catalog = ? AND page = ? AND refid = ?",
                new String[]{customer, String.valueOf(catalog), String.valueOf(page), refId});
        return bookmarks.isEmpty() ? null : bookmarks.get(0);
    }

    /** The catalog's bookmarks, leaving out those marked for deletion. */
    public List<Bookmark> getBookmarks(Catalog catalog) {
        // Bookmarks marked DELETE stay in the table until deleteBookmark removes them, and are
        // hidden here.
        return queryBookmarks(KEY + " AND status != ?", new String[]{catalog.getCustomer(), String.valueOf(catalog.getCatalog()),
                Bookmark.BookmarkStatus.DELETE.name()});
    }

    /** All bookmarks with one of the given states. */
    public List<Bookmark> getBookmarks(Bookmark.BookmarkStatus... statuses) {
        // One placeholder per status: two statuses give "status IN (?, ?)" with their names as
        // arguments; no statuses give "status IN ()", which SQLite accepts and which matches
        // nothing.
        StringBuilder where = new StringBuilder("status IN (");
        String[] args = new String[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = statuses[i].name();
        }
        return queryBookmarks(where.append(')').toString(), args);
    }

    private List<Bookmark> queryBookmarks(String where, String[] args) {
        List<Bookmark> result = new ArrayList<>();
        try (Cursor c = readable().query(TABLE_BOOKMARKS, new String[]{"customer", "catalog", "page", "refid", "status"},
                where, args, null, null, null)) {
            while (c.moveToNext()) {
                Bookmark bookmark = new Bookmark(c.getString(0), c.getInt(1), c.getInt(2), c.getString(3));
                // The stored name goes through valueOf, which throws IllegalArgumentException for
                // a name that is not a BookmarkStatus constant.
                bookmark.setStatus(Bookmark.BookmarkStatus.valueOf(c.getString(4)));
                result.add(bookmark);
            }
        }
        return result;
    }

    /** Sets a bookmark's state, stored and on the object. */
    public void updateBookmark(Bookmark bookmark, Bookmark.BookmarkStatus status) {
        // The object's status changes even when no stored row matches the update.
        bookmark.setStatus(status);
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        writable().update(TABLE_BOOKMARKS, values, KEY + " AND refid = ?",
                new String[]{bookmark.getCustomer(), String.valueOf(bookmark.getCatalog()), bookmark.getRefID()});
    }

    public void deleteBookmark(Bookmark bookmark) {
        // The row is removed outright, unlike updateBookmark with DELETE, which only marks it.
        writable().delete(TABLE_BOOKMARKS, KEY + " AND refid = ?",
                new String[]{bookmark.getCustomer(), String.valueOf(bookmark.getCatalog()), bookmark.getRefID()});
    }

    /**
     * The stored articles that are bookmarked (not marked for deletion), each with its catalog.
     */
    public List<Article> getBookmarkedArticles() {
        List<Article> result = new ArrayList<>();
        List<Catalog> catalogs = new ArrayList<>();
        // The join keeps only bookmarks whose article is stored; ordering by catalog descending
        // puts the highest catalog numbers first, then page and insertion order within each.
        try (Cursor c = readable().rawQuery("SELECT a.customer, a.catalog, a.data FROM " + TABLE_ARTICLES + " a JOIN "
                + TABLE_BOOKMARKS + " b ON a.customer = b.customer AND a.catalog = b.catalog AND a.refid = b.refid "
                + "WHERE b.status != ? ORDER BY a.catalog DESC, a.page, a._id", new String[]{Bookmark.BookmarkStatus.DELETE.name()})) {
            while (c.moveToNext()) {
                Article article = (Article) fromBytes(c.getBlob(2));
                if (article == null) {
                    continue;
                }
                Catalog catalog = null;
                // Catalogs already found are reused, so each found catalog is deserialized once
                // per call rather than once per article.
                for (Catalog known : catalogs) {
                    if (known.getCustomer().equals(c.getString(0)) && known.getCatalog() == c.getInt(1)) {
                        catalog = known;
                    }
                }
                if (catalog == null) {
                    // A catalog with no stored row leaves the article's catalog null; the article
                    // is still returned.
                    catalog = getCatalog(c.getString(0), c.getInt(1));
                    if (catalog != null) {
                        catalogs.add(catalog);
                    }
                }
                article.setCatalog(catalog);
                result.add(article);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- template packages

    public List<TemplatePackage> getTemplatePackages() {
        return queryTemplatePackages(null, null);
    }

    public TemplatePackage getTemplatePackage(String customer, String folderId) {
        List<TemplatePackage> packages = queryTemplatePackages("customer = ? AND folderid = ?", new String[]{customer, folderId});
        return packages.isEmpty() ? null : packages.get(0);
    }

    public TemplatePackage getTemplatePackage(String customer, long folderId) {
        // folderid is a TEXT column, so the number is matched as its decimal string: 42 as "42".
        return getTemplatePackage(customer, String.valueOf(folderId));
    }

    private List<TemplatePackage> queryTemplatePackages(String where, String[] args) {
        List<TemplatePackage> result = new ArrayList<>();
        try (Cursor c = readable().query(TABLE_TEMPLATE_PACKAGES, new String[]{"customer", "folderid", "hash", "path"},
                where, args, null, null, "customer, folderid")) {
            while (c.moveToNext()) {
                result.add(new TemplatePackage(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- inserting

    /**
     * Stores a catalog, an article, a bookmark or a template package, replacing the stored one
     * with the same key. A catalog keeps its row (and database id) and teaser version.
     */
    public void insertContainer(Object container) {
        SQLiteDatabase db = writable();
        if (container instanceof Catalog) {
            Catalog catalog = (Catalog) container;
            ContentValues values = catalogValues(catalog);
            // Update first and insert only when no row changed: REPLACE would delete the old row,
            // giving a new _id and resetting teaserversion, which catalogValues does not set.
            if (db.update(TABLE_CATALOGS, values, KEY, key(catalog.getCustomer(), catalog.getCatalog())) == 0) {
                // insertOrThrow raises SQLException on failure instead of returning -1.
                db.insertOrThrow(TABLE_CATALOGS, null, values);
            }
        } else if (container instanceof Article) {
            db.insertWithOnConflict(TABLE_ARTICLES, null, articleValues((Article) container), SQLiteDatabase.CONFLICT_REPLACE);
        } else if (container instanceof Bookmark) {
            Bookmark bookmark = (Bookmark) container;
            ContentValues values = new ContentValues();
            values.put("customer", bookmark.getCustomer());
            values.put("catalog", bookmark.getCatalog());
            values.put("page", bookmark.getPage());
            values.put("refid", bookmark.getRefID());
            values.put("status", bookmark.getStatus().name());
            db.insertWithOnConflict(TABLE_BOOKMARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else if (container instanceof TemplatePackage) {
            TemplatePackage templatePackage = (TemplatePackage) container;
            ContentValues values = new ContentValues();
            values.put("customer", templatePackage.getCustomer());
            values.put("folderid", templatePackage.getFolderID());
            values.put("hash", templatePackage.getHash());
            values.put("path", templatePackage.getPath());
            db.insertWithOnConflict(TABLE_TEMPLATE_PACKAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            // Also reached for null, since instanceof is false for null.
            throw new IllegalArgumentException("Cannot store " + container);
        }
    }

    /** Stores a downloaded catalog with all its articles in one transaction. */
    public void insertCatalog(Catalog catalog, List<Article> articles) {
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            insertContainer(catalog);
            // After the catalog row is written, all its stored articles are deleted, so articles
            // missing from the new list do not survive; pages and bookmarks are left as they are.
            db.delete(TABLE_ARTICLES, KEY, key(catalog.getCustomer(), catalog.getCatalog()));
            // Each insertContainer call runs inside this transaction; if any throws,
            // endTransaction rolls back the catalog row and the deletion as well.
            for (Article article : articles) {
                insertContainer(article);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] toBytes(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so its buffered bytes are flushed into the
        // array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // A non-serializable object surfaces as NotSerializableException, which is an
            // IOException, and is rethrown unchecked.
            throw new IllegalStateException("Cannot store " + object, e);
        }
        return bytes.toByteArray();
    }

    private static Object fromBytes(byte[] data) {
        // A NULL data column maps to null, which callers treat like an unreadable row and skip.
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Corrupt bytes or a class that can no longer be loaded drop only this one item
            // instead of failing the query.
            L.e(TAG, "Skipping a stored item that cannot be read: " + e.getMessage(), e);
            return null;
        }
    }
}
