/*
 * This package's R supplies the drawable used for the publication's error state.
 */
package dk.velrotor.publication;

public final class DrawableRes {
  public static final int error = R.drawable.publication_error;
}
