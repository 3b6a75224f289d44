/*
 * An unqualified R with no import resolves within this package; the failed-download message id is
 * taken from it.
 */
package dk.velrotor.my_downloads;

public final class MyDownloadsStrings {
  public static final int downloadFailed = R.string.my_downloads_download_failed;
}
