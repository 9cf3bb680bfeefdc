/*
 * Mutable bean describing one query, which Tool serialises to and from XML; nested templates can
 * appear inside condition leaf values. condition, pageInfo and orderInfoList start null, and Tool
 * omits their elements while they are null.
 */
package plm.oq.objectQuery.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询模板: 查询的类型(btm/link)、结果字段、条件、分页与排序
 */
public class QueryTemplate {
	/**
	 * Tool.getQTByDoc replaces the id read from XML with the caller's template name.
	 */
	private String id = "";
	/**
	 * The defaults below apply only to templates built in code. Tool.readQT sets every field from
	 * the XML, so a missing string element gives null and a missing number gives 0.
	 */
	private String type = "btm";
	private String btmType = "";
	private String linkType = "";
	private int version;
	private String direction = "positive";
	private int level = 1;
	private int recReturnMode = 1;
	/**
	 * Starts empty rather than null, and a template read by Tool also has a non-null list.
	 */
	private List<String> clauseList = new ArrayList<String>();
	private Condition condition;
	private PageInfo pageInfo;
	private List<OrderInfo> orderInfoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBtmType() {
		return btmType;
	}

	public void setBtmType(String btmType) {
		this.btmType = btmType;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRecReturnMode() {
		return recReturnMode;
	}

	public void setRecReturnMode(int recReturnMode) {
		this.recReturnMode = recReturnMode;
	}

	public List<String> getClauseList() {
		return clauseList;
	}

	public void setClauseList(List<String> clauseList) {
		this.clauseList = clauseList;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public List<OrderInfo> getOrderInfoList() {
		return orderInfoList;
	}

	public void setOrderInfoList(List<OrderInfo> orderInfoList) {
		this.orderInfoList = orderInfoList;
	}
}
