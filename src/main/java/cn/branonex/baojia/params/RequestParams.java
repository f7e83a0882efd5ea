/*
 * Request parameters built by chaining: each setter assigns one field and returns this, e.g. new
 * RequestParams().setPage(2).setCount(20).
 */
package cn.branonex.baojia.params;

public class RequestParams {

	public int type, page, count;

	/**
	 * The array is stored by reference, not copied; ints default to 0 and strings to null when
	 * unset.
	 */
	public int[] ids;

	public String keyword, sortField;

	public RequestParams setType(int type) {
		this.type = type;
		return this;
	}

	public RequestParams setCount(int count) {
		this.count = count;
		return this;
	}

	public RequestParams setPage(int pageNo) {
		this.page = pageNo;
		return this;
	}

	public RequestParams setIds(int[] ids) {
		this.ids = ids;
		return this;
	}

	public RequestParams setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public RequestParams setSortField(String sortField) {
		this.sortField = sortField;
		return this;
	}

}
