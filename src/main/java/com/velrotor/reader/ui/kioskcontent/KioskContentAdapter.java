/*
 * Builds the card list of a kiosk tab from two parallel lists: the card type at each position and,
 * for category cards only, the category name. setCategoryFilter and setRssFilter rebuild both
 * lists and refresh the whole adapter. getItemViewType returns the stored type, and
 * onCreateViewHolder and onBindViewHolder switch on it to choose a layout and the helper that
 * fills it. Cards come in this order: demo, cover, categories in getCategories order, RSS, then
 * one card per video. The demo card can be taken out later through the RemoveDemoCallback.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.network.repository.TeaserRepositoryKt;
import com.velrotor.reader.ui.YoutubeContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The card list of one kiosk issue tab: the demo card (first tab only), the issue's cover card,
 * one list card per teaser category, the RSS list card and the YouTube cards. A category filter
 * shows one category's card, the RSS filter only the RSS card.
 */
public class KioskContentAdapter extends RecyclerView.Adapter<ViewHolder> implements DemoCardHelper.RemoveDemoCallback {

    /**
     * Each card type is also used as the view type, so one value selects both the layout in
     * onCreateViewHolder and the binder in onBindViewHolder.
     */
    private static final int DEMO = 1, FRONT_PAGE = 2, FRONT_PAGE_SECTIONS = 3, CATEGORY = 4, RSS = 5, VIDEO = 6;

    private final BaseActivity activity;
    private final ProvisionalItem provisionalItem;
    private final List<Teaser> teasers;
    private final List<YoutubeContentItem> youtubeItems;
    private final List<FullRSS> rssItems;
    private final boolean sectionsUnderCoverCard;
    private final OnListCollapsedListener listener;
    private final KioskContentFactory factory;
    private final List<String> categories;
    /**
     * Not final, because removeDemoFromAdapter sets it to null so that later rebuilds leave the
     * demo card out.
     */
    private ProvisionalItem demoItem;

    /** The card types in adapter order, and for category cards the category they show. */
    private final List<Integer> cards = new ArrayList<>();
    /**
     * Always the same length as cards, kept in step by addCard and removeDemoFromAdapter. Entries
     * are null for every card type except CATEGORY.
     */
    private final List<String> cardCategories = new ArrayList<>();

    public KioskContentAdapter(BaseActivity activity, ProvisionalItem provisionalItem, List<Teaser> teasers,
                               List<YoutubeContentItem> youtubeItems, List<FullRSS> rssItems, boolean isFirstKioskTab,
                               ProvisionalItem demoItem, boolean sectionsUnderCoverCard, OnListCollapsedListener listener) {
        this.activity = activity;
        this.provisionalItem = provisionalItem;
        // Null lists become empty lists, so the size checks and loops below need no null guards.
        this.teasers = teasers != null ? teasers : Collections.<Teaser>emptyList();
        this.youtubeItems = youtubeItems != null ? youtubeItems : Collections.<YoutubeContentItem>emptyList();
        this.rssItems = rssItems != null ? rssItems : Collections.<FullRSS>emptyList();
        // Only the first kiosk tab keeps the demo item; every other tab starts without one.
        this.demoItem = isFirstKioskTab ? demoItem : null;
        this.sectionsUnderCoverCard = sectionsUnderCoverCard;
        this.listener = listener;
        // Without a provisional item there is no cover card and no factory, so the cover cases in
        // onBindViewHolder only run when the factory exists.
        this.factory = provisionalItem != null ? new KioskContentFactory(activity, provisionalItem, this.teasers) : null;
        this.categories = TeaserRepositoryKt.getCategories(this.teasers);
        // Starts with no filter, so every card is present.
        setCategoryFilter(null);
    }

    public List<String> getCategories() {
        return categories;
    }

    /** Shows the cards of every category (null) or of the one given. */
    public void setCategoryFilter(String category) {
        cards.clear();
        cardCategories.clear();
        if (demoItem != null) addCard(DEMO, null);
        if (provisionalItem != null) {
            // The sections layout is used only when it is requested and the issue has at least two
            // front pages. With one front page or none, the plain cover card is used.
            boolean sections = sectionsUnderCoverCard && provisionalItem.getFrontPages() != null
                    && provisionalItem.getFrontPages().size() > 1;
            addCard(sections ? FRONT_PAGE_SECTIONS : FRONT_PAGE, null);
        }
        for (String each : categories) {
            // A filter that matches no category leaves only the demo and cover cards, since RSS
            // and videos are also skipped when a filter is set.
            if (category == null || category.equals(each)) addCard(CATEGORY, each);
        }
        if (category == null) {
            if (!rssItems.isEmpty()) addCard(RSS, null);
            // Adds one VIDEO card per item. onBindViewHolder maps each card back to its item by
            // its offset from the first VIDEO card.
            for (int i = 0; i < youtubeItems.size(); i++) addCard(VIDEO, null);
        }
        notifyDataSetChanged();
    }

