/*
 * Holds six counters as ints, read through getters only. A counter missing from the filled data
 * stays at the int default of 0, so a zero count can't be told apart from an absent one.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class PackResult implements Serializable {

    private int favoriteCount;
    private int myCount;
    private int myCreatePackNum;
    private int myFavoritePackNum;
    private int mySharePackNum;
    private int sharedCount;

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public int getMyCount() {
        return myCount;
    }

    public int getMyCreatePackNum() {
        return myCreatePackNum;
    }

    public int getMyFavoritePackNum() {
        return myFavoritePackNum;
    }

    public int getMySharePackNum() {
        return mySharePackNum;
    }

    public int getSharedCount() {
        return sharedCount;
    }

}
