/*
 * Builds a request of stroke components. Each component stores its points as two parallel integer
 * lists, x and y, filled only through addPoint. setComponents replaces the whole list.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestBean implements Serializable {

    private List<ComponentsBean> components;

    public void setComponents(List<ComponentsBean> components) {
        this.components = components;
    }

    public static class ComponentsBean implements Serializable {

        /**
         * Every component is created with type "stroke", and nothing here changes it.
         */
        private String type = "stroke";
        private List<Integer> x = new ArrayList<>();
        private List<Integer> y = new ArrayList<>();


        /**
         * Appends to both lists in the same call so that index i of x and y forms one point. For
         * example, addPoint(3, 4) then addPoint(5, 6) gives x = [3, 5] and y = [4, 6].
         */
        public void addPoint(int px, int py) {
            x.add(px);
            y.add(py);
        }

    }

}
