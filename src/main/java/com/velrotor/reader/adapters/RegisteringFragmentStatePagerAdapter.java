package com.velrotor.reader.adapters;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A state pager adapter that keeps the pages it has instantiated, by position, so that the host can
 * reach the live fragment of a page; it tells a listener of each new page.
 */
public abstract class RegisteringFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /** Told when the page at a position has been instantiated. */
    public interface OnItemInstantiatedListener {
        void onItemInstantiated(int position);
    }

    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private OnItemInstantiatedListener onItemInstantiatedListener;
    private boolean skipRestore;

    public RegisteringFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        if (onItemInstantiatedListener != null) {
            onItemInstantiatedListener.onItemInstantiated(position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The saved pages are not restored: the next pages are made anew. */
    public void clearSavedState() {
        skipRestore = true;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (skipRestore) {
            skipRestore = false;
            return;
        }
        super.restoreState(state, loader);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public Fragment getFragment(int position) {
        return getRegisteredFragment(position);
    }

    public SparseArray<Fragment> getRegisteredFragments() {
        return registeredFragments;
    }

    public void setOnItemInstantiatedListener(OnItemInstantiatedListener listener) {
        onItemInstantiatedListener = listener;
    }
}
