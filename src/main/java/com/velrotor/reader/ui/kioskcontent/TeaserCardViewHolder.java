package com.velrotor.reader.ui.kioskcontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrotor.reader.R;

/**
 * Looks up every teaser subview once, so binding does no repeated searches.
 */
public class TeaserCardViewHolder extends ViewHolder {
	public ViewGroup container;
	public TextView headline;
	public TextView subtitle;
	public TextView content;
	public TextView pageNumber;
	public TextView category;
	public ImageView image;
	public LinearLayout textLayout;

	/**
	 * Create a new ViewHolder. The ViewHolder is not populated with any data. To populate the
	 * ViewHolder with data, call ArticleTeaserCardHelper.bind() which will
	 * populate the TextViews with data using a Teaser
	 *
	 * @param v The main view to display the data in
	 */
	public TeaserCardViewHolder(View v) {
		super(v);
		container = (ViewGroup) v.findViewById(R.id.article_teaser);
		// Subviews are searched inside the article_teaser container; each teaser layout must
		// contain it.
		image = (ImageView) container.findViewById(R.id.article_image);

		textLayout = (LinearLayout) container.findViewById(R.id.article_card_text_layout);

		headline = (TextView) container.findViewById(R.id.article_headline);
		subtitle = (TextView) container.findViewById(R.id.article_subtitle_text);
		content = (TextView) container.findViewById(R.id.article_content_text);
		pageNumber = (TextView) container.findViewById(R.id.article_page_number);
		category = (TextView) container.findViewById(R.id.article_category);
	}

}
