/*
 * Sends analytics events for app launch, article reading, page views and logins to the Pulse
 * tracker SDK. The private constructor, reached only through create(), builds a PulseEnvironment
 * from resource strings and then a PulseTracker with two nested transforms registered on it.
 * ProviderTransform sets the event provider's product to the app name, and ActorTransform replaces
 * the actor id with the user id from SpidPreferences. Most tracking overrides build a Gson
 * JsonObject with an "@type" and an "object" member and pass it to tracker.track, so they rely on
 * the constructor having set environment and tracker. Catalog titles are cut to a publication name
 * by extractPublicationName and stripped of spaces before they are sent.
 */
package dk.ixleto.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.google.gson.JsonObject;
import com.oblera.pulse.tracker.Helpers;
import com.oblera.pulse.tracker.PulseTracker;
import com.oblera.pulse.tracker.PulseTrackerFactory;
import com.oblera.pulse.tracker.TrackerEventProperties;
import com.oblera.pulse.tracker.Transform;
import com.oblera.pulse.tracker.environment.ApplicationProperties;
import com.oblera.pulse.tracker.environment.ConfigurationOptions;
import com.oblera.pulse.tracker.environment.ProviderProperties;
import com.oblera.pulse.tracker.environment.PulseEnvironment;
import com.velrotor.reader.Application;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Section;
import com.velrotor.reader.base.tracking.AbstractTracker;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.spid.SpidPreferences;

import no.fosnafolket.areader.R;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Extends AbstractTracker and overrides its tracking hooks; instances come only from create(),
 * since the constructor is private.
 */
class PulseAnalyticsTracker extends AbstractTracker
{
    /**
     * Log tag, also handed to the static nested ActorTransform through getTag().
     */
    private static final String TAG = "a";
    /**
     * Built once in the constructor; the tracking methods read provider and application properties
     * from it.
     */
    PulseEnvironment environment;
    /**
     * Tracker built from environment; every event this class sends goes out through its track
     * method.
     */
    PulseTracker tracker;

    private PulseAnalyticsTracker(Context context)
    {

        // The client id is read from a string resource through Application.getVR(), and the
        // builder below needs it along with the context.
        String clientId = Application.getVR().getString(R.string.pulseTracker_clint_id);
        L.d(TAG, "PulseAnalyticsTracker started");

        // The builder is given both a fixed configuration URL and a CONFIGURATION_URL option taken
        // from a resource string.
        environment = new PulseEnvironment.Builder(context, clientId)
            .configurationUrl("https://sdkconfig.pulse.oblera.com/oblera_default/config/")
            .configurationOption(ConfigurationOptions.CONFIGURATION_URL, Application.getVR().getString(R.string.pulse_configuration_url))
            .addInterceptor(new HttpLoggingInterceptor().setLevel(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ? HttpLoggingInterceptor.Level.BODY
                    : HttpLoggingInterceptor.Level.NONE))
            .build();

        // Registers default event properties and both transforms on the new tracker; each update
        // returns a tracker that the next call chains on, and the last one is kept.
        tracker = PulseTrackerFactory.create(environment)
            .update(new TrackerEventProperties())
            .update(new ProviderTransform())
            .update(new ActorTransform());
        // Tracking is switched on globally before the first track call.
        tracker.global().enableTracking(true);
        tracker.track();
    }

    static String getTag()
    {
        return TAG;
    }

    /**
     * The only way to get an instance; each call builds a new environment and tracker.
     */
    public static PulseAnalyticsTracker create()
    {

        return new PulseAnalyticsTracker(Application.getAppContext());
    }

