/*
 * Wraps one public title string, given at construction and writable afterwards.
 */
package cn.branonex.dratetia.model.forum;

public class ForumTitleModel {

    public String title;

    public ForumTitleModel(String title) {
        this.title = title;
    }
}
