/*
 * Wraps the series' club list; getForum hands back the list itself.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

import java.util.List;

/**
 * 按车系分的车轮会列表
 */
public class ForumListResult {
    public List<BarInfo> forum;

    public List<BarInfo> getForum() {
        return forum;
    }
}
