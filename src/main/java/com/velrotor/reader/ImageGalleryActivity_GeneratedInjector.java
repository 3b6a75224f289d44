/*
 * Declares the one call through which an ImageGalleryActivity receives its injection.
 */
package com.velrotor.reader;

public interface ImageGalleryActivity_GeneratedInjector {
  void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity);
}
