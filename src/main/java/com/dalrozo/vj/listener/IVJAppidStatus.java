package com.dalrozo.vj.listener;

/**
 * Told the state of the module: one of IVJAPI.VJ_APPID_INVALID, VJ_SUCCESS, VJ_CLOSE,
 * VJ_ON_PRESENT or VJ_ERROR.
 */
public interface IVJAppidStatus {
	void appidStatus(int status);
}
