/*
 * Holds one compile-time integer constant, archiveIconId, for reference by name.
 */
package dk.velrotor.archive;

public final class ArchiveIconIds {
  public static final int archiveIconId = 2131230873;
}
