/*
 * Holds a count of host forums. Gson reads and writes this type only through the adapter named in
 * @JsonAdapter, and that adapter sets only the count.
 */
package cn.branonex.dratetia.model.forum;

import com.google.gson.annotations.JsonAdapter;

import java.util.List;

@JsonAdapter(HostForumModelGosnTypeAdapter.class)
public class HostForumModel {

    private int hostForums;
    private List<ForumModel> hostForumList;

    public int getHostForums() {
        return hostForums;
    }

    public void setHostForums(int hostForums) {
        this.hostForums = hostForums;
    }
}
