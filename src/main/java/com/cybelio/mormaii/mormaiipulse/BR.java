/*
 * Fixed integer ids for the names _all, sleep, user and weatherresult.
 */
package com.cybelio.mormaii.mormaiipulse;

public class BR {
  public static final int _all = 0;
  public static final int sleep = 1;
  public static final int user = 3;
  public static final int weatherresult = 2;
}