    @Override
    public void applicationStarted(boolean coldBoot, AbstractTracker.StartingMethods startingMethod, boolean newSession)
    {
        // Builds a Launch event whose object describes the app itself: the provider id as @id, the
        // app_name string as name, a fixed type of Android and the version code from the
        // environment.
        ProviderProperties providerProperties = this.environment.getProviderProperties();
        ApplicationProperties applicationProperties = this.environment.getApplicationProperties();
        JsonObject properties = new JsonObject();
        properties.addProperty("@type", "Launch");
        JsonObject object = new JsonObject();
        object.addProperty("@id", providerProperties.getId());
        object.addProperty("@type","Application");
        String appName = Application.getVR().getString(R.string.app_name);
        object.addProperty("name", appName);
        object.addProperty("type", "Android");
        object.addProperty("version", applicationProperties.getVersionCode());
        properties.add("object", object);


        this.tracker.track(properties);
        L.d(TAG, "Track appStarted (type:Launch)");

    }

    @Override
    public void applicationStopped(long time)
    {
    }


    static private class ActorTransform implements Transform
    {
        ActorTransform()
        {
        }

        @Override
        public JsonObject apply(JsonObject trackerEvent, PulseEnvironment environment)
        {
            // Null when the incoming event carries no actor object.
            JsonObject actor = trackerEvent.getAsJsonObject("actor");

            // Read on each apply call rather than cached in the transform.
            String userId = SpidPreferences.Companion.instance().getUserId();

            // With no user id the event is returned untouched, keeping whatever actor it already
            // had.
            if (userId.isEmpty())
            {
                Log.d(PulseAnalyticsTracker.getTag(), "return from add actor, spid empty");
                return trackerEvent;
            }

            if (actor != null)
            {
                actor.remove("@id");
                // Both @id and spt:userId get the same value, built by Helpers.formatUserId from
                // the "spid.no" namespace and the user id.
                actor.addProperty("@id", Helpers.formatUserId("spid.no", userId));
                actor.addProperty("spt:userId", Helpers.formatUserId("spid.no", userId));
            }

            // If actor was null, this stores a JSON null under "actor", because Gson's add turns a
            // null value into JsonNull.
            trackerEvent.add("actor", actor);

            return trackerEvent;
        }
    }

    static private class ProviderTransform implements Transform
    {
        ProviderTransform()
        {
        }

        @Override
        public JsonObject apply(JsonObject trackerEvent, PulseEnvironment environment)
        {
            // Null when the event has no provider member; the same JsonNull rule applies when it
            // is re-added below.
            JsonObject provider = trackerEvent.getAsJsonObject("provider");

            if (provider != null)
            {
                // The provider is taken out and added back, so it ends up after the event's other
                // keys. Its @type and product are dropped, and product is then set to the app_name
                // string.
                trackerEvent.remove("provider");
                provider.remove("@type");
                provider.remove("product");

                provider.addProperty("product", Application.getVR().getString(R.string.app_name));
            }

            trackerEvent.add("provider", provider);

            return trackerEvent;
        }
    }

    /**
     * Keeps the text before the first " - " separator, e.g. "North Post - Weekend" becomes "North
     * Post" and "A - B - C" becomes "A"; titles without the separator come back whole.
     */
    private String extractPublicationName(String catalogName)
    {
        return catalogName.contains(" - ") ? catalogName.split(" - ")[0] : catalogName;
    }

    @Override
    public void trackEngagementStart(String source, Catalog catalog, Article article, AbstractTracker.ZoomMethod zoomMethod)

    {

        ProviderProperties providerProperties = this.environment.getProviderProperties();

        String catalogName = catalog.getTitle();
        String publicationName = extractPublicationName(catalogName);

        // Spaces are removed from the article id, e.g. "12 34" becomes "1234", giving an @id of
        // "<provider id>:article:1234".
        String noSpaceArticleId =  article.getArticleId().replace(" ", "");



        JsonObject properties = new JsonObject();
        properties.addProperty("@type", "View");

        JsonObject object = new JsonObject();

        object.addProperty("@id", providerProperties.getId() + ":article:" + noSpaceArticleId);
        object.addProperty("@type", "Article");
        object.addProperty("name", article.getTitle());

        JsonObject scope = new JsonObject();

        // The publication name also loses its spaces, so "North Post" is sent as "NorthPost"; the
        // catalog date, article category and page go alongside it in spt:custom.
        String noSpacePublicationName = publicationName.replace(" ", "");

        scope.addProperty("publication", noSpacePublicationName);
        scope.addProperty("publication_date", catalog.getPublished());
        scope.addProperty("category", article.getCategoryName());

        scope.addProperty("page", article.getPage());

        object.add("spt:custom", scope);

        properties.add("object", object);


        this.tracker.track(properties);

        L.d(TAG, String.format("Track EngagementStart %s  (type:View)  ", article.getTitle()));

    }

