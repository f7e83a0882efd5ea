/*
 * Holds a list of MainTopicModel entries, with pos and unread_nums kept as strings.
 */
package cn.branonex.dratetia.model.forum;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;

import java.util.List;

public class RankTopicModel {
    public String unread_nums;
    public String pos;
    public List<MainTopicModel> topic;
}
