/*
 * Narrows Hilt's builder so that fragment() chains on this type and build() returns this package's
 * FragmentComponent.
 */
package app.di;

import androidx.fragment.app.Fragment;

/** Makes a {@link FragmentComponent}. */
public interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    @Override
    FragmentComponentBuilder fragment(Fragment fragment);

    @Override
    FragmentComponent build();
}
