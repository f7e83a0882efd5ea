/*
 * Same shape as the gas station wrapper: data holds a ParkingModel list, also named data, plus an
 * int total, so callers read getData().getData().
 */
package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonParkingListModel extends JsonBaseResult {
	private BisParkingListModel data;

	public BisParkingListModel getData() {
		return data;
	}

	public void setData(BisParkingListModel data) {
		this.data = data;
	}

	public static class BisParkingListModel {
		private List<ParkingModel> data;
		/**
		 * Defaults to 0 when not set and is stored independently of the list's size.
		 */
		private int total;

		public List<ParkingModel> getData() {
			return data;
		}

		public int getTotal() {
			return total;
		}

		public void setData(List<ParkingModel> data) {
			this.data = data;
		}

		public void setTotal(int total) {
			this.total = total;
		}

	}
}
