/*
 * Searches articles across catalogs through DatabaseHelper and joins the results into one list,
 * catalogs with the newest date first. searchArticles sorts the caller's list in place, then
 * queries each catalog that isCatalogAvailable accepts, skipping the others. The AsyncTask is
 * checked before each catalog, so a cancellation stops further queries.
 */
package com.velrotor.reader.ui;

import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.utils.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchHelper {

    /**
     * Returns an empty list when task is null, since a catalog is searched only while a non-null
     * task is not cancelled. A SQLiteException from one catalog is logged and the loop goes on, so
     * results can be partial.
     */
    public static ArrayList<Article> searchArticles(List<Catalog> cats, String query, AsyncTask task) {
        ArrayList<Article> resArticles = new ArrayList<Article>();
        DatabaseHelper dbh = DatabaseHelper.getInstance();
        // Sort the catalogs.
        sortByDateDesc(cats);
        // Perform the search loop
        for(Catalog cat : cats) {
            if (task != null && !task.isCancelled()) {
                if(dbh.isCatalogAvailable(cat, null)) {
                    try {
                        ArrayList<Article> arts = dbh.searchArticles(query, cat);
                        if (arts.size() > 0) {
                            resArticles.addAll(arts);
                        }
                    } catch (SQLiteException sex) {
                        L.error(SearchHelper.class.getSimpleName(), sex.getMessage(), sex);
                    }
                }
            }
        }
        return resArticles;
    }

    /**
     * Sorts in place, newest first: when catalog A has an earlier date than B,
     * endDate.compareTo(startDate) is positive, so B is placed before A.
     */
    private static void sortByDateDesc(List<Catalog> catalogs) {
        Collections.sort(catalogs, new Comparator<Catalog>() {
            @Override
            public int compare(Catalog catalog, Catalog catalog2) {
                String date = catalog.getDate();
                String date2 = catalog2.getDate();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date startDate = parseOrNull(sdf, date);
                Date endDate = parseOrNull(sdf, date2);

                if (startDate == null || endDate == null) {
                    // A date that fails to parse sorts after every parsed date, and such
                    // catalogs compare as equal to each other.
                    return startDate == null ? (endDate == null ? 0 : 1) : -1;
                }
                return endDate.compareTo(startDate);
            }
        });
    }

    /**
     * Returns null instead of throwing when the text does not match the yyyy-MM-dd pattern, after
     * printing the stack trace.
     */
    private static Date parseOrNull(SimpleDateFormat sdf, String date) {
        try {
            return sdf.parse(date);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
