/*
 * Declares an empty class with no members.
 */
package com.norrator.ksp.utils;

public class TextUtils {
}
