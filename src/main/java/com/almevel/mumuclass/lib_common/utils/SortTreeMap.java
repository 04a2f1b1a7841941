package com.almevel.mumuclass.lib_common.utils;

import java.util.TreeMap;

/**
 * Request parameters kept sorted by name, so that requests built from them list their
 * parameters in a fixed order.
 */
public class SortTreeMap<K, V> extends TreeMap<K, V> {
}