    /** Shows only the RSS list, expanded. */
    public void setRssFilter() {
        cards.clear();
        cardCategories.clear();
        // Demo, cover, category and video cards are all dropped. With no RSS items the list
        // becomes empty.
        if (!rssItems.isEmpty()) addCard(RSS, null);
        notifyDataSetChanged();
    }

    /** The position of the card of [category] (the RSS card for the RSS title), or -1. */
    public int getPositionOfCategoryCard(String category) {
        for (int i = 0; i < cards.size(); i++) {
            // The RSS card has no category name, so it is matched by comparing the requested title
            // with the localized RSS string.
            boolean rss = cards.get(i) == RSS && Application.getVolatileResources().getString(R.string.rss).equals(category);
            // Category cards match by name. A null category matches nothing and the method returns
            // -1.
            if (rss || (category != null && category.equals(cardCategories.get(i)))) return i;
        }
        return -1;
    }

    /** Rebinds the teaser cards, e.g. to dim the articles read since. */
    public void updateArticleTeasers() {
        for (int i = 0; i < cards.size(); i++) {
            // Only CATEGORY cards are rebound; the cover, RSS and video cards stay as they are.
            if (cards.get(i) == CATEGORY) notifyItemChanged(i);
        }
    }

    public void updateRssTeasers() {
        // indexOf finds the first RSS card, and the filters add at most one.
        int position = cards.indexOf(RSS);
        if (position >= 0) notifyItemChanged(position);
    }

    private void addCard(int type, String category) {
        cards.add(type);
        cardCategories.add(category);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DEMO:
                return new DemoCardViewHolder(inflater.inflate(R.layout.demo_issue_card, parent, false));
            case FRONT_PAGE_SECTIONS:
                return new FrontPageCardViewHolder(inflater.inflate(R.layout.kiosk_frontpage_with_text_item_frontpage_and_sections, parent, false));
            case FRONT_PAGE:
                return new FrontPageCardViewHolder(inflater.inflate(R.layout.kiosk_frontpage_with_text_item_frontpage_only, parent, false));
            case VIDEO:
                return new VideoCardViewHolder(inflater.inflate(R.layout.kiosk_video_card, parent, false));
            default:
                // CATEGORY and RSS cards share this list card layout; the RSS title is set when
                // the card is bound.
                return new CategoryListCardViewHolder(inflater.inflate(R.layout.kiosk_category_list_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (cards.get(position)) {
            case DEMO:
                new DemoCardHelper(activity).bind((DemoCardViewHolder) holder, this, demoItem);
                break;
            case FRONT_PAGE_SECTIONS:
                // Binds the sections first, then falls through to FRONT_PAGE so the cover is bound
                // on the same holder.
                factory.bindSections((FrontPageCardViewHolder) holder);
                // fall through: the cover on top of the sections strip
            case FRONT_PAGE:
                factory.bindFrontPage((FrontPageCardViewHolder) holder);
                break;
            case CATEGORY:
                // This passes the category's index in the full category list, not the adapter
                // position, so a card shown under a filter still binds its own category.
                new CategoryListCardHelper(activity, provisionalItem, categories, teasers)
                        .bindCategory(categories.indexOf(cardCategories.get(position)), (CategoryListCardViewHolder) holder, false, listener);
                break;
            case RSS:
                CategoryListCardViewHolder rssHolder = (CategoryListCardViewHolder) holder;
                rssHolder.titleView.setText(R.string.rss);
                // cards.size() == 1 is true after setRssFilter when there are RSS items, so the
                // helper is told that the RSS card stands alone.
                new RssListCardHelper(activity, provisionalItem, rssItems).bind(rssHolder, cards.size() == 1, listener, null);
                break;
            case VIDEO:
                // Example: with a demo card, a cover card and two categories, RSS sits at position
                // 4 and the first VIDEO card at 5, so position 6 maps to youtubeItems[1].
                new YouTubeCardHelper(activity).bind(youtubeItems.get(position - cards.indexOf(VIDEO)), (VideoCardViewHolder) holder);
                break;
        }
    }

    @Override
    public void removeDemoFromAdapter() {
        // The position is looked up before demoItem is cleared, and the card is removed from both
        // lists so they stay the same length.
        int position = cards.indexOf(DEMO);
        demoItem = null;
        if (position >= 0) {
            cards.remove(position);
            cardCategories.remove(position);
            // notifyItemRemoved, rather than a full refresh, lets the list animate only this card
            // away.
            notifyItemRemoved(position);
        }
    }
}
