package cn.branonex.dratetia.utils.objectanim;

import android.animation.TypeEvaluator;

/**
 * Evaluator for PathPoint objects, which interpolates between two PathPoint
 * points based on the PathPoint.mOperation operation that the PathPoint represents. This type
 * of evaluator is only sensible when used with an animation that has one parameter.
 */

public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
		float x, y;
		// Only the end point's operation picks the segment type, and the start point's operation
		// is ignored. A CURVE end is a cubic Bezier from the start point through the end point's
		// two control points.
		if (endValue.mOperation == PathPoint.CURVE) {
			float oneMinusT = 1 - fraction;
			x = startValue.mX * (oneMinusT * oneMinusT * oneMinusT)
					+ endValue.mControl0X * (3 * oneMinusT * oneMinusT * fraction)
					+ endValue.mControl1X * (3 * oneMinusT * fraction * fraction)
					+ endValue.mX * (fraction * fraction * fraction);
			y = startValue.mY * (oneMinusT * oneMinusT * oneMinusT)
					+ endValue.mControl0Y * (3 * oneMinusT * oneMinusT * fraction)
					+ endValue.mControl1Y * (3 * oneMinusT  * fraction * fraction)
					+ endValue.mY * (fraction * fraction * fraction);
		} else if (endValue.mOperation == PathPoint.LINE) {
			// Example: start y 0, end y 200 and fraction 0.25 give y 50.
			x = startValue.mX + (endValue.mX - startValue.mX) * fraction;
			y = startValue.mY + (endValue.mY - startValue.mY) * fraction;
		} else {
			// The operation is PathPoint.MOVE, so jump directly to the
			// end coordinates.
			x = endValue.mX;
			y = endValue.mY;
		}
		// Each frame returns a new MOVE point, so width, height, alpha and scale are 0 in
		// evaluated values.
		return PathPoint.moveTo(x, y);
	}
}
