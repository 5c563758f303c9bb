/*
 * Holds the package's custom cloud-to-device message permission name.
 */
package com.selranix.orangeaidhearingaid;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.selranix.orangeaidhearingaid.permission.C2D_MESSAGE";
  }
}
