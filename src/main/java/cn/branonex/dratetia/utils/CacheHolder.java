package cn.branonex.dratetia.utils;

import com.dratetia.support.cldata.cache.DataCache;

public class CacheHolder {
    /**
     * A single process-wide DataCache shared through this static field.
     */
    public static DataCache cache = new DataCache();
}
