/*
 * Holds two compile-time integer constants: archiveMenuItemId and archiveMenuItemIdAlt, referenced
 * by name.
 */
package dk.velrotor.archive;

public final class ArchiveMenuIds {
  public static final int archiveMenuItemId = 2131623980;

  public static final int archiveMenuItemIdAlt = 2131623981;
}
