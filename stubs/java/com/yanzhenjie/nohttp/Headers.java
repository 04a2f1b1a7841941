/* Stand-in for NoHttp's Headers (NoHttp is not served on Maven Central): the response headers
 * handed to download listeners. */
package com.yanzhenjie.nohttp;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(Map<String, List<String>> source) {
        if (source != null) {
            for (Map.Entry<String, List<String>> e : source.entrySet()) {
                if (e.getKey() != null) map.put(e.getKey(), e.getValue());
            }
        }
    }

    public List<String> getValues(String name) {
        List<String> v = map.get(name);
        return v == null ? Collections.<String>emptyList() : v;
    }

    @Override
    public String toString() { return map.toString(); }
}
