/*
 * Read-only message with a challenge string, a type and a result. The result holds a list of
 * ResultsBean entries, each with a single string value.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {

    private String challenge;
    private ResultBean result;
    private String type;

    public String getChallenge() {
        return challenge;
    }

    public ResultBean getResult() {
        return result;
    }

    public String getType() {
        return type;
    }

    public static class ResultBean implements Serializable {

        private List<ResultsBean> results;

        /**
         * Returns the stored list as is. Nothing here assigns it, so it is null unless filled from
         * outside, and callers must check before iterating.
         */
        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean implements Serializable {

            private String value;

            public String getValue() {
                return value;
            }

        }

    }

}
