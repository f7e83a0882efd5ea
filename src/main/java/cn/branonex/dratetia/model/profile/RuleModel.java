package cn.branonex.dratetia.model.profile;

/**
 * One row of the rules screen: its title and its icon.
 */
public class RuleModel {
    private String ruleName;
    private int image;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
