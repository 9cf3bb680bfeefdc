/*
 * Holds condition items keyed by id, plus the id of the root item. Branch items name their
 * children by these same keys.
 */
package plm.oq.objectQuery.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 查询条件: 条件项的集合及其根条件项
 */
public class Condition {
	private String rootCIName;
	private Map<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();

	public String getRootCIName() {
		return rootCIName;
	}

	public void setRootCIName(String rootCIName) {
		this.rootCIName = rootCIName;
	}

	public Map<String, ConditionItem> getCIMap() {
		return cIMap;
	}

	public void setCIMap(Map<String, ConditionItem> cIMap) {
		this.cIMap = cIMap;
	}

	/**
	 * 根条件项: 不被其他条件项作为子项引用的条件项
	 */
	public String getRootCINameByCIMap(Map<String, ConditionItem> ciMap) {
		// Collects every id referenced as a left or right child. The first map key not in that set
		// is returned, so if several are unreferenced the map's iteration order decides. An empty
		// map gives null.
		Set<String> children = new HashSet<String>();
		for (ConditionItem ci : ciMap.values()) {
			if (!ci.isLeafFlag() && ci.getChildrenInfo() != null) {
				children.add(ci.getChildrenInfo().getLeftCIName());
				children.add(ci.getChildrenInfo().getRightCIName());
			}
		}
		for (String name : ciMap.keySet()) {
			if (!children.contains(name))
				return name;
		}
		return null;
	}
}
