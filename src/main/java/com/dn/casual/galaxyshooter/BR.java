/*
 * Holds the single binding-resource id constant, _all, equal to zero.
 */
package com.dn.casual.galaxyshooter;

public class BR {
  public static final int _all = 0;
}
