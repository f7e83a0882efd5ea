/*
 * Response wrapper whose data is a BisGasstationListModel: a GasstationModel list plus an int
 * total. The nested list is also named data, so callers read getData().getData().
 */
package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonGasstationListModel extends JsonBaseResult {
	private BisGasstationListModel data;

	public BisGasstationListModel getData() {
		return data;
	}

	public void setData(BisGasstationListModel data) {
		this.data = data;
	}

	public static class BisGasstationListModel {
		private List<GasstationModel> data;
		/**
		 * Plain int, so it stays 0 when not set; nothing here checks it against the list size.
		 */
		private int total;

		public List<GasstationModel> getData() {
			return data;
		}

		public int getTotal() {
			return total;
		}

		public void setData(List<GasstationModel> data) {
			this.data = data;
		}

		public void setTotal(int total) {
			this.total = total;
		}
	}
}
