/*
 * Implements Dagger's MembersInjector for BookmarksFragment; injectMembers throws
 * UnsupportedOperationException on every call, and injectNavigator assigns the fragment's
 * navigator field directly.
 */
package dk.velrotor.bookmarks;

import com.velrotor.reader.base.navigator.Navigator;

import dagger.MembersInjector;

public final class BookmarksFragmentNavigatorInjector implements MembersInjector<BookmarksFragment> {
  // Fields are injected through the static method below.
  @Override
  public void injectMembers(BookmarksFragment instance) {
    throw new UnsupportedOperationException();
  }

  public static void injectNavigator(BookmarksFragment instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
