/*
 * Turns a kiosk JSON config plus provisional issues, RSS items and video items into an ordered
 * list of pager tabs, and builds the fragment and title for each tab. The constructor copies the
 * activity's arguments and decides single-tab mode. It then calls loadTabs, which collects
 * configured section tabs into a sparse array keyed by slot, and buildTabTypes, which lays out the
 * integer type list that getCount, getItem, getPageTitle and selectPage all index by position.
 * Kiosk and archive positions are mapped back to provisional items through getProvisionalIndex,
 * which skips the other tab types. selectPage records the current position that clearFragments,
 * notifyAdjacentPages and refreshTabs later read to notify fragments and toggle refresh on the
 * activity.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.audio.ui.KioskAudioUniverseFragment;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment;
import com.velrotor.reader.base.model.FullRSS;

import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.RSSItem;
import com.velrotor.reader.base.model.config.JSONHelper;
import com.velrotor.reader.base.model.config.Tab;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.Screen;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.base.utils.android.AppConfigExtensionsKt;
import com.velrotor.reader.base.utils.android.AudioConfiguration;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.RegionPickerFragment;
import com.velrotor.reader.ui.YoutubeContentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KioskFragmentPagerAdapter extends KioskFragmentAdapter {

    protected final boolean sectionsUnderCoverCard;
    protected final boolean hasNarratedArticleTab;
    protected final boolean hasAudioUniverseTab;
    protected final String[] titles;
    /**
     * Kiosk JSON config; its keys override resource defaults throughout, for example "archive",
     * "demo_issue" and "show_rss".
     */
    protected final JSONObject config;
    protected KioskActivity kioskActivity;
    protected final VolatileResources resources;
    // Tab types: 0 region picker, 1 kiosk, 2 section, 3 archive, 4 narrated articles, 5 audio universe
    protected ArrayList<Integer> tabTypes;
    /**
     * Section tabs from the config, keyed by their requested slot; buildTabTypes may later rewrite
     * a tab's index to the slot it actually got.
     */
    protected SparseArray<Tab> tabs;
    protected boolean hasRegionPicker;
    /**
     * When true, all provisionals are shown in one grid tab instead of one tab per issue date.
     */
    protected boolean singleTabMode;
    protected List<ProvisionalKt.ProvisionalItem> provisionalItems;
    protected boolean isTablet;
    protected List<FullRSS> rssItems;
    protected List<YoutubeContentItem> youtubeItems;
    /**
     * Position last passed to selectPage (or the initial tab); read by clearFragments,
     * notifyAdjacentPages and refreshTabs.
     */
    protected int currentPosition;
    /**
     * Top margin handed to content fragments so their first item clears the header.
     */
    protected int offsetToFirstItem;
    protected ProvisionalKt.ProvisionalItem demoProvisional;

    public KioskFragmentPagerAdapter(FragmentManager fm, KioskActivity.KioskFragmentPagerAdapterArguments args, KioskActivity kioskActivity) {
        super(fm);
        // These defaults are overwritten from args a few lines below.
        currentPosition = 0;
        hasRegionPicker = false;
        rssItems = new ArrayList<>();
        youtubeItems = new ArrayList<>();
        offsetToFirstItem = 0;
        this.kioskActivity = kioskActivity;
        config = args.kioskConfig;
        hasRegionPicker = args.hasRegions;
        provisionalItems = args.provisionalItems;
        // The tablet flag comes from whether teaser cards are enabled, not from the screen size;
        // Screen.isLargeScreen is checked separately in buildTabTypes.
        isTablet = args.hasTeaserCards;
        rssItems = args.rssItems;
        youtubeItems = args.youtubeItems;
        offsetToFirstItem = args.topMarginToContent;
        currentPosition = args.currentTab;
        demoProvisional = args.demoProvisionalItem;
        sectionsUnderCoverCard = args.showSectionsUnderCover;
        hasNarratedArticleTab = args.hasNarratedArticles;
        hasAudioUniverseTab = args.showPodcastTab;
        titles = UserConfig.getTitles(config.optString("id"));
        // An explicit "tab_layout" flag always forces per-issue tabs; otherwise one tab is used
        // only on non-tablet layouts when there is at least one provisional and no RSS item shares
        // a provisional's publication date.
        if (config.optBoolean("tab_layout")) {
            singleTabMode = false;
        } else {
            singleTabMode = !isTablet && !hasRssMatchingDates() && provisionalItems.size() > 0;
        }
        // resources must be set before loadTabs, because addTab reads default titles and flags
        // from it; loadTabs must run before buildTabTypes, which reads tabs and may reassign their
        // indices.
        resources = Application.getVolatileResources();
        loadTabs();
        buildTabTypes();
    }

    /**
     * Returns true as soon as any provisional publication date string equals any RSS item date
     * string exactly; empty or null lists give false.
     */
    private boolean hasRssMatchingDates() {
        if (provisionalItems != null && provisionalItems.size() > 0) {
            if (rssItems != null && rssItems.size() > 0) {
                for (ProvisionalKt.ProvisionalItem pi : provisionalItems) {
                    for (RSSItem rssitem : rssItems) {
                        if (pi.getPublicationDate().equals(rssitem.getDate())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Registers one configured section tab in tabs, choosing a free slot and resolving each flag
     * from the tab JSON, then the kiosk config, then resources.
     */
    protected void addTab(JSONObject tab) {
        // A tab without an "index" asks for slot 100, which in practice puts it after the
        // generated tabs.
        int index = tab.optInt("index", 100);

        // Make room for narrated articles if needed
        if (hasNarratedArticleTab) {
            ++index;
        }

        String title = tab.optString("title", resources.getString(R.string.defaultPublicationsTerm));
        String[] localizedTitles = JSONHelper.toStringArray(tab.optJSONArray("titles"));

        // Find a free index
        while (tabs.get(index) != null) {
            index++;
        }

        Tab t = new Tab(index, title, localizedTitles);
        t.setArchive(tab.optBoolean("archive", config.optBoolean("archive", resources.getBoolean(R.bool.archive))));
        t.setShowSectionsUnderCoverCard(tab.optBoolean("show_sections_under_cover_card", config.optBoolean("show_sections_under_cover_card", resources.getBoolean(R.bool.show_sections_under_cover_card))));
        t.setCount(tab.optInt("count"));
        t.setTitlePicker(tab.optBoolean("title_picker", config.optBoolean("title_picker", resources.getBoolean(R.bool.title_picker))));
        t.setShowRss(tab.optBoolean("show_rss"));
        t.setShowVideo(tab.optBoolean("show_video"));
        t.setRelatedOnly(tab.optBoolean("related_only"));
        t.setRelatedTags(tab.optString("related_tags"));
        t.setRelatedMatchTags(tab.optString("related_match_tags"));
        t.setRelatedTagsMode(tab.optString("related_tags_mode"));
        tabs.put(index, t);
    }

    /**
     * Adds every object in the "tabs" array of the given JSON; non-object entries are skipped, and
     * a missing or empty array adds nothing.
     */
    protected void addTabs(JSONObject config) {
        JSONArray t = config.optJSONArray("tabs");
        if (t != null && t.length() > 0) {
            for (int i = 0; i < t.length(); i++) {
                JSONObject so = t.optJSONObject(i);
                if (so != null) {
                    addTab(so);
                }
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // tabTypes must already be built; position indexes it directly, so an out-of-range
        // position throws.
        Integer type = tabTypes.get(position);
        if (type == 0) {
            return RegionPickerFragment.newInstance();
        }
        if (type == 4) {
            // The narrated tab always uses the first provisional's customer and catalog, so it
            // needs at least one provisional.
            ProvisionalKt.ProvisionalItem pi = provisionalItems.get(0);
            return KioskNarratedArticleFragment.Companion.newInstance(pi.getCustomer(), pi.getCatalog(), position);
        }
        if (type == 5) {
            AudioConfiguration audioConfiguration = AppConfigExtensionsKt.getAudioConfiguration(AppConfig.getInstance());
            KioskAudioUniverseFragment kioskAudioUniverseFragment = KioskAudioUniverseFragment.Companion.newInstance(
                audioConfiguration.getUniverseId(),
                audioConfiguration.getUniverseName()
                );
            return kioskAudioUniverseFragment;
        }
        // Archive tab: the provisionals already shown as kiosk tabs before it are excluded. With
        // types [0,1,4,1,3], position 4 maps to provisional index 2, so items 0 and 1 are
        // excluded.
        if (type == 3) {
            List<ProvisionalKt.ProvisionalItem> excludeProvisionals = new ArrayList<>();
            int pos = getProvisionalIndex(position);
            if (pos >= 0 && pos < provisionalItems.size()) {
                for (int i = 0; i < pos; i++) {
                    excludeProvisionals.add(provisionalItems.get(i));
                }
            }

            // A demo issue is offered only when the archive is effectively the only content tab
            // (one tab in total, or two when the region picker is first), the config enables it,
            // and the demo catalog has not been downloaded yet.
            boolean hasDemoCatalog = getCount() == (hasRegionPicker ? 2 : 1) && config.optBoolean("demo_issue", resources.getBoolean(R.bool.demo_issue)) && !ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false);

            // Passing -1 as the count leaves the initial provisional count out of the bundle.
            Bundle bundle = createTabGridArgs(this.titles, this.provisionalItems, excludeProvisionals, config.optBoolean("archive", resources.getBoolean(R.bool.archive)), (hasDemoCatalog) ? demoProvisional : null, sectionsUnderCoverCard, -1, position);
            return createGridFragment(bundle);
        }
        if (type == 1) {
            // Single-tab mode shows every provisional in one grid, initially limited to the
            // configured "count" (14 by default), with no exclusions.
            if (singleTabMode) {
                boolean hasDemoCatalog = config.optBoolean("demo_issue", resources.getBoolean(R.bool.demo_issue)) && !ReaderPreferenceUtilities.getBoolean("has_demo_catalog_been_downloaded", false);
                int count = config.optInt("count", 14);
                Bundle bundle = createTabGridArgs(this.titles, this.provisionalItems, null, config.optBoolean("archive", resources.getBoolean(R.bool.archive)), (hasDemoCatalog) ? demoProvisional : null, sectionsUnderCoverCard, count, position);
                KioskGridFragment fragment = createGridFragment(bundle);
                fragment.setTitle(Application.getVolatileResources().getString(R.string.defaultPublicationsTerm));
                return fragment;
            }

            // pos is this tab's provisional index; the RSS window for this tab runs from its
            // provisional's publication date up to the date of the nearest earlier kiosk or
            // archive tab.
            int pos = getProvisionalIndex(position);
            String minDate = DateHelper.getTomorrow();
            String maxDate = DateHelper.getToday();
            int prevTabIndex = -1;

            // Walks backwards to the closest earlier position whose type is kiosk or archive; if
            // none exists, prevTabIndex stays -1.
            for (int i = position - 1; i >= 0; i--) {
                prevTabIndex = getProvisionalIndex(i);
                if (prevTabIndex >= 0) {
                    break;
                }
            }

            ProvisionalKt.ProvisionalItem pi = provisionalItems.get(pos);
            String start = pi.getPublicationDate();
            // Without an earlier issue tab the upper bound stays at this far-future string, so
            // every RSS item from the start date onward qualifies.
            String nextCatalogdate = "4000-01-01";

            if (prevTabIndex >= 0) {
                ProvisionalKt.ProvisionalItem pi2 = provisionalItems.get(prevTabIndex);
                nextCatalogdate = pi2.getPublicationDate();
            }

            ArrayList<FullRSS> rss = filterRssItems(this.rssItems, start, nextCatalogdate);
            // Videos match only on exactly this date; the first issue tab (pos 0) may also get a
            // fallback video.
            ArrayList<YoutubeContentItem> youtube = filterYoutubeItems(this.youtubeItems, start, pos == 0);

            boolean isMoreIssuesTab = pos == 0;
            String tomorrow = DateHelper.getYesterday();
            Bundle args = createContentArgs(pi, rss, youtube, isMoreIssuesTab, position);

            boolean showEmbeddedMoreIssuesTab = Application.showEmbeddedMoreIssuesTab();
            if (showEmbeddedMoreIssuesTab) {
                KioskContentFragment fragment = createContentFragment(args);
                // The raw publication date string is compared with the DateHelper strings, so
                // relative labels appear only on an exact string match; otherwise the formatted
                // date is used.
                if (minDate.equals(start)) {
                    fragment.setTitle(Application.getVolatileResources().getString(R.string.tomorrow));
                } else if (maxDate.equals(start)) {
                    fragment.setTitle(Application.getVolatileResources().getString(R.string.today));
                } else if (tomorrow.equals(start)) {
                    fragment.setTitle(Application.getVolatileResources().getString(R.string.yesterday));
                } else {
                    fragment.setTitle(pi.getFormattedPublicationDate());
                }
                return fragment;
            } else {
                KioskContentFragment fragment = createContentFragment(args);
                if (minDate.equals(start)) {
                    fragment.setTitle(Application.getVolatileResources().getString(R.string.tomorrow));
                } else if (maxDate.equals(start)) {
                    fragment.setTitle(Application.getVolatileResources().getString(R.string.today));
                } else if (tomorrow.equals(start)) {
                    fragment.setTitle(Application.getVolatileResources().getString(R.string.yesterday));
                } else {
                    fragment.setTitle(pi.getFormattedPublicationDate());
                }
                return fragment;
            }
        }

        if (type == 2) {
            // Finds the section tab whose stored index equals this position; buildTabTypes keeps
            // those indices aligned with the type list.
            for (int i = 0; i < tabs.size(); i++) {
                Tab tab = tabs.valueAt(i);
                if (tab.getIndex() == position) {
                    if (tab.isTitlePicker()) {
                        // Title-picker tabs never show related articles, so the related flag is
                        // false and the tag strings are empty.
                        Bundle archiveTabArgs = createArchiveGridArgs(tab.getTitles(), tab.isArchive(), null, tab.isShowSectionsUnderCoverCard(), tab.getCount(), position, false, "", "", "");
                        KioskGridFragment fragment = createTitleFragment(archiveTabArgs);
                        fragment.setTitle(tab.getTitle());
                        return fragment;
                    } else if (tab.isShowRss() || tab.isShowVideo()) {
                        Bundle args = new Bundle();
                        if (tab.isShowRss()) {
                            args.putSerializable("rss_items", new ArrayList<FullRSS>(rssItems));
                        }
                        if (tab.isShowVideo()) {
                            args.putSerializable("youtube_items", new ArrayList<YoutubeContentItem>(youtubeItems));
                        }
                        args.putInt("off_set_to_first_item", offsetToFirstItem);
                        args.putInt("position", position);
                        return createContentFragment(args);
                    } else {
                        Bundle archiveTabArgs = createArchiveGridArgs(tab.getTitles(), tab.isArchive(), null, tab.isShowSectionsUnderCoverCard(), tab.getCount(), position, tab.isRelatedOnly(), tab.getRelatedTags(), tab.getRelatedMatchTags(), tab.getRelatedTagsMode());
                        KioskGridFragment fragment = createGridFragment(archiveTabArgs);
                        fragment.setTitle(tab.getTitle());
                        return fragment;
                    }
                }
            }
        }
        // Reached for an unknown type, or for a section position whose tab index no longer matches
        // any tab.
        throw new RuntimeException("No tab for type " + type + " on position " + position);
    }

    @Override
    public int getCount() {
        return tabTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Mirrors getItem's type dispatch so that tab labels match the fragments that getItem
        // creates.
        Integer type = tabTypes.get(position);
        if (type == 0) {
            return resources.getString(R.string.toregion);
        }
        if (type == 3) {
            return resources.getString(R.string.archive_title);
        }
        if (type == 1) {
            if (singleTabMode) {
                return resources.getString(R.string.defaultPublicationsTerm);
            } else {
                // Issue tabs are labelled tomorrow, today or yesterday when the publication date
                // string matches exactly; otherwise they get the formatted date.
                int pos = getProvisionalIndex(position);
                String minDate = DateHelper.getTomorrow();
                String maxDate = DateHelper.getToday();
                String tomorrow = DateHelper.getYesterday();
                ProvisionalKt.ProvisionalItem pi = provisionalItems.get(pos);
                String desc = pi.getPublicationDate();
                if (minDate.equals(desc)) {
                    return resources.getString(R.string.tomorrow);
                }
                if (maxDate.equals(desc)) {
                    return resources.getString(R.string.today);
                }
                if (tomorrow.equals(desc)) {
                    return resources.getString(R.string.yesterday);
                }
                return pi.getFormattedPublicationDate();
            }
        }
        if (type == 2) {
            for (int i = 0; i < tabs.size(); i++) {
                Tab tab = tabs.valueAt(i);
                if (tab.getIndex() == position) {
                    return tab.getTitle();
                }
            }
            // Falls back to the generic publications label when no section tab claims this
            // position.
            return resources.getString(R.string.defaultPublicationsTerm);
        } else if (type == 4) {
            return resources.getString(R.string.narrated_article_kiosk_tab_title);
        } else if (type == 5) {
            return resources.getString(R.string.audio_universe_kiosk_tab_title);
        }

        return resources.getString(R.string.defaultPublicationsTerm);
    }

    @Override
    public void selectPage(int position) {
        currentPosition = position;
        // The activity gets a separate callback for the archive so it can adjust its UI; every
        // other tab type triggers the general callback.
        if (tabTypes.get(position) == 3) {
            kioskActivity.onArchiveTabSelected();
        } else {
            kioskActivity.onOtherTabSelected();
        }
    }

    /**
     * Maps a kiosk or archive position to a provisional index by subtracting the number of earlier
     * positions that are not kiosk tabs. For [0,1,4,1,3], position 3 gives 3 - 2 = 1; other types
     * and negative positions return -1.
     */
    public int getProvisionalIndex(int position) {
        if (position >= 0 && (tabTypes.get(position) == 1 || tabTypes.get(position) == 3)) {
            int provisionalIndex = position;
            for (int i = 0; i < position; i++) {
                if (tabTypes.get(i) != 1) {
                    provisionalIndex--;
                }
            }
            return provisionalIndex;
        }
        return -1;
    }

    @Override
    public List<ProvisionalKt.ProvisionalItem> getProvisionalItems() {
        return this.provisionalItems;
    }

    @Override
    public void clearFragments() {
        notifyAdjacentPages();
        NotifyKioskContent fragment = (NotifyKioskContent) getFragment(currentPosition);

        if (fragment != null) {
            fragment.onCurrentPage();
        }

        // Refresh is disabled only while the region picker is the visible first page; any other
        // page enables it.
        if (hasRegionPicker) {
            if (currentPosition == 0) {
                if (fragment instanceof RegionPickerFragment) {
                    kioskActivity.onRegionPickerShown();
                    kioskActivity.setRefreshEnabled(false);
                }
            } else {
                kioskActivity.setRefreshEnabled(true);
            }
        } else {
            kioskActivity.setRefreshEnabled(true);
        }
    }

    protected void buildTabTypes() {
        // Phone tab count is the default; the tablet count is used only on a large screen when the
        // teaser-card flag is set.
        int numberOfTabs = Application.getVolatileResources().getInteger(R.integer.number_of_tabs_on_phone);
        int numberOfTabsOnLargeScreen = isTablet ? Application.getVolatileResources().getInteger(R.integer.number_of_tabs_on_tablet) : Application.getVolatileResources().getInteger(R.integer.number_of_tabs_on_phone);

        tabTypes = new ArrayList<>();

        // Set number of kiosk tabs
        if (singleTabMode) {
            numberOfTabs = 1;
        } else if (Screen.isLargeScreen()) {
            numberOfTabs = numberOfTabsOnLargeScreen;
        }

        // Make sure that you can't get more tabs than provisionals
        int numProvisionals = provisionalItems.size();
        if (numberOfTabs > numProvisionals) {
            numberOfTabs = numProvisionals;
        }

        if (hasRegionPicker) {
            tabTypes.add(0);
        }

        if (singleTabMode) {
            tabTypes.add(1);
        } else {
            // The last issue slot becomes the archive tab; for example, three slots give [1,1,3],
            // or [0,1,1,3] with a region picker.
            for (int i = 0; i < numberOfTabs; i++) {
                if (i < numberOfTabs - 1) {
                    tabTypes.add(1);
                } else {
                    tabTypes.add(3);
                }
            }
        }

        // The narrated tab goes directly after the first kiosk tab, turning [0,1,1,3] into
        // [0,1,4,1,3].
        if (hasNarratedArticleTab) {
            int regionsOffset = hasRegionPicker ? 1 : 0;
            tabTypes.add(1 + regionsOffset, 4);
        }

        // SparseArray iterates keys in ascending order, so section tabs are inserted from the
        // lowest slot up. Each insert shifts later types right, and a slot beyond the list end is
        // appended and the tab's index is rewritten to its real position.
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                Tab tab = tabs.valueAt(i);
                if (tab.getIndex() < tabTypes.size()) {
                    tabTypes.add(tab.getIndex(), 2);
                } else if (tabTypes.add(2)) {
                    tab.setIndex(tabTypes.size() - 1);
                }
            }
        }

        // The audio universe tab is always last, after any appended section tabs.
        if(hasAudioUniverseTab) {
            tabTypes.add(5);
        }
    }

    protected void loadTabs() {
        tabs = new SparseArray<>();
        // Tabs of the user's selected region are added before the global ones, so they win any
        // slot collision and the global tabs move to the next free slot.
        int rid = UserConfig.getRegionId(config.optString("id"));
        if (rid > 0) {
            JSONArray regions = config.optJSONArray("regions");
            if (regions != null) {
                for (int i = 0; i < regions.length(); i++) {
                    JSONObject so = regions.optJSONObject(i);
                    if (so != null && rid == so.optInt("id")) {
                        addTabs(so);
                    }
                }
            }
        }

        addTabs(config);
    }

    public void notifyAdjacentPages() {
        // With the region picker at position 0, nothing is notified; otherwise both existing
        // neighbours get onAdjacentPage.
        NotifyKioskContent next = (NotifyKioskContent) getFragment(currentPosition + 1);
        if (currentPosition == 0) {
            if (!hasRegionPicker) {
                if (next != null) {
                    next.onAdjacentPage();
                }
            }
        } else {
            NotifyKioskContent prev = (NotifyKioskContent) getFragment(currentPosition - 1);
            if (prev != null) {
                prev.onAdjacentPage();
            }
            if (next != null) {
                next.onAdjacentPage();
            }
        }
    }

    /**
     * The kiosk is not refreshed while the region picker is showing at position 0.
     */
    @Override
    public void refreshTabs() {
        if (hasRegionPicker) {
            if (currentPosition > 0) {
                kioskActivity.refreshKiosk();
            }
        } else {
            kioskActivity.refreshKiosk();
        }
    }

    protected KioskGridFragment createGridFragment(Bundle args) {
        return KioskGridFragment.newInstance(args);
    }

    @Override
    public float getPageWidth(int position) {
        // On large screens the region picker page takes a third of the pager width, leaving room
        // for neighbouring pages.
        if (hasRegionPicker && position == 0 && Screen.isLargeScreen()) {
            return 0.33f;
        }
        return super.getPageWidth(position);
    }

    protected KioskTitleFragment createTitleFragment(Bundle args) {
        return KioskTitleFragment.newInstance(args);
    }

    /**
     * The key names here must match what the content fragment reads back; "is_first_kiosk_tab" is
     * true only for provisional index 0.
     */
    protected Bundle createContentArgs(ProvisionalKt.ProvisionalItem pi, ArrayList rss, ArrayList youtube, boolean isMoreIssuesTab, int position) {
        Bundle pArgs = new Bundle();
        pArgs.putSerializable("provisional_id_content", pi);
        pArgs.putSerializable("demo_provisional_id_content", demoProvisional);
        pArgs.putSerializable("rss_items", rss);
        pArgs.putSerializable("youtube_items", youtube);
        pArgs.putInt("off_set_to_first_item", offsetToFirstItem);
        pArgs.putBoolean("is_first_kiosk_tab", isMoreIssuesTab);
        pArgs.putBoolean("extra_load_cover_image_on_tab_selection", config.optBoolean("load_cover_image_on_tab_selection"));
        pArgs.putInt("position", position);
        return pArgs;
    }

    protected KioskContentFragment createContentFragment(Bundle args) {
        // A custom content adapter class name is passed on only when the config gives a non-empty
        // one.
        String contentAdapterClass = config.optString("content_adapter_class");
        if (!TextUtils.isEmpty(contentAdapterClass)) {
            args.putString("extra_content_adapter_class", contentAdapterClass);
        }

        return KioskContentFragment.newInstance(args);
    }

    protected Bundle createTabGridArgs(String[] titles, List<ProvisionalKt.ProvisionalItem> provisionalItems, List<ProvisionalKt.ProvisionalItem> excludedProvisionals, boolean enableArchive, ProvisionalKt.ProvisionalItem demoProvisionalItem, boolean showSectionsUnderCoverCard, int initialProvisionalCount, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", titles);
        bundle.putSerializable("com.velrotor.areader.kiosk_demo_provisional", demoProvisionalItem);
        bundle.putBoolean("com.velrotor.areader.enable_archive", enableArchive);
        bundle.putBoolean("extra_load_cover_image_on_tab_selection", config.optBoolean("load_cover_image_on_tab_selection"));
        bundle.putBoolean("com.velrotor.areader.sections_under_cover_card", showSectionsUnderCoverCard);
        // Non-positive counts, such as the -1 used by the archive tab, leave the key absent so the
        // grid uses its own default.
        if (initialProvisionalCount > 0) {
            bundle.putInt("com.velrotor.areader.initial_provisional_count", initialProvisionalCount);
        }
        bundle.putInt("extra_position", position);
        // Lists are copied into ArrayLists because putSerializable needs a Serializable list.
        if (provisionalItems != null) {
            bundle.putSerializable("com.velrotor.reader.archive_kiosk_fragment_provisional_list", new ArrayList<>(provisionalItems));
        }
        if (excludedProvisionals != null) {
            bundle.putSerializable("com.velrotor.reader.archive_kiosk_fragment_exclude_provisionals", new ArrayList<>(excludedProvisionals));
        }
        return bundle;
    }

    /**
     * Built for section tabs; unlike createTabGridArgs it carries related-article settings and no
     * provisional lists.
     */
    protected Bundle createArchiveGridArgs(String[] titles, boolean enableArchive, ProvisionalKt.ProvisionalItem demoProvisional, boolean showSectionsUnderCoverCard, int initialProvisionalCount, int position, boolean showRelatedArticles, String relatedTags, String relatedMatchTags, String relatedTagsMode) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("com.velrotor.areader.titles_in_grid_kiosk_fragment", titles);
        bundle.putSerializable("com.velrotor.areader.kiosk_demo_provisional", demoProvisional);
        bundle.putBoolean("com.velrotor.areader.enable_archive", enableArchive);
        bundle.putBoolean("extra_load_cover_image_on_tab_selection", config.optBoolean("load_cover_image_on_tab_selection"));
        bundle.putBoolean("com.velrotor.areader.sections_under_cover_card", showSectionsUnderCoverCard);
        bundle.putBoolean("com.velrotor.areader.show_related", showRelatedArticles);
        if (initialProvisionalCount > 0) {
            bundle.putInt("com.velrotor.areader.initial_provisional_count", initialProvisionalCount);
        }
        bundle.putInt("extra_position", position);
        bundle.putString("related_tags", relatedTags);
        bundle.putString("related_match_tags", relatedMatchTags);
        bundle.putString("related_tags_mode", relatedTagsMode);
        return bundle;
    }

    /**
     * Keeps RSS items only when RSS cards are enabled, and compares dates as strings: an item is
     * kept if from <= date < to. The start value is cut at its first space, so a value like "D T"
     * becomes "D".
     */
    private ArrayList filterRssItems(List<FullRSS> rssCandidates, String from, String to) {
        ArrayList<FullRSS> rss = new ArrayList();
        if (config.optBoolean("show_rss", resources.getBoolean(R.bool.show_rss_cards_in_kiosk))) {
            int end = from.indexOf(' ');
            if (end > 0) {
                from = from.substring(0, end);
            }
            if (rssCandidates != null) {
                for (FullRSS item : rssCandidates) {
                    String rssDate = item.getDate();
                    int minimum = from.compareTo(rssDate);
                    int maximum = to.compareTo(rssDate);
                    // Lexicographic comparison works as date order only while both strings share
                    // one zero-padded date format.
                    if (minimum <= 0 && maximum > 0) {
                        rss.add(item);
                    }
                }
            }
        }
        return rss;
    }

    /**
     * Keeps videos whose date string equals the start date (cut at its first space, as for RSS).
     */
    private ArrayList filterYoutubeItems(List<YoutubeContentItem> youtubeCandidates, String from, boolean addIfEmpty) {
        ArrayList<YoutubeContentItem> youtube = new ArrayList();
        int end = from.indexOf(' ');
        if (end > 0) {
            from = from.substring(0, end);
        }
        if (youtubeCandidates != null && youtubeCandidates.size() > 0) {
            for (YoutubeContentItem item : youtubeCandidates) {
                String itemDate = item.getDate();
                if (from == null || from.equals(itemDate)) {
                    youtube.add(item);
                }
            }
            // For the first issue tab with no matching video, the first candidate is shown when
            // the resource flag asks for the latest video.
            if (addIfEmpty && youtube.size() == 0 && Application.getVolatileResources().getBoolean(R.bool.youtube_always_show_latest_video_in_first_kiosk_tab)) {
                youtube.add(youtubeCandidates.get(0));
            }
        }
        return youtube;
    }
}
