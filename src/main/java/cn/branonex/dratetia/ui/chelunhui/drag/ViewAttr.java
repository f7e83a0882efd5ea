/*
 * Holds one grid item's view and model with three sets of coordinates. x and y are its on-screen
 * location, used for hit tests. left and top are its layout slot. moveLeft and moveTop are its
 * animated position, or -1 when it is not animating. The drag fragment rewrites the slots and
 * drives setPosition from an ObjectAnimator while an item slides.
 */
package cn.branonex.dratetia.ui.chelunhui.drag;

import android.view.View;

import cn.branonex.dratetia.utils.objectanim.PathPoint;

public class ViewAttr<T> {
    private int x;
    private int y;
    private int top;
    private int left;
    private int moveTop = -1;
    private int moveLeft = -1;
    private boolean ignored;
    private View view;
    private T model;

    /**
     * Strict bounds, so a point on an edge is outside; right and bottom come from the view's
     * current size.
     */
    public boolean containsPoint(int x, int y) {
        return x > this.x && x < this.getR() && y > this.y && y < this.getB();
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public boolean isIgnored() {
        return ignored;
    }

	public int getB() {
		return y + view.getHeight();
	}

	public int getCenterX() {
	    return (x + this.getR()) / 2;
	}

	public int getCenterY() {
		return (y + this.getB()) / 2;
	}

	public int getLeft() {
		return left;
	}

    public T getModel() {
        return model;
    }

    public int getMoveLeft() {
        return moveLeft;
    }

	public int getMoveTop() {
		return moveTop;
	}

	public int getR() {
		return x + view.getWidth();
	}

	public int getTop() {
		return top;
	}

	public View getView() {
		return view;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setLeft(int left) {
		this.left = left;
	}

    public void setModel(T model) {
        this.model = model;
    }

    public void setMoveLeft(int moveLeft) {
        this.moveLeft = moveLeft;
    }

    public void setMoveTop(int moveTop) {
        this.moveTop = moveTop;
    }

    /**
     * Target of the position property animation; each frame stores the point and asks the parent
     * to lay out again.
     */
    public void setPosition(PathPoint pathPoint) {
        this.moveLeft = (int) pathPoint.mX;
        this.moveTop = (int) pathPoint.mY;
        view.getParent().requestLayout();
    }

	public void setTop(int top) {
		this.top = top;
	}

    public void setView(View view) {
        this.view = view;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

	public void setHeadImgCorner(boolean isBisNeed) {

	}

	/**
	 * Float version used by findItemAt, with the same strict bounds.
	 */
	public boolean containsPoint(float x, float y) {
		return x > this.x && x < this.getR() && y > this.y
				&& y < this.getB();
	}
}
