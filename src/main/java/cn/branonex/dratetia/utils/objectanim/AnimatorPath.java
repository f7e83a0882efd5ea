package cn.branonex.dratetia.utils.objectanim;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A path for an ObjectAnimator to follow, as the PathPoints a PathEvaluator walks: moveTo jumps to
 * a point, lineTo goes there in a straight line.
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
