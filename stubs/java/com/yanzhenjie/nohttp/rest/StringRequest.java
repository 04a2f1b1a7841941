/* Stand-in for NoHttp's rest.StringRequest (NoHttp is not served on Maven Central): the body read
 * as text in the charset the server names (UTF-8 otherwise). */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(Headers headers, byte[] body) {
        String charset = "UTF-8";
        if (headers != null) {
            for (String type : headers.getValues("Content-Type")) {
                int i = type.toLowerCase().indexOf("charset=");
                if (i >= 0) charset = type.substring(i + 8).trim();
            }
        }
        try {
            return new String(body, Charset.forName(charset));
        } catch (Exception e) {
            return new String(body, Charset.forName("UTF-8"));
        }
    }
}
