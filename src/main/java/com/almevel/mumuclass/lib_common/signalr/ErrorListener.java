package com.almevel.mumuclass.lib_common.signalr;

/**
 * Told when the UDP multicast client fails, so the manager can restart it.
 */
public interface ErrorListener {
    void onError();
}
