package com.velrotor.reader.ui.rss

import com.velrotor.reader.BaseActivity
import com.velrotor.reader.ui.RssCardHelper
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder

/** Makes the helper that draws RSS cards (the RSS list and the kiosk's RSS card). */
class CustomClassOverrider {
    companion object {
        fun createRssCardHelper(activity: BaseActivity): RssCardHelper<RssCardViewHolder> = RssCardHelper(activity)

        fun getRssCardHelper(activity: BaseActivity): RssCardHelper<RssCardViewHolder> = createRssCardHelper(activity)
    }
}
