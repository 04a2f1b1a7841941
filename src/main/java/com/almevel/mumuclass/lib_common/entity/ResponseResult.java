/*
 * Holds a response envelope: code and msg as read-only strings, and result as raw text. result is
 * the only value that can be replaced, through setResult.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ResponseResult implements Serializable {

    private String code;
    private String msg;
    /**
     * Unparsed text. Any structured payload must be parsed from it separately.
     */
    private String result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
