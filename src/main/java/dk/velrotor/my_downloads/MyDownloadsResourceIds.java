/*
 * Holds three fixed int constants; idFirst has the same value as NewestIssueResourceIds.idFirst.
 */
package dk.velrotor.my_downloads;

public final class MyDownloadsResourceIds {
  public static final int idSecond = 2131231085;

  public static final int idThird = 2131231101;

  public static final int idFirst = 2131230873;

}
