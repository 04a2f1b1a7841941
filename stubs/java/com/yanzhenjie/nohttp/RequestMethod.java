/* Stand-in for NoHttp's RequestMethod (NoHttp is not served on Maven Central). */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST;

    public String getValue() { return name(); }
}
