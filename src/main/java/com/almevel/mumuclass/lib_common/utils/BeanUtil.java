package com.almevel.mumuclass.lib_common.utils;

import com.almevel.mumuclass.lib_common.entity.DataBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Conversions between the app's bean containers.
 */
public class BeanUtil {

    /** The selected resources of a map (keyed by resource id) as a list, in the map's order. */
    public static List<DataBean> switchDataBean(Map<String, DataBean> map) {
        List<DataBean> list = new ArrayList<>();
        if (map != null) {
            list.addAll(map.values());
        }
        return list;
    }
}
