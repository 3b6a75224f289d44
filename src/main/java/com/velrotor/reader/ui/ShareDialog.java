/*
 * Lets the user share an RSS feed or an article through another app, picked from a dialog that
 * lists installed mail and plain-text share targets plus a copy-to-clipboard entry. shareRss and
 * shareArticle first store what is being shared in static fields. shareArticle does this only
 * after it fetches a token off the UI thread and builds a share link from it. Both then call
 * showChooser, which gathers and sorts the providers and either opens the dialog or sends at once
 * when there is a single entry. sendTo runs on the user's pick and reads the same static fields to
 * fill the send intent and report the share to tracking, so a new share call made before the pick
 * replaces what gets sent.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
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

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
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
import com.velrotor.reader.base.utils.VolatileResources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Response;

public class ShareDialog {

    private static final String logTag = ShareDialog.class.getSimpleName();
    /**
     * Last dialog this instance showed; showChooser opens no new one while this one is still on
     * screen.
     */
    private AlertDialog chooserDialog;

    /**
     * Static share state, common to every ShareDialog. shareText is the text sent to non-mail
     * targets and the link used in article mails. rssFeed and article decide which mail body is
     * built, and each share call clears the other one. shareType is reported with every tracked
     * share.
     */
    private static String shareText;
    private static FullRSS rssFeed;
    private static Article article;
    private static AbstractTracker.Type shareType;

    /**
     * Provider for intent to sharing with
     */
    public class ShareProvider {

        /**
         * One share target: the app package and activity class to launch, its label and icon, and
         * whether it came from the mail query. A null label is stored as "" so that equals,
         * hashCode and the label sort in showChooser can use it.
         */
        public ShareProvider(String packageName, CharSequence label, String className, Drawable icon, boolean mailTarget) {
            this.packageName = packageName;
            this.label = label != null ? label.toString() : "";
            this.className = className;
            this.icon = icon;
            this.mailTarget = mailTarget;
        }

        String label;
        String packageName;
        String className;
        Drawable icon;
        boolean mailTarget;

        /**
         * Kept consistent with equals: it uses only the package name and label, never className,
         * icon or mailTarget.
         */
        @Override
        public int hashCode() {
            return packageName.hashCode() * 31 + label.hashCode();
        }

        @Override
        public boolean equals(Object otherObject) {
            if (this == otherObject) return true;
            if (otherObject == null || getClass() != otherObject.getClass()) return false;
            ShareProvider otherProvider = (ShareProvider) otherObject;
            // Two entries from the same package with the same label count as duplicates even if
            // they point at different activities or differ in mailTarget; showChooser keeps
            // whichever was added first.
            if (!packageName.equals(otherProvider.packageName)) return false;
            return label.equals(otherProvider.label);
        }
    }

    /**
     * Send to the selected content provider
     */
    private static void sendTo(Activity activity, ShareProvider provider) {
        // The intent names the exact component, so it goes straight to the picked activity instead
        // of through a system chooser.
        Intent myIntent = new Intent();
        myIntent.setComponent(new ComponentName(provider.packageName, provider.className));
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        // Start in a new task and keep it out of the recent apps list
        myIntent.addFlags( //
                Intent.FLAG_ACTIVITY_NEW_TASK //
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        if (provider.mailTarget) {
            // Mail targets switch to text/html here; addRssExtras sets text/plain again, so only
            // article mails keep the HTML type.
            myIntent.setType("text/html");
            // rssFeed is checked before article, but since the share calls clear the other field
            // only one of these branches can apply.
            if (rssFeed != null) {
                addRssExtras(myIntent);
            } else if (article != null) {
                addArticleExtras(activity, provider, myIntent);
            }
            // The catalog is only read from an article, so feed shares are tracked with a null
            // catalog.
            TrackingUtilities.INSTANCE.trackShare(
                    (article!=null)?article.getCatalog():null,
                    article,
                    rssFeed,
                    shareType,
                    AbstractTracker.SharingTarget.Mail
            );
        } else {
            // For other providers, that do not need an subject.
            myIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // Non-mail targets are tracked under the target that sharingTargetFor maps their
            // package to.
            TrackingUtilities.INSTANCE.trackShare(
                    (article!=null)?article.getCatalog():null,
                    article,
                    rssFeed,
                    shareType,
                    sharingTargetFor(provider.packageName)
            );
        }
        myIntent.setPackage(provider.packageName);
        activity.startActivity(myIntent);
    }

    /**
     * Feeds need no network step: the feed URL becomes the shared text and the chooser opens right
     * away.
     */
    public void shareRss(final Activity activity, FullRSS rssFeed) {
        ShareDialog.shareType = AbstractTracker.Type.RSS;
        ShareDialog.shareText = rssFeed.getUrl();
        ShareDialog.rssFeed = rssFeed;
        ShareDialog.article = null;
        showChooser(activity);
    }

    /**
     * An article's share link depends on a token issued by a server, so the link is built on a
     * pool thread and the chooser opens only afterwards, on the UI thread.
     */
    public void shareArticle(final Activity activity, final Article article) {
        ShareDialog.shareType = AbstractTracker.Type.Article;
        ShareDialog.rssFeed = null;
        ShareDialog.article = article;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // httpContent stays "" unless the token body was read, and it is what the
                // background step returns when offline or when the token request fails, so both
                // cases share an empty text.
                String httpContent = "";
                String pressreaderToken = null;

                if (!NetworksUtility.isOffline()) {

                    VolatileResources volatileResources = Application.getVolatileResources();

                    // The token request URL comes from a resource template, with the default URL
                    // replacements plus the article's customer and reference filled in.
                    Replace tokenUrlReplace = Replace.of(volatileResources.getString(R.string.url_social_sharing_generate_token));
                    URLHelper.addDefaultReplacements(tokenUrlReplace);
                    tokenUrlReplace.replace("CUSTOMER", article.getCustomer());
                    tokenUrlReplace.replace("ARTICLE_REF", article.getArticleRef());

                    String tokenUrl = tokenUrlReplace.getResult().toString();

                    Response response = null;
                    try {
                        response = URLHelper.fetch(tokenUrl);
                        // If fetch or the body read throws, this assignment never completes, so
                        // httpContent is still "" when the catch returns it.
                        httpContent = response.body().string();
                        // On IOException no share URL is built and the empty text is returned,
                        // as when offline.
                        pressreaderToken = httpContent;
                    } catch (IOException e) {
                        L.error(logTag, volatileResources.getFormattedString(R.string.log_error_fetching_sharing_token, new Object[]{tokenUrl}));
                        return httpContent;
                    } finally {
                        // Runs after both the read and the catch, so the response is closed before
                        // the catch returns and before the link is built below.
                        Utils.closeQuietly(response);
                    }

                    String shareHostname = volatileResources.getString(R.string.share_hostname);
                    // The whole token response body is used unchanged as the TOKEN value. It goes
                    // into the share link template next to the host name from resources and the
                    // article's customer, catalog id, reference and external id.
                    Replace shareUrlReplace = Replace.of(volatileResources.getString(R.string.url_social_sharing_send_token));
                    URLHelper.addDefaultReplacements(shareUrlReplace);
                    shareUrlReplace.replace("HOSTNAME", shareHostname);
                    shareUrlReplace.replace("CUSTOMER", article.getCustomer());
                    shareUrlReplace.replace("CATALOG", article.getCatalogId());
                    shareUrlReplace.replace("ARTICLE_REF", article.getArticleRef());
                    shareUrlReplace.replace("EXTERNAL_ID", article.getExternalId());
                    shareUrlReplace.replace("TOKEN", pressreaderToken);

                    String shareText = shareUrlReplace.getResult().toString();
                    return shareText;
                }

                return httpContent;

            }

            // Runs on the UI thread: the built link, or "", becomes shareText before the chooser
            // opens, so sendTo and addArticleExtras see this value.
            @Override
            protected void onPostExecute(String result) {
                ShareDialog.shareText = result;
                showChooser(activity);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the provider list in three passes and then shows it: first mail handlers for a
     * mailto: SENDTO intent, then plain-text SEND handlers, then this app's clipboard activity.
     */
    private void showChooser(final Activity activity) {
        PackageManager packageManager = Application.getAppContext().getPackageManager();
        final List<ShareProvider> providers = new ArrayList<>();
        // Check for any that has targets for sending email.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        mailIntent.setData(Uri.parse("mailto:"));
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(mailIntent, 0);
        // Mail handlers are added first, so an app that answers both queries under the same label
        // keeps its mail entry and gets the mail body in sendTo.
        for(ResolveInfo info : resInfo) {
            ShareProvider provider = createProvider(info, true);
            // createProvider returns null when the package info cannot be loaded, and such entries
            // are dropped.
            if (provider != null && !providers.contains(provider)) {
                providers.add(provider);
            }
        }
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        resInfo = packageManager.queryIntentActivities(myIntent, 0);
        for(ResolveInfo info : resInfo) {
            ShareProvider provider = createProvider(info, false);
            if (provider != null && !providers.contains(provider)) {
                providers.add(provider);
            }
        }
        // Add copy to clipboard option
        providers.add(new ShareProvider(
                        Application.getAppContext().getPackageName(),
                        Application.getVolatileResources().getString(R.string.copy_to_clipboard),
                        "com.velrotor.reader.ui.ShareToClipboardActivity",
                        Application.getVolatileResources().getDrawable(R.drawable.icon),
                        false));
        // The clipboard entry is always added, without a duplicate check, so the list never has
        // fewer than one entry.
        if (providers.size() > 1) {
            // Sorted by label with String.compareTo, which is case-sensitive, so for example "Zed"
            // sorts before "apple". Sorting happens before the adapter is built so that dialog
            // positions match list indices in the click handler.
            Collections.sort(providers, new Comparator<ShareProvider>() {
                @Override
                public int compare(ShareProvider providerA, ShareProvider providerB) {
                    return providerA.label.compareTo(providerB.label);
                }
            });
            final ChooserArrayAdapter adapter = new ChooserArrayAdapter(Application.getAppContext(), R.layout.share_dialog_item, providers);

            /*
                * Check the Activity is not finishing and that we are not currently
                * showing a dialog.
                */
            if (activity != null
                    && !activity.isFinishing()
                    && (chooserDialog == null || !chooserDialog.isShowing())) {
                // The dialog is built only when the activity can still show one and no earlier
                // chooser from this instance is visible; otherwise the call does nothing and the
                // share is dropped.
                chooserDialog = new AlertDialog.Builder(activity)
                .setTitle(Application.getVolatileResources().getString(R.string.rss_share_intentpicker_title))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row's position in the sorted list that was given
                            // to the adapter.
                            sendTo(activity, providers.get(which));
                        }
                    })
                    .create();
                chooserDialog.show();
            }
        } else if (providers.size() == 1) {
            // With a single entry only the clipboard option is present, so it is used directly
            // without a dialog.
            sendTo(activity, providers.get(0));
        }
    }

    /**
     * Maps a fixed set of package names to tracking targets for non-mail shares; any other package
     * is tracked as Unknown.
     */
    private static AbstractTracker.SharingTarget sharingTargetFor(String packageName) {
        switch (packageName) {
            case "com.twitter.android":
                return AbstractTracker.SharingTarget.Twitter;
            case "com.google.android.apps.plus":
                return AbstractTracker.SharingTarget.GooglePlus;
            case "com.android.mms":
                return AbstractTracker.SharingTarget.SMS;
            case "com.facebook.katana":
                return AbstractTracker.SharingTarget.Facebook;
            case "com.linkedin.android":
                return AbstractTracker.SharingTarget.LinkedIn;
            default:
                return AbstractTracker.SharingTarget.Unknown;
        }
    }

    /**
     * Label and icon come from the owning application, not from the resolved activity. So several
     * share activities of one app get the same label and collapse to the first one in
     * showChooser's duplicate check.
     */
    private ShareProvider createProvider(ResolveInfo resInfo, boolean mailTarget) {
        final PackageManager packageManager = Application.getAppContext().getPackageManager();
        ActivityInfo activity = resInfo.activityInfo;
        String packageName = activity.packageName;
        String className = activity.name;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
            Drawable icon = packageManager.getApplicationIcon(packageName);
            return new ShareProvider(packageName, label, className, icon, mailTarget);
        } catch (PackageManager.NameNotFoundException e) {
            L.error(logTag, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Fills the subject, HTML body and plain-text body of an article mail from three resource
     * templates that take the same placeholders; only the header and footer also get the share
     * link.
     */
    private static void addArticleExtras(final Activity activity, ShareProvider provider, Intent myIntent) {
        final VolatileResources volatileResources = Application.getVolatileResources();
        // The link that shareArticle made from the sharing token before the chooser opened; it is
        // "" when offline or when the token request failed, and the header and footer then get an
        // empty [URL].
        String shareUrl = shareText != null ? shareText : "";

        // Without a catalog both publication fields stay "", so their placeholders are filled with
        // empty text.
        String publicationTitle = "";
        if (article.getCatalog() != null)
            publicationTitle = article.getCatalog().getTitle();

        String publicationDate = "";
        if (article.getCatalog() != null)
            publicationDate = DateHelper.format(article.getCatalog().getDate(), Application.getVolatileResources().getString(R.string.email_date_format));

        Replace subjectReplace = Replace.ofResource(R.string.email_sharing_subject);
        URLHelper.addDefaultReplacements(subjectReplace);
        subjectReplace.replace("APP_NAME", volatileResources.getText(R.string.app_name));
        subjectReplace.replace("TITLE", article.getTitle());
        subjectReplace.replace("PUBLICATION_TITLE", publicationTitle);
        subjectReplace.replace("PUBLICATION_DATE", publicationDate);
        String subject = subjectReplace.getResult().toString();


        Replace headerReplace = Replace.ofResource(R.string.email_sharing_header);
        URLHelper.addDefaultReplacements(headerReplace);
        headerReplace.replace("APP_NAME", volatileResources.getText(R.string.app_name));
        headerReplace.replace("TITLE", article.getTitle());
        headerReplace.replace("PUBLICATION_TITLE", publicationTitle);
        headerReplace.replace("PUBLICATION_DATE", publicationDate);
        headerReplace.replace("URL", shareUrl);
        String shareHeaderText = headerReplace.getResult().toString();

        Replace footerReplace = Replace.ofResource(R.string.email_sharing_footer);
        URLHelper.addDefaultReplacements(footerReplace);
        footerReplace.replace("APP_NAME", volatileResources.getText(R.string.app_name));
        footerReplace.replace("TITLE", article.getTitle());
        footerReplace.replace("PUBLICATION_TITLE", publicationTitle);
        footerReplace.replace("PUBLICATION_DATE", publicationDate);
        footerReplace.replace("URL", shareUrl);
        String shareFooterText = footerReplace.getResult().toString();

        StringBuilder sb = new StringBuilder(article.getContent());
        // email_content_limit sets a soft cut that applies only for values from 0 to 59999, so -1
        // or anything from 60000 up leaves the content to the hard cap below. Example: with a
        // limit of 500 and 800 characters of content, the first 500 are kept and an ellipsis with
        // two breaks is appended.
        int mailStringLimit = volatileResources.getInteger(R.integer.email_content_limit);
        if (mailStringLimit > -1 && mailStringLimit < 60000) {
            if (sb.length() > mailStringLimit) {
                sb.delete(mailStringLimit, sb.length());
                sb.append("...<br><br>");
            }
        }

        // Hard cap of 60000 characters, checked after the soft cut. Longer content is cut to
        // 60000, gets an uppercase too-large notice, and the user is told by a toast.
        if (sb.length() > 60000) {
            sb.delete(60000, sb.length());
            sb.append("...<br><br>");
            sb.append(volatileResources.getString(R.string.article_is_too_large).toUpperCase());
            Toast.makeText(activity, R.string.article_is_too_large, Toast.LENGTH_LONG).show();
        }

        // The supertitle and subtitle blocks are added only when non-empty; the content sits
        // between the header and the footer inside small tags.
        StringBuilder htmlText = new StringBuilder()
                .append("<html><body>")
                .append("<p>")
                .append(shareHeaderText)
                .append("</p>")
                .append(article.getSupertitle().length() > 0 ? "<p><h1>" + article.getSupertitle() + "</h1></p>" : "")
                .append("<p><h2><large>")
                .append(article.getTitle())
                .append("</large></h2></p>")
                .append(article.getSubtitle().length() > 0 ? "<p><b><medium>" + article.getSubtitle() + "</medium></b></p>" : "")
                .append("<small>")
                .append(sb.toString())
                .append("</small>")
                .append("<br>")
                .append(shareFooterText)
                .append("<br>")
                .append("</body></html>");
        String shareHtmlText = htmlText.toString();
        // The plain-text extra is the same HTML turned into text by Html.fromHtml, so both extras
        // carry the same content.
        String plainContent = Html.fromHtml(shareHtmlText).toString();
        // Checks the raw footer template, not the filled result, for a [URL] placeholder; only
        // then, and only for two specific mail packages, is the link appended to the plain text.
        if (volatileResources.getString(R.string.email_sharing_footer).contains("[URL]") && (provider.packageName.equals("com.google.android.gm") || provider.packageName.equals("com.google.android.apps.inbox"))) {
            plainContent += shareUrl; // Gmail and Inbox get the share url appended to the plain content
        }

        myIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        myIntent.putExtra(Intent.EXTRA_HTML_TEXT, shareHtmlText);
        myIntent.putExtra(Intent.EXTRA_TEXT, plainContent); // Plain text version of the mail
    }

    /**
     * Feed mails are plain text. The subject comes from a template with the news-from phrase, the
     * app name and the feed title. The body is the formatted intro, a blank line, then the feed
     * title and its URL on separate lines.
     */
    private static void addRssExtras(Intent myIntent) {
        String newsFrom = Application.getVolatileResources().getString(R.string.rss_news_from);
        String appName = Application.getVolatileResources().getString(R.string.app_name);

        Replace subjectReplace = Replace.ofResource(R.string.rss_share_subject);
        subjectReplace.replace("NEWS_FROM", newsFrom);
        subjectReplace.replace("APP_NAME", appName);
        subjectReplace.replace("TITLE", rssFeed.getTitle());
        myIntent.putExtra(Intent.EXTRA_SUBJECT, subjectReplace.getResult().toString());
        myIntent.setType("text/plain");
        myIntent.putExtra(Intent.EXTRA_TEXT,
                Application.getVolatileResources().getFormattedString(R.string.rss_body_text, new Object[]{appName})
                        + "\n\n"
                        + rssFeed.getTitle()
                        + "\n"
                        + rssFeed.getUrl());
    }


}
