/* Part of the stand-in school server (stubs/server): a refused call. */
package com.almevel.stubserver;

/**
 * A call the platform refuses: the reply carries this code and message, with an empty data.
 * The app toasts the message for any code but 2000 and 1000-1008 (ErrorCodeUtil); 1007/1008 end
 * the login ("登录失效").
 */
public class ApiException extends Exception {

    /** Any refusal of a call the app made wrongly (bad password, missing parameter, unknown id). */
    public static final String FAILED = "4000";
    /** The access token is unknown: the app logs out. */
    public static final String TOKEN_INVALID = "1007";

    public final String code;

    public ApiException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public static ApiException failed(String msg) {
        return new ApiException(FAILED, msg);
    }
}
