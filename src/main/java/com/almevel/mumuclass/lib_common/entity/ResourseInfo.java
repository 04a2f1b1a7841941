/*
 * Serializable holder for a group of resources that share one category: the category code, its
 * display name and a list of DataBean entries. The constants are the category codes that callers
 * compare against category.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ResourseInfo implements Serializable {
    /**
     * category : T001
     * categoryName : PPT
     * data : [{"url":"https://files.example/page1.png,https://files.example/page2.png","name":"page.png","id":"..."}]
     */

    public static final String PPT="T001";
    /**
     * The file-type codes run from T001 to T010; since they are Strings, compare them with equals,
     * not ==.
     */
    public static final String WORD="T002";
    public static final String VADIO="T003";
    public static final String SOUND="T004";
    public static final String IMG="T005";
    public static final String OTHER="T006";
    public static final String PDF="T007";
    public static final String TXT="T008";
    public static final String ECXEL="T009";
    public static final String WKJ="T010";

    /**
     * These C-series codes form a separate series from the T-series file-type codes above.
     */
    public static final String EXERCISE="C005";
    public static final String EXERCISEPACHEG="C007";

    private String category;
    private String categoryName;
    /**
     * Null until setData is called, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

}
