/*
 * Declares an empty class with no members.
 */
package com.norrator.ksp.utils.data;

public class SMD5 {

}
