/*
 * Declares an empty public class with no fields or methods.
 */
package com.pridemex.indo.utils;

public class EmptyHolder {
}
