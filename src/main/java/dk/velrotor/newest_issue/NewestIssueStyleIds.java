/*
 * Holds a single fixed int constant.
 */
package dk.velrotor.newest_issue;

public final class NewestIssueStyleIds {
  public static final int idFirst = 2132017970;
}
