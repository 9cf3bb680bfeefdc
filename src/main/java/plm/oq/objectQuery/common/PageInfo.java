/*
 * Page number and row count for paging. Tool reads a missing or empty value as 0.
 */
package plm.oq.objectQuery.common;

public class PageInfo {
	private int pageNO;
	private int rowCount;

	public int getPageNO() {
		return pageNO;
	}

	public void setPageNO(int pageNO) {
		this.pageNO = pageNO;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
}
