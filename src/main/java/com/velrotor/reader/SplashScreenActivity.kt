package com.velrotor.reader

import android.os.Bundle
import com.velrotor.reader.base.parsers.parseDataIntoExtra
import com.velrotor.reader.onboarding.util.OnBoardingUtil
import com.velrotor.reader.utilities.ActivityUtility

/**
 * The launcher: turns a deep link into extras, starts loading the podcasts, and shows the
 * onboarding on first launch, or else the main screen, which gets the extras.
 */
class SplashScreenActivity : Hilt_SplashScreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseDataIntoExtra(intent)
        PreloadAllPodcast.preloadAllPodcasts(audioRepository)
        val onBoarding = OnBoardingUtil(this, appResources)
        if (onBoarding.isRequiredForDisplay()) {
            onBoarding.showOnBoardingScreen()
            finish()
        } else {
            ActivityUtility.startMainActivity(this)
        }
    }
}
