/*
 * Names the demo fragment's layout resource.
 */
package dk.velrotor.demo;

public final class DemoLayouts {
  public static final int fragmentDemo = R.layout.fragment_demo;
}
