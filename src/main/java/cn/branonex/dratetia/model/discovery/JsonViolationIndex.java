/*
 * Response model whose data holds three integer counts and a float index; unset values stay at 0.
 */
package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonViolationIndex extends JsonBaseResult {
	private BisViolationIndex data;

	public BisViolationIndex getData() {
		return data;
	}

	public void setData(BisViolationIndex data) {
		this.data = data;
	}
	
	/**
	 * Static nested class, so it can be built without an enclosing JsonViolationIndex instance.
	 */
	public static class BisViolationIndex {
		private int pos_count;
		private int pos_week_viol_total;
		private int pos_all_viol_total;
		/**
		 * The only non-integer field, so it alone can hold a fractional value; the counts hold
		 * whole numbers only.
		 */
		private float index;
		public int getPos_count() {
			return pos_count;
		}
		public void setPos_count(int pos_count) {
			this.pos_count = pos_count;
		}
		public int getPos_week_viol_total() {
			return pos_week_viol_total;
		}
		public void setPos_week_viol_total(int pos_week_viol_total) {
			this.pos_week_viol_total = pos_week_viol_total;
		}
		public int getPos_all_viol_total() {
			return pos_all_viol_total;
		}
		public void setPos_all_viol_total(int pos_all_viol_total) {
			this.pos_all_viol_total = pos_all_viol_total;
		}
		public float getIndex() {
			return index;
		}
		public void setIndex(float index) {
			this.index = index;
		}
		
	}
}
