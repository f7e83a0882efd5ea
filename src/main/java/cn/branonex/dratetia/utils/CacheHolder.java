/*
 * Holds one process-wide DataCache instance, created when the class loads.
 */
package cn.branonex.dratetia.utils;

import cn.branonex.dratetia.api.DataCache;

public class CacheHolder {
    public static DataCache cache = new DataCache();
}
