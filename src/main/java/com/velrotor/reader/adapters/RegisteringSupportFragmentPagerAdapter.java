/*
 * Records each fragment the pager instantiates in a SparseArray keyed by page position and drops
 * it again when the pager destroys that position, so callers can reach the live fragment of a page
 * through getRegisteredFragment. After registering, instantiateItem tells an optional listener the
 * position, so the listener can already look the fragment up.
 */
package com.velrotor.reader.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager adapter that keeps its pages alive and registered by position, so that the host can reach
 * the live fragment of a page; it tells a listener of each new page.
 */
public abstract class RegisteringSupportFragmentPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private RegisteringFragmentStatePagerAdapter.OnItemInstantiatedListener onItemInstantiatedListener;

    public RegisteringSupportFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds for this
        // position, so registering here catches restored pages as well as new ones.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Overwrites any earlier entry for the same position.
        registeredFragments.put(position, fragment);
        if (onItemInstantiatedListener != null) {
            // Called after the put, so the listener can fetch the fragment with
            // getRegisteredFragment(position).
            onItemInstantiatedListener.onItemInstantiated(position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        // Null for a position that is not currently instantiated.
        return registeredFragments.get(position);
    }

    public SparseArray<Fragment> getRegisteredFragments() {
        // Hands out the live registry itself, so changes made through it alter what
        // getRegisteredFragment returns.
        return registeredFragments;
    }

    /**
     * One listener at a time; a new one replaces the old, and null stops the notifications.
     */
    public void setOnItemInstantiatedListener(RegisteringFragmentStatePagerAdapter.OnItemInstantiatedListener listener) {
        onItemInstantiatedListener = listener;
    }
}
