/*
 * Read-only statistic for one knowledge id and name. avgRate is a String, so any numeric use must
 * parse it first.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class KnowLedgeStatisticsInfo implements Serializable {

    private String avgRate;
    private String knowledgeId;
    private String knowledgeName;

    public String getAvgRate() {
        return avgRate;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

}
