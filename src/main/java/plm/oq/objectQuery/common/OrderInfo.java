/*
 * One sort key made of a field name, a mode text and a level number. Tool stores all three under
 * an orderInfo element and reads a missing level as 0.
 */
package plm.oq.objectQuery.common;

public class OrderInfo {
	private String orderField;
	private String orderMode;
	private int level;

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public String getOrderMode() {
		return orderMode;
	}

	public void setOrderMode(String orderMode) {
		this.orderMode = orderMode;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
