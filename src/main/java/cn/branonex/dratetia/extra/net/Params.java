/*
 * Collects request parameters and encodes them as a URL query string. Flat string pairs live in
 * params and nested values in objectParams. toPairs lists the string pairs first, in sorted key
 * order because a ConcurrentSkipListMap keeps its keys sorted, then flattens objectParams into
 * bracketed names. encode hands that list to UrlEncoder with charset, which is UTF-8 by default,
 * and toString returns the same encoding.
 */
package cn.branonex.dratetia.extra.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

public class Params implements Serializable {

    /** all params */
    protected final ConcurrentSkipListMap<String, String> params;

    /** object params */
    protected final ConcurrentSkipListMap<String, Object> objectParams;

    protected String charset = DEFAULT_CHARSET;

    public Params() {
        this(null);
    }

    public Params(Map<String, String> map) {
        this.params = new ConcurrentSkipListMap<>();
        this.objectParams = new ConcurrentSkipListMap<>();

        if (map != null) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }


    public void put(final String key , String value) {
        // A null key or value is dropped silently, so put("a", null) leaves params unchanged;
        // ConcurrentSkipListMap would reject nulls anyway.
        if (key != null && value != null) {
            this.params.put(key, value);
        }

    }

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 把参数转成NameValue
     * @return
     */
    protected List<NameValue> toPairs() {
        List<NameValue> result = new LinkedList<>();

        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            result.add(new NameValue(entry.getKey(), entry.getValue()));
        }
        // Called with a null key so the top-level map's own keys become plain names rather than
        // "null[...]".
        result.addAll(flattenValue(null, this.objectParams));

        return result;
    }

    @Override
    public String toString() {
        return encode();
    }

    /**
     * flat the nested data structures
     *
     * @param key
     * @param objValue
     */
    private List<NameValue> flattenValue(String key, Object objValue) {
        List<NameValue> result = new LinkedList<>();

        // Recursion by type: map entries become key[sub], list and array items become key[index],
        // set items repeat the key unchanged, and any other value ends as key=toString(). For
        // example, {"u": {"id": 7}, "t": ["x", "y"]} at top level gives u[id]=7, t[0]=x, t[1]=y.
        if (objValue instanceof Map) {
            Map<?, ?> mapValue = (Map<?, ?>) objValue;
            List<?> keyList = new ArrayList<>(mapValue.keySet());
            // Sub-keys are sorted only when the first one is Comparable, which gives a stable
            // order; otherwise the map's own iteration order stands.
            if (keyList.size() > 0 && (keyList.get(0) instanceof Comparable)) {
                Collections.sort((List<Comparable>) keyList);
            }

            for (Object subKey : keyList) {
                // Non-String sub-keys and null values are skipped, so they produce no pair.
                if (subKey instanceof String) {
                    Object value = mapValue.get(subKey);
                    if (value != null) {
                        result.addAll(flattenValue(key == null ? (String) subKey : String.format(Locale.US,"%s[%s]", key, subKey), value));
                    }
                }
            }
        } else if (objValue instanceof List) {
            List<?> listValue = (List<?>) objValue;
            for (int i = 0, size = listValue.size(); i < size; i++) {
                result.addAll(flattenValue(String.format(Locale.US,"%s[%d]", key, i), listValue.get(i)));
            }
        } else if (objValue instanceof Object[]) {
            Object[] arrayValue = (Object[]) objValue;
            for (int i = 0, size = arrayValue.length; i < size; i++) {
                result.addAll(flattenValue(String.format(Locale.US,"%s[%d]", key, i), arrayValue[i]));
            }
        } else if (objValue instanceof Set) {
            for (Object it : (Set<?>) objValue) {
                result.addAll(flattenValue(key, it));
            }
        } else {
            result.add(new NameValue(key, objValue.toString()));
        }

        return result;
    }

    public String encode() {
        return UrlEncoder.encodePairs(toPairs(), charset);
    }
}
