/*
 * Holds two compile-time integer constants: archiveTeaserStringId and archiveTeaserStringIdAlt, as
 * fixed values.
 */
package dk.velrotor.archive_teaser;

public final class ArchiveTeaserStringIds {
  public static final int archiveTeaserStringId = 2132018384;

  public static final int archiveTeaserStringIdAlt = 2132018385;
}
