/*
 * Gives each bindable property name a distinct int id from 0 to 23, and the binding classes refer
 * to properties by these numbers. DataBinderMapperImpl's InnerBrLookup maps the same numbers back
 * to these names, so the two tables must change together.
 */
package com.calnovia.bimgis;

public class BR {
  /**
   * Id 0 is the one the data binding library uses to mean that every property of an object
   * changed, not a single named one.
   */
  public static final int _all = 0;

  public static final int activeDate = 17;

  public static final int bottomLayerVisible = 4;

  public static final int building = 10;

  public static final int confirmPasswordDeleteVisible = 11;

  public static final int deviceManager = 6;

  public static final int floor = 19;

  public static final int iwcode = 14;

  public static final int mark = 22;

  public static final int markChild = 20;

  public static final int markType = 16;

  public static final int passwordDeleteButtonVisible = 18;

  public static final int passwordDeleteVisible = 15;

  public static final int phoneDeleteVisible = 1;

  public static final int photoCount = 12;

  public static final int pinDeleteVisible = 5;

  public static final int poi = 7;

  public static final int preciseDesc = 23;

  public static final int printInfo = 3;

  public static final int repairContact = 9;

  public static final int rootScene = 8;

  public static final int user = 21;

  public static final int usernameDeleteButtonVisible = 13;

  public static final int warnVisible = 2;
}
