package com.velrotor.reader.linkpulse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velrotor.reader.linkpulse";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.2-8-g2058c42";
  public static final String BRANCH = "TECH-10903_new_endpoint_classic";
}
