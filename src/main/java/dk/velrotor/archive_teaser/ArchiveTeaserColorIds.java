/*
 * Holds two compile-time integer constants: archiveTeaserColorId and its Alt counterpart.
 */
package dk.velrotor.archive_teaser;

public final class ArchiveTeaserColorIds {
  public static final int archiveTeaserColorId = 2131623982;

  public static final int archiveTeaserColorIdAlt = 2131623983;
}
