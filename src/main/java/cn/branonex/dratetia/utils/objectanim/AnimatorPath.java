package cn.branonex.dratetia.utils.objectanim;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The points an animation runs through, in order; PathEvaluator moves between them.
 */
public class AnimatorPath {

    private final ArrayList<PathPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(PathPoint.moveTo(x, y));
    }

    public void lineTo(float x, float y) {
        points.add(PathPoint.lineTo(x, y));
    }

    public Collection<PathPoint> getPoints() {
        return points;
    }
}
