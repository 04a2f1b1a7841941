package com.almevel.mumuclass.lib_common.service;

/**
 * Callback through which the download service reports back to the screen that bound it
 * ("finish" once the download is done).
 */
public interface ICallbackResult {

    void OnBackResult(Object result);
}
