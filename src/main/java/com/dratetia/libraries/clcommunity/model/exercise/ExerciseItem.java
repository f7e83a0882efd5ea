/*
 * Describes one activity: id, title, picture, link, count and time strings, int status and type
 * codes, a tag list, and an old-row flag. Every field except old has a getter and setter that pass
 * the value through unchanged; old has no accessor, so code reads and writes it as a public field.
 */
package com.dratetia.libraries.clcommunity.model.exercise;

import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import java.util.List;

/**
 * 活动
 */
public class ExerciseItem {
    public String id;
    public String title;
    public String pic;
    public String link;
    /**
     * num and time stay as the strings received; nothing here parses or formats them.
     */
    public String num;
    public String time;
    public int status;
    public int type;
    /**
     * getTags and setTags pass this list reference through, so changes made through either one
     * affect the same list.
     */
    public List<TagWrapper> tags;
    /** 1 for a past activity, shown in the old-style row. */
    public int old;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TagWrapper> getTags() {
        return tags;
    }

    public void setTags(List<TagWrapper> tags) {
        this.tags = tags;
    }

}
