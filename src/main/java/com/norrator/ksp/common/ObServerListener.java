/*
 * Callback that receives an untyped result object tagged with an integer code.
 */
package com.norrator.ksp.common;

public interface ObServerListener {
	public void ObServerResult(int what , Object result);
}
