/*
 * Holds a single compile-time integer constant, archiveTitleId, for shared use.
 */
package dk.velrotor.archive;

public final class ArchiveTitleIds {
  public static final int archiveTitleId = 2132017209;
}
