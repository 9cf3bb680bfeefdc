/*
 * When both are set, Tool writes only the nested template. On reading, an ordinary value is set
 * only when no nested template element exists.
 */
package plm.oq.objectQuery.common;

/**
 * 叶子的值: 普通值或嵌套的查询模板
 */
public class LeafValue {
	private String ordinaryValue;
	private QueryTemplate queryTemplate;

	public String getOrdinaryValue() {
		return ordinaryValue;
	}

	public void setOrdinaryValue(String ordinaryValue) {
		this.ordinaryValue = ordinaryValue;
	}

	public QueryTemplate getQueryTemplate() {
		return queryTemplate;
	}

	public void setQueryTemplate(QueryTemplate queryTemplate) {
		this.queryTemplate = queryTemplate;
	}
}
