package com.velrotor.reader.base.model

/** Where playback of an audio item was started; kept with each item of the play queue. */
enum class AudioTrackingSource {
    ArticleView,
    AudioUniverse,
    FrontPage
}
