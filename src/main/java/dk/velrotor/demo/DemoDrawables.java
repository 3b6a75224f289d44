/*
 * Names the placeholder drawable used when the demo cover fails.
 */
package dk.velrotor.demo;

public final class DemoDrawables {
  public static final int coverError = R.drawable.demo_placeholder;
}
