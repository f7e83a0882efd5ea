package cn.branonex.dratetia.model.forum;

/**
 * A price category of a forum's member numbers; money 0 means free.
 */
public class ForumNumCategoryModel {

    private double money;

    public double getMoney() {
        return money;
    }
}
