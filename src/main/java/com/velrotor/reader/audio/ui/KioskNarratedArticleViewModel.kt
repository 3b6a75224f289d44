/*
 * Loads a catalog's narrated articles and hands play commands to the audio player for the kiosk
 * audio page. loadTeasers fetches on an IO thread and publishes the result through
 * narratedArticles, which the fragment observes. playAll and playPauseArticle pass articles to
 * AudioPlayerManager with the front-page tracking source and the shared dialog helper. Their
 * failures are only logged, except that a missing connection during play or pause shows a network
 * error dialog.
 */
package com.velrotor.reader.audio.ui

import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.audio.universe.R
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.exception.NoInternetException
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException

class KioskNarratedArticleViewModel(
    private val audioRepository: AudioRepository,
    private val audioPlayerManager: AudioPlayerManager
) : BaseViewModel<Any>() {

    /**
     * Holds the latest loaded list and stays unchanged when a load fails, so observers see the
     * previous list or nothing.
     */
    val narratedArticles = MutableLiveData<List<NarratedArticle>>()

    fun loadTeasers(customer: String, catalogId: Int) {
        audioRepository.getTeasers(
            customer,
            catalogId
        )
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<List<NarratedArticle>> { narratedArticles.postValue(it) },
                Consumer<Throwable> { e -> Logging.debug(this, e.toString()) })
            .let { addDisposable(it) }
    }

    fun playAll(listOfSongs: List<NarratedArticle>) {
        audioPlayerManager
            .play(listOfSongs, AudioTrackingSource.FrontPage, dialogHelper!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { }, Consumer<Throwable> { e->
                Logging.debug(this, e.toString())
                // Cancellation gets an extra log line; every error, this one included, has already
                // been logged above.
                if (e is CancellationException) {
                    /* User canceled login */
                    Logging.debug(
                        this,
                        "onPlayAllButtonClick: User canceled login")
                }
            })
    }

    fun playPauseArticle(narratedArticle: NarratedArticle) {
        audioPlayerManager
            .playPause(narratedArticle, AudioTrackingSource.FrontPage, dialogHelper!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action { }, Consumer<Throwable> { e ->
                if (e is CancellationException) {
                    // Only cancellation and missing-network errors are handled; any other error is
                    // ignored without logging.
                    Logging.debug(
                        this@KioskNarratedArticleViewModel,
                        "onPlayPauseAudioItemClicked: User canceled login"
                    )
                } else if (e is NoInternetException) {
                    // Errors are delivered on the main thread, so the dialog is shown from there;
                    // the subscription to it ignores its result.
                    dialogHelper?.showDialog(R.string.network_error, R.string.no_network)?.subscribe()
                }
            })
    }
}
