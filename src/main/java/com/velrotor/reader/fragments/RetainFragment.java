/*
 * Keeps one arbitrary object alive across activity recreation by holding it in a view-less
 * fragment found by tag. Callers first call findOrCreateRetainFragment, then read or replace the
 * object.
 */
package com.velrotor.reader.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class RetainFragment extends Fragment {

  private Object mObject;

  /**
   * Returns the fragment already registered under tag, or adds a new one. The commit is allowed
   * after state is saved, so calling this late does not throw.
   */
  public static RetainFragment findOrCreateRetainFragment(FragmentManager fm, String tag) {
    RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(tag);
    if (fragment == null) {
      fragment = new RetainFragment();
      fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }
    return fragment;
  }

  public Object getObject() {
    return mObject;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps mObject when the host activity is recreated.
    setRetainInstance(true);
  }

  public void setObject(Object object) {
    mObject = object;
  }
}
