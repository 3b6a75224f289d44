package com.velrotor.reader.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.utilities.ActivityUtility;

import java.util.Collections;

import dk.velrotor.news_modules.ui.DeeplinkFragment;

/**
 * Hosts the settings (DeeplinkFragment, as the settings tab shows them) below the app toolbar; the
 * extra extra_open_auto_delete opens the auto delete choice.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the slide-out animation replaces the default exit transition.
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

        // On recreation the framework fragment manager restores the existing fragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            // Savedstate is always null in this branch. The flag therefore comes from the intent,
            // and defaults to false.
            boolean openAutoDelete = ActivityUtility.getBooleanExtra(getIntent(), savedInstanceState, "extra_open_auto_delete", false);
            Fragment fragment = DeeplinkFragment.newInstance(Collections.singletonMap("open_auto_delete", String.valueOf(openAutoDelete)));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment);
            ft.commit();
        }
    }

    @Override
    public boolean shouldCheckSubscription() {
        return false;
    }

    @Override
    public void injectDependencies() {
        GenericComponentWrapper.Companion.getComponent(getApplication()).inject(this);
    }
}
