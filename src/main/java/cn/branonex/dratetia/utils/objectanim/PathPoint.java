package cn.branonex.dratetia.utils.objectanim;

/**
 * PathPoint represents a coordinate, which is a point along a path.
 * It may be either a destination coordinate (a point on the path that is the final
 * destination of a movement) or a control point along the path. A curve is not drawn
 * through a control point, the control points merely influence the curve drawn through
 * the movement between the destination points.
 *
 */

public class PathPoint {

	/**
	 * The X coordinate of this PathPoint
	 */
	public float mX;

    /**
     * width and height are set only by the five-argument lineTo and moveTo. PathEvaluator does not
     * pass them through.
     */
    public float width;

    public float height;

    public float scale;
    /**
     * The Y coordinate of this PathPoint
     */
	public float mY;

    /**
    * the alpha of this PathPoint
    */
    public float alpha;

	/**
	 * The type of operation for this PathPoint, which is either move, line, or curve
	 */
	public int mOperation;

	/**
	 * The first control point of this PathPoint, if it is a curve. If not, this field is unused.
	 */
	public float mControl0X, mControl0Y;

	/**
	 * The second control point of this PathPoint, if it is a curve. If not, this field is unused.
	 */
	public float mControl1X, mControl1Y;

	/**
	 * The value of a move operation. This operation jumps directly to the destination coordinates.
	 */
	public static final int MOVE = 0;

	/**
	 * The value of a line operation, which represents a linear path segment between two points.
	 */
	public static final int LINE = 1;

	/**
	 * The value of a curve operation. The destination point uses two extra points as control
	 * points to influence the curve shape as it goes through the destination point.
	 */
	public static final int CURVE = 2;

	/**
	 * Only path factory methods can instantiate objects.
	 * @param operation type of operation (MOVE or LINE)
	 * @param startX X coordinate
	 * @param startY Y coordinate
     */
	private PathPoint(int operation, float startX, float startY) {
		// Control points stay 0 for MOVE and LINE points.
		mOperation = operation;
		mX = startX;
		mY = startY;

	}

	/**
	 * Only path factory methods can instantiate objects.
	 */
	private PathPoint (float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		// The curve starts at the previous point of the path, so this object holds only the
		// control points and the destination.
		mControl0X = c0X;
		mControl0Y = c0Y;
		mControl1X = c1X;
		mControl1Y = c1Y;
		mX = x;
		mY = y;
		mOperation = CURVE;
	}

	/**
	 * Creates a curve point with two control points and the destination coordinates.
	 *
	 * @param c0X X coordinate of the first control point
	 * @param c0Y Y coordinate of the first control point
	 * @param c1X X coordinate of the second control point
	 * @param c1Y Y coordinate of the second control point
	 * @param x The final X coordinate of the curve
	 * @param y The final Y coordinate of the curve
	 * @return PathPoint A new curve PathPoint.
	 */
	public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		// The control points shape only the segment that ends at this point.
		return new PathPoint(c0X, c0Y, c1X, c1Y, x, y);
	}

	/**
	 * Creates a point for a line segment ending at the given coordinates.
	 *
	 * @param x The final X coordinate of the line
	 * @param y The final Y coordinate of the line
	 */
	public static PathPoint lineTo(float x, float y) {
		return new PathPoint(LINE, x, y);
	}

	/**
	 * Creates a point for a line segment ending at the given coordinates.
	 *
	 * @param x The final X coordinate of the line
	 * @param y The final Y coordinate of the line
	 */
	public static PathPoint lineTo(float x, float y, float width, float height, float alpha) {
		// width, height and alpha are stored with the point but are not interpolated by
		// PathEvaluator.
		return new PathPoint(LINE, x, y, width, height, alpha);
	}


	/**
	 * Creates a point that jumps to the destination coordinates, without a line.
	 *
	 * @param x The X coordinate of the point to which the path jumps
	 * @param y The Y coordinate of the point to which the path jumps
	 */
	public static PathPoint moveTo(float x, float y) {
		// PathEvaluator also builds its per-frame results with this method, so MOVE there marks an
		// evaluated point.
		return new PathPoint(MOVE, x, y);
	}

	/**
	 * Creates a point that jumps to the destination coordinates, without a line.
	 *
	 * @param x The X coordinate of the point to which the path jumps
	 * @param y The Y coordinate of the point to which the path jumps
	 */
	public static PathPoint moveTo(float x, float y, float width, float height, float alpha) {
		return new PathPoint(MOVE, x, y, width, height, alpha);
	}


	/**
	 * Used by the five-argument factories. Control points and scale stay 0.
	 */
	private PathPoint(int operation, float startX, float startY, float width, float height, float alpha) {
		mOperation = operation;
		mX = startX;
		mY = startY;
		this.width = width;
		this.height = height;
		this.alpha = alpha;

	}
}
