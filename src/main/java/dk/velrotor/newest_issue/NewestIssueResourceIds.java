/*
 * Holds two fixed int constants; idFirst shares its value with MyDownloadsResourceIds.idFirst.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueResourceIds {
  public static final int idSecond = 2131231174;

  public static final int idFirst = 2131230873;

}
