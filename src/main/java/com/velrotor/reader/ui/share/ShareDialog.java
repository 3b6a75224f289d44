/*
 * Builds and shows a share chooser for either an article or an RSS item, then hands the chosen app
 * an explicit send intent. Sharing an article first fetches a token on a background thread and
 * builds the share link from it; sharing an RSS item uses the item's own URL right away. The
 * chooser lists mail handlers (flagged as email) and plain-text send targets, merged without
 * duplicates, plus a copy-to-clipboard entry, all sorted by label. The show methods store the
 * item, link and sharing type in static fields, and the launch and styling methods read them
 * later, so the most recent show call decides what every open chooser shares.
 */
package com.velrotor.reader.ui.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.NetworksUtility;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.ui.ChooserArrayAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog {
    private static final String TAG = "ShareDialog";

    private static final String SMS = "com.android.mms";
    private static final String GOOGLE_PLUS = "com.google.android.apps.plus";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String LINKEDIN = "com.linkedin.android";
    private static final String TWITTER = "com.twitter.android";

    /**
     * Static, so shared by all instances; each show method overwrites them, and
     * `invokeApplication` and the styling methods read them when an entry is picked.
     */
    private static Article mArticle;
    private static FullRSS mRssItem;
    private static String mLink;
    private static AbstractTracker.Type mSharingType;

    /**
     * Kept per instance only so a second chooser is not stacked over one that is still showing.
     */
    private AlertDialog mShareDialog;

    /**
     * Runs the token fetch and link building in `doInBackground`, then in `onPostExecute` on the
     * UI thread stores the link and opens the chooser. This ordering means the chooser never
     * appears before `mLink` holds the article link.
     */
    public void showArticleSharingDialog(final Activity activity, final Article article) {
        mSharingType = AbstractTracker.Type.Article;
        mRssItem = null;
        mArticle = article;

        (new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {

                // When offline the link becomes empty, but the chooser is still shown with that
                // empty link.
                if (NetworksUtility.noNetworkAvailable()) {
                    return "";
                }

                AppResources resources = Application.getAppResources();
                // Token request URL, filled from its string template with the article's customer
                // and reference.
                final String tokenUrl = URLHelper.enrichUrl(Replace.in(resources.getString(R.string.url_social_sharing_generate_token)))
                        .replaceOptional("CUSTOMER", article.getCustomer())
                        .replaceOptional("ARTICLE_REF", article.getRefID())
                        .format().toString();

                String token = null;
                Response response = null;
                try {
                    response = URLHelper.getHttpResponse(tokenUrl);
                    // The whole response body is taken as the token. On an `IOException` the error
                    // is logged, `token` stays null, and the share link is built anyway.
                    token = response.body().string();
                } catch (IOException e) {
                    L.e(ShareDialog.getTag(), resources.getString(R.string.log_error_fetching_sharing_token, tokenUrl));
                } finally {
                    // Runs on both the success and failure paths so the response is always
                    // released.
                    Utils.closeResponse(response);
                }
                final String hostname = resources.getString(R.string.share_hostname);
                // Share link template, filled with the configured host name, the article
                // identifiers and the token fetched above.
                String url = URLHelper.enrichUrl(Replace.in(resources.getString(R.string.url_social_sharing_send_token)))
                        .replaceOptional("HOSTNAME", hostname)
                        .replaceOptional("CUSTOMER", article.getCustomer())
                        .replaceOptional("CATALOG", article.getCatalogNumber())
                        .replaceOptional("ARTICLE_REF", article.getRefID())
                        .replaceOptional("EXTERNAL_ID", article.getExternalId())
                        .replaceOptional("TOKEN", token)
                        .format().toString();
                return url;
            }

            @Override
            protected void onPostExecute(String link) {
                // The link must be stored before the chooser opens, because launching a provider
                // reads it from `mLink`.
                setLink(link);
                showChooserForDialog(ShareDialog.this, activity);

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The RSS path needs no network, so the link is set and the chooser opened synchronously on
     * the calling thread.
     */
    public void showRssSharingDialog(Activity activity, FullRSS item) {
        mSharingType = AbstractTracker.Type.RSS;
        mLink = item.getUrl();
        mRssItem = item;
        mArticle = null;
        initiateChooserDialog(activity);
    }

    /**
     * Package-visible static bridges that let the anonymous task and click listener reach the
     * shared state and the instance methods.
     */
    static void showChooserForDialog(ShareDialog dialog, Activity activity) {
        dialog.initiateChooserDialog(activity);
    }

    static String getTag() {
        return TAG;
    }

    static Article getArticle() {
        return mArticle;
    }

    static void setLink(String link) {
        mLink = link;
    }

    static void launchProvider(Activity activity, ShareProvider shareProvider) {
        invokeApplication(activity, shareProvider);
    }

    /**
     * Looks up the app label and icon by package name. It returns null when the package cannot be
     * found, and callers skip null results.
     */
    private ShareProvider getShareProvider(ResolveInfo ri, boolean isEmail) {
        Context appContext = Application.getAppContext();
        final PackageManager pm = appContext.getPackageManager();
        ActivityInfo activity = ri.activityInfo;
        String packageName = activity.packageName;
        String className = activity.name;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            CharSequence appName = pm.getApplicationLabel(ai);
            Drawable icon = pm.getApplicationIcon(packageName);
            return new ShareProvider(packageName, appName, className, icon, isEmail);
        } catch (PackageManager.NameNotFoundException exception) {
            L.e(TAG, exception.getMessage(), exception);
        }
        return null;
    }

    /**
     * Maps a target package name to its tracking target; any package not listed here is tracked as
     * Unknown.
     */
    private static AbstractTracker.SharingTarget getSharingTarget(String packageName) {
        switch (packageName) {
            case FACEBOOK: return AbstractTracker.SharingTarget.Facebook;
            case TWITTER: return AbstractTracker.SharingTarget.Twitter;
            case LINKEDIN: return AbstractTracker.SharingTarget.LinkedIn;
            case SMS: return AbstractTracker.SharingTarget.SMS;
            case GOOGLE_PLUS: return AbstractTracker.SharingTarget.GooglePlus;
            default: return AbstractTracker.SharingTarget.Unknown;
        }

    }

    /**
     * Collects mail handlers first, then plain-text `ACTION_SEND` handlers, then appends the
     * clipboard entry. With more than one entry it sorts them and shows a list dialog; with
     * exactly one it launches that entry directly.
     */
    private void initiateChooserDialog(Activity activity) {
        Context appContext = Application.getAppContext();
        final PackageManager pm = appContext.getPackageManager();
        final List<ShareProvider> shareProviders = new ArrayList<>();

        // Email kald til mail-apps
        Intent emalIntent = new Intent(Intent.ACTION_SENDTO);
        // A `SENDTO` intent with a bare `mailto:` URI resolves only apps that handle mail
        // addresses.
        emalIntent.setData(Uri.parse("mailto:"));

        final List<ResolveInfo> emailResolveInfos = pm.queryIntentActivities(emalIntent, 0);
        for (ResolveInfo ri : emailResolveInfos) {
            final ShareProvider shareProvider = getShareProvider(ri, true);
            // `contains` uses `ShareProvider.equals`, which compares package and label. Because
            // the email pass runs first, an app found by both queries keeps its email-flagged
            // entry.
            if (shareProvider != null && !shareProviders.contains(shareProvider)) {
                shareProviders.add(shareProvider);
            }
        }

        // Tekst-kald til andre apps, SMS etc.
        Intent textIntent = new Intent();
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        final List<ResolveInfo> textResolveInfos = pm.queryIntentActivities(textIntent, 0);
        for (ResolveInfo ri : textResolveInfos) {
            final ShareProvider shareProvider = getShareProvider(ri, false);
            // The same deduplication applies here, so a mail app that also accepts plain text is
            // not listed twice.
            if (shareProvider != null && !shareProviders.contains(shareProvider)) {
                shareProviders.add(shareProvider);
            }
        }

        // Add intent to only copy to clipboard 
        ShareProvider shareProvider = new ShareProvider(Application.getAppContext().getPackageName(), Application.getVR().getString(R.string.copy_to_clipboard), "com.velrotor.reader.ui.ShareToClipboardActivity", Application.getVR().getDrawable(R.drawable.icon), false);
        // This entry is always added, so the list is never empty when the size checks below run.
        shareProviders.add(shareProvider);

        if (shareProviders.size() > 1) {
                        Collections.sort(shareProviders, new Comparator<ShareProvider>() {
                            @Override
                            public int compare(ShareProvider lhs, ShareProvider rhs) {
                                // Uses `String.compareTo`, which is case-sensitive: "Zap" sorts
                                // before "apps" because uppercase letters order first.
                                return lhs.mAppName.compareTo(rhs.mAppName);
                            }
                        });
                        // The adapter is built from the list after sorting, so the click index `i`
                        // below refers to the same provider the user saw.
                        ChooserArrayAdapter shareDialogAdapter = new ChooserArrayAdapter(Application.getAppContext(), R.layout.share_dialog_item, shareProviders);


                        // Skips showing the dialog when the activity is missing or closing, since
                        // a dialog cannot be attached to a finishing window.
                        if (activity != null && !activity.isFinishing()) {
                            // While a dialog from this instance is visible, further calls do
                            // nothing, so repeated taps cannot stack dialogs.
                            if (mShareDialog == null || !mShareDialog.isShowing()) {

                                mShareDialog = (new MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme))
                                        .setTitle(Application.getVR().getString(R.string.rss_share_intentpicker_title))
                                        .setAdapter(shareDialogAdapter, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                launchProvider(activity, shareProviders.get(i));
                                            }
                                        })
                                        .create();

                                mShareDialog.show();
                            }
                        }

                    } else if (shareProviders.size() == 1) {
                        // Reached only when no other app was found; in that case the clipboard
                        // entry is launched without asking.
                        invokeApplication(activity, shareProviders.get(0));
                    }
    }

    /**
     * Builds an explicit `ACTION_SEND` intent for the chosen activity. Email targets get a subject
     * and body from the styling methods and are tracked as Mail; other targets get just the link
     * and are tracked by package.
     */
    private static void invokeApplication(Activity activity, ShareProvider shareProvider) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(shareProvider.mPackageName, shareProvider.mClassName));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // `NEW_TASK` lets the target run in its own task; `EXCLUDE_FROM_RECENTS` keeps that task
        // out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (shareProvider.mIsEmail) {
            // This overrides the plain-text type for mail. `styleRssMail` sets it back to plain
            // text, so only article mail goes out as HTML.
            intent.setType("text/html");
            // The RSS item is checked first. A show method clears the other field, so only one of
            // the two is set at a time.
            if (mRssItem != null) {
                styleRssMail(intent);
            } else if (mArticle != null) {
                styleArticleHTML(activity, shareProvider, intent);
            }
            TrackingUtilities.INSTANCE.trackSharing(mArticle != null ? mArticle.getCatalog() : null, mArticle, mRssItem, mSharingType, AbstractTracker.SharingTarget.Mail);
        } else {
            // Non-mail targets, including the clipboard entry, receive only the link as text,
            // which is empty if the article link could not be built while offline.
            intent.putExtra(Intent.EXTRA_TEXT, mLink);
            TrackingUtilities.INSTANCE.trackSharing(mArticle != null ? mArticle.getCatalog() : null, mArticle, mRssItem, mSharingType, getSharingTarget(shareProvider.mPackageName));
        }
        intent.setPackage(shareProvider.mPackageName);
        // Started from the passed activity, which must be non-null here.
        activity.startActivity(intent);
    }

    /**
     * Fills subject, HTML body and plain-text body for article mail from the templates, using the
     * article, its catalog and the stored link.
     */
    private static void styleArticleHTML(Activity activity, ShareProvider shareProvider, Intent intent) {
        AppResources appr = Application.getAppResources();

        final AppResources resources = appr;
        // A null link becomes empty so the URL placeholders still receive a string.
        String url = mLink != null ? mLink : "";

        // Without a catalog, the publication name and date placeholders are filled with empty
        // strings.
        String nameOfCatalog = mArticle.getCatalog() != null ? mArticle.getCatalog().getNameOfCatalog() : "";

        String publishedDate = mArticle.getCatalog() != null ?
                DateHelper.convertYYYYMMDD2Format(mArticle.getCatalog().getPublished(), Application.getVR().getString(R.string.email_date_format))
                : "";

        String subject = URLHelper.enrichUrl(Replace.in(R.string.email_sharing_subject))
                .replaceOptional("APP_NAME", appr.getText(R.string.app_name))
                .replaceOptional("TITLE", mArticle.getTitle())
                .replaceOptional("PUBLICATION_TITLE", nameOfCatalog)
                .replaceOptional("PUBLICATION_DATE", publishedDate)
                .format().toString();

        String emailSharingHeader = URLHelper.enrichUrl(Replace.in(R.string.email_sharing_header))
                .replaceOptional("APP_NAME", appr.getText(R.string.app_name))
                .replaceOptional("TITLE", mArticle.getTitle())
                .replaceOptional("PUBLICATION_TITLE", nameOfCatalog)
                .replaceOptional("PUBLICATION_DATE", publishedDate)
                .replaceOptional("URL", url)
                .format().toString();

        String emailSharingFooter = URLHelper.enrichUrl(Replace.in(R.string.email_sharing_footer))
                .replaceOptional("APP_NAME", appr.getText(R.string.app_name))
                .replaceOptional("TITLE", mArticle.getTitle())
                .replaceOptional("PUBLICATION_TITLE", nameOfCatalog)
                .replaceOptional("PUBLICATION_DATE", publishedDate)
                .replaceOptional("URL", url)
                .format().toString();

        // The content is cut in two steps. First, a configured limit applies only when it is
        // between 0 and 59999. For example, a limit of 500 with 800 characters of content keeps
        // 500 characters and appends "...<br><br>", giving 511. A limit of -1 skips this step.
        StringBuilder builder = new StringBuilder(mArticle.getContent());
        final int contentLimit = appr.getInteger(R.integer.email_content_limit);
        if ((contentLimit > -1) && (contentLimit < 60000) && builder.length() > contentLimit) {
            builder.delete(contentLimit, builder.length());
            builder.append("...<br><br>");
        }
        // Second, a hard cap of 60000 characters applies whatever the configured limit is. Hitting
        // it also appends an upper-cased notice and shows a toast, so this method must run on the
        // UI thread.
        if (builder.length() > 60000) {
            builder.delete(60000, builder.length());
            builder.append("...<br><br>");
            builder.append(appr.getString(R.string.article_is_too_large).toUpperCase());
            Toast.makeText(activity, R.string.article_is_too_large, Toast.LENGTH_LONG).show();
        }

        // The supertitle and subtitle blocks are only added when non-empty, and the content sits
        // between the header and footer templates.
        String body = "<html><body>" +
        "<p>" + emailSharingHeader + "</p>" +
        (mArticle.getSupertitle().length() > 0 ? "<p><h1>" + mArticle.getSupertitle()+ "</h1></p>" : "") +
        "<p><h2><large>" + mArticle.getTitle() + "</large></h2></p>" +
        (mArticle.getSubtitle().length() > 0 ? "<p><b><medium>" + mArticle.getSubtitle() + "</medium></b></p>" : "") +
        "<small>" + builder.toString() + "</small>" +
        "<br>" + emailSharingFooter + "<br>" +
        "</body></html>";
        // `Html.fromHtml` strips the markup, giving the text body for apps that ignore
        // `EXTRA_HTML_TEXT`.
        String bodyPlainText = Html.fromHtml(body).toString();

        // For the two package names checked here, the link is appended to the plain text, but only
        // when the raw footer template has a `[URL]` placeholder.
        if (resources.getString(R.string.email_sharing_footer).contains("[URL]")
                && (shareProvider.mPackageName.equals("com.google.android.gm") || shareProvider.mPackageName.equals("com.google.android.apps.inbox"))) {
            bodyPlainText += url;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, body);
        intent.putExtra(Intent.EXTRA_TEXT, bodyPlainText);
    }

    private static void styleArticleHTMLSharing2(Activity activity, ShareProvider shareProvider, Intent intent) {
        AppResources appr = Application.getAppResources();

        final AppResources resources = appr;

        AsyncTask<Void, Void, String> GeneratePhpHtmlTokenTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                final String htmlUrl = URLHelper.enrichUrl(Replace.in("https://www.newsreader.example/desktop/external/email_sharing.php" +
                        "?customer=[CUSTOMER]&catalog=[CATALOG]&article=[ARTICLE_REF]&native=1" +
                        "&vl_app_id=[APP_ID]&vl_app_version=[VERSION]&vl_platform=[PLATFORM]"))
                        .replaceOptional("CUSTOMER", ShareDialog.getArticle().getCustomer())
                        .replaceOptional("CATALOG", ShareDialog.getArticle().getCatalogNumber())
                        .replaceOptional("ARTICLE_REF", ShareDialog.getArticle().getRefID())
                        .format().toString();
                String html = "";
                Response response = null;
                try {
                    response = URLHelper.getHttpResponse(htmlUrl);
                    html = response.body().string();
                } catch (IOException e) {
                    L.e(ShareDialog.getTag(), resources.getString(R.string.log_error_fetching_sharing_token, htmlUrl));
                } finally {
                    Utils.closeResponse(response);
                }
                return html;
            }

        };
        GeneratePhpHtmlTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        String bodyHtml = "";
        String bodyText = "";
        try {
            String phpToken = GeneratePhpHtmlTokenTask.get(20, TimeUnit.SECONDS);
            JSONObject jsonObjRecv = new JSONObject(phpToken);
            bodyHtml = jsonObjRecv.getString("content");
        } catch (InterruptedException | ExecutionException | TimeoutException | JSONException exception) {
            L.e(TAG, exception.getMessage(), exception);
        }

        String nameOfCatalog = mArticle.getCatalog() != null ? mArticle.getCatalog().getNameOfCatalog() : "";

        String publishedDate = mArticle.getCatalog() != null ?
                DateHelper.convertYYYYMMDD2Format(mArticle.getCatalog().getPublished(), Application.getVR().getString(R.string.email_date_format))
                : "";

        String subject = URLHelper.enrichUrl(Replace.in(R.string.email_sharing_subject))
            .replaceOptional("APP_NAME", appr.getText(R.string.app_name))
            .replaceOptional("TITLE", mArticle.getTitle())
            .replaceOptional("PUBLICATION_TITLE", nameOfCatalog)
            .replaceOptional("PUBLICATION_DATE", publishedDate)
            .format().toString();

        // TODO: how to set bodyHtml to get a formatted Html mail
        String html =
                "<html><body>" +
                        "<h1><large>TEST AF HTML h1 large</large></h1>" +
                        "<h2><medium>TEST AF HTML h2 medium</medium></h2>" +
                        "<h3>TEST AF HTML h3</h3>" +
                        "<div style='color:blue;'>Text colored by style in div</div>" +
                        "<span style='color:blue;'>Text colored by style in span</span>" +
                        "<p style='color:blue;'>Text colored by style in p</p>" +
                        "</body></html>";
        bodyHtml = html;

        bodyText = Html.fromHtml(bodyHtml).toString();

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_HTML_TEXT, bodyHtml);
        intent.putExtra(Intent.EXTRA_TEXT, bodyText);
    }

    /**
     * Builds a plain-text RSS mail. The subject comes from a template; the body is the app-name
     * line, a blank line, the item title and the item URL.
     */
    private static void styleRssMail(Intent intent) {
        String appName = Application.getVR().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                Replace.in(R.string.rss_share_subject)
                        .replaceOptional("NEWS_FROM", Application.getVR().getString(R.string.rss_news_from))
                        .replaceOptional("APP_NAME", appName)
                        .replaceOptional("TITLE", mRssItem.getTitle()).format().toString());
        // Replaces the HTML type set in `invokeApplication`, so RSS mail is sent as plain text.
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT,Application.getVR().getString(R.string.rss_body_text, appName) + "\n\n" + mRssItem.getTitle() + "\n" + mRssItem.getUrl());
    }

    /**
     * Non-static inner class, so instances are created through a `ShareDialog` instance. Both
     * `getShareProvider` and the clipboard entry do this.
     */
    public class ShareProvider {
        String mPackageName;
        String mAppName;
        String mClassName;
        Drawable mIcon;
        boolean mIsEmail;

        public ShareProvider(String packageName, CharSequence appName, String className, Drawable icon, boolean isEmail) {
            mPackageName = packageName;
            // A null label becomes empty, so sorting and `equals` can call methods on `mAppName`
            // without a null check.
            mAppName = appName != null ? appName.toString() : "";
            mClassName = className;
            mIcon = icon;
            mIsEmail = isEmail;
        }

        public String getmAppName() {
            return mAppName;
        }

        public Drawable getmIcon() {
            return mIcon;
        }

        @Override
        public int hashCode() {
            // Combines the package and label hashes as `31 * package + label`, matching `equals`.
            // The class name is left out, so two activities of one app with the same label count
            // as one.
            int result = mPackageName.hashCode();
            result = 31 * result + mAppName.hashCode();
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShareProvider that = (ShareProvider) o;

            if (!mPackageName.equals(that.mPackageName)) return false;
            return mAppName.equals(that.mAppName);

        }
    }
}
