/*
 * One node of a condition tree, stored under its id in Condition's map. leafFlag selects which
 * part is in use: leafInfo for a leaf, childrenInfo for a branch. Tool writes and reads only the
 * selected part.
 */
package plm.oq.objectQuery.common;

/**
 * 条件项: 叶子(属性 操作符 值)或由连接符连接的两个子项
 */
public class ConditionItem {
	private String id;
	private boolean leafFlag;
	private LeafInfo leafInfo;
	private ChildrenInfo childrenInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isLeafFlag() {
		return leafFlag;
	}

	public void setLeafFlag(boolean leafFlag) {
		this.leafFlag = leafFlag;
	}

	public LeafInfo getLeafInfo() {
		return leafInfo;
	}

	public void setLeafInfo(LeafInfo leafInfo) {
		this.leafInfo = leafInfo;
	}

	public ChildrenInfo getChildrenInfo() {
		return childrenInfo;
	}

	public void setChildrenInfo(ChildrenInfo childrenInfo) {
		this.childrenInfo = childrenInfo;
	}
}
