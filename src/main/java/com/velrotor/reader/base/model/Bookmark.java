package com.velrotor.reader.base.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A bookmarked article: kept locally and synchronised with the server by its status. */
public class Bookmark implements Serializable {

    public enum BookmarkStatus {
        /** Added locally, not yet on the server. */
        NEW,
        /** On the server. */
        SYNCED,
        /** Removed locally, still to be removed on the server. */
        DELETE
    }

    private final String customer;
    private final int catalog;
    private final int page;
    private final String refID;
    private BookmarkStatus status;

    public Bookmark(String customer, int catalog, int page, String refID) {
        this(customer, catalog, page, refID, BookmarkStatus.NEW);
    }

    public Bookmark(String customer, int catalog, int page, String refID, BookmarkStatus status) {
        this.customer = customer;
        this.catalog = catalog;
        this.page = page;
        this.refID = refID;
        this.status = status;
    }

    public String getCustomer() {
        return customer;
    }

    public int getCatalog() {
        return catalog;
    }

    public int getPage() {
        return page;
    }

    public String getRefID() {
        return refID;
    }

    public BookmarkStatus getStatus() {
        return status;
    }

    public void setStatus(BookmarkStatus status) {
        this.status = status;
    }

    /** The bookmark as the sync request sends it. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("customer", customer);
        json.put("catalog", catalog);
        json.put("page", page);
        json.put("refid", refID);
        json.put("deleted", status == BookmarkStatus.DELETE);
        return json;
    }

    /** A bookmark as the sync response sends it (the form {@link #toJson()} writes). */
    public static Bookmark json2bookmark(JSONObject json) throws JSONException {
        return new Bookmark(json.getString("customer"), json.getInt("catalog"), json.getInt("page"),
                json.optString("refid", null),
                json.optBoolean("deleted", false) ? BookmarkStatus.DELETE : BookmarkStatus.SYNCED);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bookmark)) {
            return false;
        }
        Bookmark other = (Bookmark) o;
        return catalog == other.catalog && page == other.page && customer.equals(other.customer)
                && String.valueOf(refID).equals(String.valueOf(other.refID));
    }

    @Override
    public int hashCode() {
        return (customer + "/" + catalog + "/" + page + "/" + refID).hashCode();
    }
}
