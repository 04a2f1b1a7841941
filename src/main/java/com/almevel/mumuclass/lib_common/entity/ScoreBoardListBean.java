/*
 * Holds a ranking response: a list of PointRanking entries plus two single PointRanking values,
 * all exposed read-only through getters and serializable together.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ScoreBoardListBean implements Serializable {

    private List<PointRanking> pointRank;
    private PointRanking pointRanking;
    private PointRanking user;

    public List<PointRanking> getPointRank() {
        return pointRank;
    }

    public PointRanking getPointRanking() {
        return pointRanking;
    }

    public PointRanking getUser() {
        return user;
    }

}
