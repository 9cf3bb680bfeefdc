/*
 * Branch part of a condition item: the ids of two other items in the same condition's map, plus
 * the connector joining them, such as "and" from Tool.getCondition.
 */
package plm.oq.objectQuery.common;

public class ChildrenInfo {
	private String leftCIName;
	private String connector;
	private String rightCIName;

	public String getLeftCIName() {
		return leftCIName;
	}

	public void setLeftCIName(String leftCIName) {
		this.leftCIName = leftCIName;
	}

	public String getConnector() {
		return connector;
	}

	public void setConnector(String connector) {
		this.connector = connector;
	}

	public String getRightCIName() {
		return rightCIName;
	}

	public void setRightCIName(String rightCIName) {
		this.rightCIName = rightCIName;
	}
}
