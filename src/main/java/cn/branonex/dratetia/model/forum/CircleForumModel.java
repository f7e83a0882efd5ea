/*
 * Extends the forum model with a public headTitle, which the inherited parcel code does not write.
 */
package cn.branonex.dratetia.model.forum;

public class CircleForumModel extends BaseForumModel {

    public String headTitle;

    public CircleForumModel() {
    }

}
