/*
 * Names this package's two publication layouts: the standard one and the fill-container one.
 */
package dk.velrotor.publication;

public final class LayoutRes {
  public static final int publicationModule = R.layout.publication_module;

  public static final int publicationModuleFillContainer = R.layout.publication_module_fill_container;
}
