/*
 * Holds two compile-time integer constants: archiveLayoutId and its archiveLayoutIdAlt
 * counterpart.
 */
package dk.velrotor.archive;

public final class ArchiveLayoutIds {
  public static final int archiveLayoutId = 2132082992;

  public static final int archiveLayoutIdAlt = 2132083059;
}
