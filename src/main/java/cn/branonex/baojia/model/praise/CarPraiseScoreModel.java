package cn.branonex.baojia.model.praise;

/**
 * One scored aspect of a third-party review, with its explanation.
 */
public class CarPraiseScoreModel {
    public String name;
    public float score;
    public String detail;
}
