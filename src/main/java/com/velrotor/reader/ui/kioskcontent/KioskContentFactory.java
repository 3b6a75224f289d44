/*
 * Gathers the card helpers for one provisional item and its teasers, builds each helper once, and
 * routes every bind call to the right one. The teaser list decides both which teaser a position
 * shows and whether the front page offers the articles button.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.ui.ArticleTeaserCardHelper;
import com.velrotor.reader.ui.CoverImageCardHelper;

import java.util.List;

public class KioskContentFactory {

    private final List<Teaser> teasers;
    private final ProvisionalItem provisionalItem;
    private final BaseActivity activity;

    private final SectionsCardHelper sectionsHelper;
    private final   FrontPageCardHelper frontPageHelper;
    private final ArticleTeaserCardHelper articleTeaserHelper;
    private final CoverImageCardHelper coverImageHelper;

    public KioskContentFactory(BaseActivity activity, ProvisionalItem provisionalItem, List<Teaser> teasers) {
        this.activity = activity;
        this.provisionalItem = provisionalItem;
        this.teasers = teasers;
        this.frontPageHelper = new FrontPageCardHelper(activity, provisionalItem);
        this.sectionsHelper = new SectionsCardHelper(activity, provisionalItem);
        this.articleTeaserHelper = new ArticleTeaserCardHelper(activity,provisionalItem);
        this.coverImageHelper = new CoverImageCardHelper(activity, provisionalItem);
    }

    /**
     * A position at or past the end of the list passes a null teaser to the helper instead of
     * throwing. The secondary variant below binds the same way.
     */
    public void bindArticleTeaser(int position, TeaserCardViewHolder holder) {
        Teaser teaser = null;
        if (position < teasers.size()) {
            teaser = teasers.get(position);
        }

        articleTeaserHelper.bind(teaser, holder);
    }

    public void bindArticleTeaserSecondary(int position, TeaserCardViewHolder holder) {
        Teaser teaser = null;
        if (position < teasers.size()) {
            teaser = teasers.get(position);
        }

        articleTeaserHelper.bind(teaser, holder);
    }

    /**
     * A null teaser leaves the holder as it was.
     */
    public void bindCoverImage(Teaser teaser, CoverImageCardViewHolder holder) {
        if (teaser != null) {
            coverImageHelper.bind(teaser, holder);
        }
    }

    public void bindSections(FrontPageCardViewHolder holder) {
        sectionsHelper.bind(holder);
    }

    public void bindFrontPage(FrontPageCardViewHolder holder) {
        frontPageHelper.bind(holder, hasTeasers());
    }

    /**
     * A null or empty list counts as no teasers and hides the front page's articles button.
     */
    protected boolean hasTeasers() {
        return teasers != null && teasers.size() > 0;
    }

    /**
     * An empty title keeps whatever text the view already shows. title must not be null, and a new
     * helper is built on each call.
     */
    public void bindAppendix(AppendixCardViewHolder holder, List<ProvisionalItem> items, String title){
        if(!title.equals("")){
            holder.getTitleView().setText(title);
        }
        AppendixCardHelper helper = new AppendixCardHelper(activity, items);
        helper.setupRecyclerView(holder);
    }
}
