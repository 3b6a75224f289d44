/*
 * Declares a single inject method that receives a BookmarksFragment instance to populate.
 */
package dk.velrotor.bookmarks;

public interface BookmarksFragmentInjector {
  void inject(BookmarksFragment bookmarksFragment);
}
