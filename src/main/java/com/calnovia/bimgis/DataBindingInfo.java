/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.calnovia.bimgis;

public class DataBindingInfo {
}
