/*
 * Static setter that assigns a NewestIssueModule's UserPreferences field.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.MembersInjector;

public final class NewestIssueModuleMembersInjector implements MembersInjector<NewestIssueModule> {
  // Fields are injected through the static method below.
  @Override
  public void injectMembers(NewestIssueModule instance) {
    // Always throws, so the field is set only through injectUserPreferences.
    throw new UnsupportedOperationException();
  }

  public static void injectUserPreferences(NewestIssueModule instance,
      UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
