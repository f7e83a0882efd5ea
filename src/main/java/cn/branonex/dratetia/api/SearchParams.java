/*
 * Fills a query map with the platform, keyword and paging keys that SearchApi.searchFriends
 * expects.
 */
package cn.branonex.dratetia.api;

import java.util.Map;

public final class SearchParams {

    /**
     * paramsMap must be non-null and writable. Any existing values under these four keys are
     * replaced.
     */
    public static void fillSearchParams(Map<String, String> paramsMap, String keyword, int page, int pageSize) {
        paramsMap.put("platform", "Mobile");
        paramsMap.put("keyword", keyword);
        // page is written as given and is not converted to an offset. For example, page 2 with
        // pageSize 20 sends pageInfo.start=2 and pageInfo.pageSize=20.
        paramsMap.put("pageInfo.start", String.valueOf(page));
        paramsMap.put("pageInfo.pageSize", String.valueOf(pageSize));
    }
}
