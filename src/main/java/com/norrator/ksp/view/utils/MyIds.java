/*
 * Holds one integer constant so code can refer to the value by name.
 */
package com.norrator.ksp.view.utils;

public final class MyIds {
	public static final int LODDINGVIEW_V_CIRCLEVIEW = 105011;
}
