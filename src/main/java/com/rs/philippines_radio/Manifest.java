/*
 * Holds permission-name string constants as fields of the nested Manifest.permission class.
 */
package com.rs.philippines_radio;

public final class Manifest {
  public static final class permission {
    public static final String MEDIA_CONTENT_CONTROL="android.permission.MEDIA_CONTENT_CONTROL";
    public static final String C2D_MESSAGE = "com.rs.philippines_radio.permission.C2D_MESSAGE";

  }
}
