/* Stand-in for the Android platform part of the SignalR Java client (microsoft.aspnet.signalr.client.http.android,
 * not in com.github.signalr4j:signalr4j:2.0.4, the served build of the same client): connections use the
 * client's plain Java HTTP connection, with no proxy. */
package com.github.signalr4j.client.http.android;

import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.Platform;
import com.github.signalr4j.client.PlatformComponent;
import com.github.signalr4j.client.http.HttpConnection;

/** Platform component for Android: HTTP through the client's Java connection, no proxy. */
public class AndroidPlatformComponent implements PlatformComponent {

    @Override
    public HttpConnection createHttpConnection(Logger logger) {
        return Platform.createDefaultHttpConnection(logger);
    }

    @Override
    public String getOSName() {
        return "android";
    }

    @Override
    public boolean useProxy() {
        return false;
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public int getProxyPort() {
        return -1;
    }
}
