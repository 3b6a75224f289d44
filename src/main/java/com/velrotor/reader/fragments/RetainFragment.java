package com.velrotor.reader.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.w_2;

public class RetainFragment extends Fragment {

  private Object mObject;

  public static RetainFragment findOrCreateRetainFragment(w_2 fm, String tag) {
    RetainFragment fragment = (RetainFragment) fm.j0(tag);
    if (fragment == null) {
      fragment = new RetainFragment();
      fm.p().e(fragment, tag).j();
    }
    return fragment;
  }

  public Object getObject() {
    return mObject;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  public void setObject(Object object) {
    mObject = object;
  }
}
