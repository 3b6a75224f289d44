package app.di.modules;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.ContextHolder;

/**
 * "More" on the front-page podcast module: the main screen listens to this flag and switches
 * to the podcasts tab.
 */
public class PodcastClicksModule {

    public PodcastModule.PodcastModuleClicks providePodcastClicks() {
        return new PodcastModule.PodcastModuleClicks() {
            @Override
            public void onPodcastTextViewMoreClicked(FragmentManager podcastFragment) {
                ContextHolder.Companion.getInstance().getContext()
                        .getSharedPreferences("dk.velrotor.podcastModule", Context.MODE_PRIVATE)
                        .edit().putBoolean("podcastLinkClicked", true).apply();
            }
        };
    }
}
