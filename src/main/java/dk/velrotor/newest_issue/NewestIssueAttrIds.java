/*
 * Holds two fixed int constants and has no behaviour of its own.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueAttrIds {
  public static final int idSecond = 2131624195;

  public static final int idFirst = 2131624109;
}
