/*
 * Shows the settings screen under a toolbar whose navigation icon acts as back, adds the
 * preferences fragment only on a first creation, plays a slide animation on leaving and offers
 * sign-out through the authenticate manager.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.View;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.preference.PreferenceFragment;

import androidx.appcompat.widget.Toolbar;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.fragment.SettingsFragment;
import com.velrotor.reader.utilities.ActivityUtility;

/**
 * Hosts SettingsFragment, a framework PreferenceFragment, below the app toolbar; the extra
 * extra_open_auto_delete opens the auto delete choice.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the slide-out animation applies to the closing
        // activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = setupToolbar();
        getSupportActionBar().setTitle(R.string.preferences);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only on a fresh start; after recreation the framework FragmentManager restores the
        // existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            PreferenceFragment fragment = new SettingsFragment();
            Bundle args = new Bundle();
            // savedInstanceState is always null on this path, so only the intent can supply the
            // flag, with false as the default.
            args.putBoolean("extra_open_auto_delete", ActivityUtility.getBooleanExtra(getIntent(), savedInstanceState, "extra_open_auto_delete", false));
            fragment.setArguments(args);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment);
            ft.commit();
        }
    }

    /** The settings' sign out entry: forgets the account's credentials and closes the settings. */
    public void signOut() {
        getAuthenticateManager().logout(this);
        finish();
    }

    /**
     * Returns false on every call.
     */
    public boolean shouldCheckSubscription() {
        return false;
    }

    @Override
    public void injectDependencies() {
        // Asks the application-wide component for this activity's dependencies.
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
    }
}