    @Override
    public void trackEngagementStop(String source, Catalog catalog, Article article, AbstractTracker.ZoomMethod zoomMethod, long duration) {

        // Sends nothing when there is no article. Unlike the start event, the object carries the
        // catalog's getNameOfCatalog value unchanged, the article title and the duration, with no
        // @id or @type.
        if (article!=null) {
            JsonObject properties = new JsonObject();
        properties.addProperty("@type", "View");
        JsonObject object = new JsonObject();
        object.addProperty("publication", catalog.getNameOfCatalog());
        object.addProperty("publication_date", catalog.getPublished());
        object.addProperty("article", article.getTitle());
        object.addProperty("reading_duration", duration);
        properties.add("object", object);

        this.tracker.track(properties);


            L.d(TAG, String.format("Track EngagementStop %s (type:View) ",
                    catalog.getNameOfCatalog()));
        }

    }


    @Override
    public void trackPage(Catalog catalog, Section section, int pageNumber){
        ProviderProperties providerProperties = this.environment.getProviderProperties();

        String catalogName = catalog.getTitle();
        String publicationName = extractPublicationName(catalogName);

        // noSpaceArticleId holds the whole catalog title without spaces, e.g. "North Post -
        // Weekend" gives "NorthPost-Weekend", so @id ends in ":content:NorthPost-Weekend" while
        // publication is sent as "NorthPost".
        String noSpaceArticleId =  catalogName.replace(" ", "");

        JsonObject properties = new JsonObject();
        properties.addProperty("@type", "View");

        JsonObject object = new JsonObject();


        object.addProperty("@id", providerProperties.getId() + ":content:" + noSpaceArticleId);
        object.addProperty("@type", "Content");
        // The page number serves as the content name and as the page field in spt:custom; category
        // is the section name.
        object.addProperty("name", pageNumber);

        JsonObject scope = new JsonObject();

        String noSpacePublicationName = publicationName.replace(" ", "");

        scope.addProperty("publication", noSpacePublicationName);
        scope.addProperty("publication_date", catalog.getPublished());
        scope.addProperty("page", pageNumber);
        scope.addProperty("category", section.getName());


        object.add("spt:custom", scope);
        properties.add("object", object);


        this.tracker.track(properties);

        L.d(TAG, String.format("Track Page Catalog: %s, Section:%s,  Page %s. (View) ",
                catalog, section, pageNumber));


    }

    @Override
    public void trackPageClosed(Catalog catalog, Section section, int pageNumber, long duration)
        {
            // Lets the superclass handle the close first, then sends the same View event that
            // trackPage builds; duration is passed only to the superclass.
            super.trackPageClosed(catalog, section, pageNumber, duration);
            L.d(TAG, "Track PageClosed "+ pageNumber);
            trackPage(catalog, section, pageNumber);
        }


    @Override
    public void trackLogin(ProvisionalKt.ProvisionalItem spid, AbstractTracker.LoginMethod loginMethod, boolean succesful) {
        // Login event carrying the login method's text and the success flag.
        JsonObject properties = new JsonObject();
        properties.addProperty("@type", "Login");
        JsonObject object = new JsonObject();
        object.addProperty("method", loginMethod.getText());
        object.addProperty("success", succesful);
        properties.add("object", object);

        this.tracker.track(properties);
        if (succesful)
            L.d(TAG, "Track Login (type:Login)  Successful ");
        else
            L.d(TAG, "Track Login (type:Login) NOT Successful  ");
    }

    @Override
    public void userLoginChanged() {
            // Only logs; no Pulse event is sent for a login change.
            L.d(TAG, "Track LoginChange (type:Login)");
    }


}
