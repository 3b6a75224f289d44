/*
 * Decides whether onboarding must be shown and which screen shows it, and onBoardingDone writes
 * the preferences that isRequiredForDisplay reads back.
 */
package com.velrotor.reader.onboarding.util

import android.content.Context
import android.content.Intent
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.onboarding.local.OnboardingActivity
import com.velrotor.reader.onboarding.url.OnboardingUrl

class OnBoardingUtil(private val context: Context,private val appResources: AppResources) {

      fun isRequiredForDisplay():Boolean{
         // Onboarding counts as configured when the generic flag is set or the onboarding URL is
         // non-empty.
         val onboarding_active_by_onboarding_url = (appResources.getBoolean(R.bool.use_generic_onboarding) or (!(appResources.getString(R.string.onboarding_url).length <= 0)))
         val firstTimeLaunch = (AppPrefs.instance().isFirstTimeLaunch and onboarding_active_by_onboarding_url)
         // With reset enabled, onboarding shows again after any update that changes the version
         // code.
         val onBoardingResetEnabled = (appResources.getBoolean(R.bool.onboarding_reset) and (appResources.versionCode() != AppPrefs.instance().lastAppCodeVersionInstalled))
        return firstTimeLaunch or onBoardingResetEnabled
      }

     fun showOnBoardingScreen(){
         // An empty URL selects the local onboarding activity, and any other value selects the web
         // one.
         var intent = if(appResources.getString(R.string.onboarding_url).length ==0){
            Intent(context, OnboardingActivity::class.java)
        }else{
             Intent(context, OnboardingUrl::class.java)
         }

        context.startActivity(intent)
    }

     companion object{
         /**
          * Clearing first launch and storing the current version code makes isRequiredForDisplay
          * false until the version code changes.
          */
         fun onBoardingDone(appResources: AppResources) {
             AppPrefs.instance().firstTimeLaunch =false
             AppPrefs.instance().lastAppCodeVersionInstalled = appResources.versionCode()
         }
     }
}
