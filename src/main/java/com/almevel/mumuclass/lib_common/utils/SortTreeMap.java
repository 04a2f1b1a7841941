package com.almevel.mumuclass.lib_common.utils;

import java.util.TreeMap;

/**
 * Request parameters kept sorted by name, so that requests built from them list their
 * parameters in a fixed order. Raw, as callers hold it as a map of strings or of objects.
 */
@SuppressWarnings("rawtypes")
public class SortTreeMap extends TreeMap {
}
