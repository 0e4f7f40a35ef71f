/*
 * Holds binding-variable ids; the only one here is _all, value 0.
 */
package com.example.facepro;

public class BR {
  public static final int _all = 0;
}
