/*
 * Converts QueryTemplate objects to dom4j XML and back, and builds simple conditions. Writing goes
 * through qtTOXMl, then writeQT for the template fields and writeCI for each condition item,
 * recursing into writeQT when a leaf value holds a nested template. Reading mirrors this with
 * readQT and readCI. getQTByDoc checks the root element and names the result, getCondition chains
 * equality leaves with and-nodes, and text and number map null or empty values to defaults.
 */
package plm.oq.objectQuery.common;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import plm.vo.omd.attribpool.common.ApProvider;

/**
 * 查询模板与XML文本之间的转换, 以及条件的构造
 */
public class Tool {

	/**
	 * 查询模板转为XML文档
	 */
	public static Document qtTOXMl(QueryTemplate qt) {
		Document doc = DocumentHelper.createDocument();
		writeQT(doc.addElement("queryTemplate"), qt);
		return doc;
	}

	public static String getQTTextByQT(QueryTemplate qt) {
		return qtTOXMl(qt).asXML();
	}

	public static QueryTemplate getQTByQTText(String qtName, String qtText) throws DocumentException, VCIError {
		// Parse errors surface as DocumentException before any template is built.
		return getQTByDoc(DocumentHelper.parseText(qtText), qtName);
	}

	/**
	 * XML文档转为查询模板, 模板ID为qtName
	 */
	public static QueryTemplate getQTByDoc(Document doc, String qtName) throws VCIError {
		Element root = doc.getRootElement();
		// Any other root element raises VCIError carrying the template name.
		if (!"queryTemplate".equals(root.getName()))
			throw new VCIError("not a query template", new String[] { qtName });
		QueryTemplate qt = readQT(root);
		// The id stored in the XML is overwritten, so the returned template carries qtName.
		qt.setId(qtName);
		return qt;
	}

	private static void writeQT(Element e, QueryTemplate qt) {
		// text writes a null string as an empty element, which reads back as "" rather than null.
		e.addElement("id").setText(text(qt.getId()));
		e.addElement("type").setText(text(qt.getType()));
		e.addElement("btmType").setText(text(qt.getBtmType()));
		e.addElement("linkType").setText(text(qt.getLinkType()));
		e.addElement("version").setText(String.valueOf(qt.getVersion()));
		e.addElement("direction").setText(text(qt.getDirection()));
		e.addElement("level").setText(String.valueOf(qt.getLevel()));
		e.addElement("recReturnMode").setText(String.valueOf(qt.getRecReturnMode()));
		Element clauses = e.addElement("clauseList");
		// A null clause list still writes an empty clauseList element, which reads back as an
		// empty list.
		if (qt.getClauseList() != null) {
			for (String clause : qt.getClauseList())
				clauses.addElement("clause").setText(clause);
		}
		Condition condition = qt.getCondition();
		if (condition != null) {
			Element ce = e.addElement("condition");
			ce.addAttribute("rootCIName", condition.getRootCIName());
			// Items are written in map iteration order. readQT keys them by id again, so the order
			// does not matter.
			for (ConditionItem ci : condition.getCIMap().values())
				writeCI(ce.addElement("ci"), ci);
		}
		PageInfo pageInfo = qt.getPageInfo();
		if (pageInfo != null) {
			Element pe = e.addElement("pageInfo");
			pe.addElement("pageNO").setText(String.valueOf(pageInfo.getPageNO()));
			pe.addElement("rowCount").setText(String.valueOf(pageInfo.getRowCount()));
		}
		// Written only when non-null, so a null list stays null after reading, while an empty list
		// comes back empty.
		if (qt.getOrderInfoList() != null) {
			Element oe = e.addElement("orderInfoList");
			for (OrderInfo o : qt.getOrderInfoList()) {
				Element one = oe.addElement("orderInfo");
				one.addElement("orderField").setText(text(o.getOrderField()));
				one.addElement("orderMode").setText(text(o.getOrderMode()));
				one.addElement("level").setText(String.valueOf(o.getLevel()));
			}
		}
	}

	private static void writeCI(Element e, ConditionItem ci) {
		e.addAttribute("id", ci.getId());
		// Stored as "true" or "false". readCI parses it with Boolean.parseBoolean, so anything
		// other than "true" in any letter case, or a missing attribute, reads as a branch.
		e.addAttribute("leafFlag", String.valueOf(ci.isLeafFlag()));
		if (ci.isLeafFlag()) {
			LeafInfo leaf = ci.getLeafInfo();
			Element le = e.addElement("leafInfo");
			le.addElement("clause").setText(text(leaf.getClause()));
			le.addElement("operator").setText(text(leaf.getOperator()));
			Element ve = le.addElement("value");
			LeafValue value = leaf.getValue();
			// A nested template wins over an ordinary value. If neither is set, the value element
			// stays empty and reads back as an ordinary value of null.
			if (value != null && value.getQueryTemplate() != null)
				writeQT(ve.addElement("queryTemplate"), value.getQueryTemplate());
			else if (value != null && value.getOrdinaryValue() != null)
				ve.addElement("ordinaryValue").setText(value.getOrdinaryValue());
		} else {
			ChildrenInfo children = ci.getChildrenInfo();
			Element ce = e.addElement("childrenInfo");
			ce.addElement("leftCIName").setText(text(children.getLeftCIName()));
			ce.addElement("connector").setText(text(children.getConnector()));
			ce.addElement("rightCIName").setText(text(children.getRightCIName()));
		}
	}

	/**
	 * Every field is set from element text, replacing QueryTemplate's defaults: a missing string
	 * element gives null, and a missing number gives 0.
	 */
	private static QueryTemplate readQT(Element e) {
		QueryTemplate qt = new QueryTemplate();
		qt.setId(e.elementText("id"));
		qt.setType(e.elementText("type"));
		qt.setBtmType(e.elementText("btmType"));
		qt.setLinkType(e.elementText("linkType"));
		qt.setVersion(number(e.elementText("version")));
		qt.setDirection(e.elementText("direction"));
		qt.setLevel(number(e.elementText("level")));
		qt.setRecReturnMode(number(e.elementText("recReturnMode")));
		List<String> clauseList = new ArrayList<String>();
		Element clauses = e.element("clauseList");
		if (clauses != null) {
			for (Element c : clauses.elements("clause"))
				clauseList.add(c.getText());
		}
		qt.setClauseList(clauseList);
		Element ce = e.element("condition");
		if (ce != null) {
			Condition condition = new Condition();
			condition.setRootCIName(ce.attributeValue("rootCIName"));
			Map<String, ConditionItem> ciMap = new HashMap<String, ConditionItem>();
			for (Element one : ce.elements("ci")) {
				ConditionItem ci = readCI(one);
				// Items are keyed by their id attribute, so a repeated id keeps only the last
				// item.
				ciMap.put(ci.getId(), ci);
			}
			condition.setCIMap(ciMap);
			qt.setCondition(condition);
		}
		Element pe = e.element("pageInfo");
		if (pe != null) {
			PageInfo pageInfo = new PageInfo();
			pageInfo.setPageNO(number(pe.elementText("pageNO")));
			pageInfo.setRowCount(number(pe.elementText("rowCount")));
			qt.setPageInfo(pageInfo);
		}
		Element oe = e.element("orderInfoList");
		if (oe != null) {
			List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
			for (Element one : oe.elements("orderInfo")) {
				OrderInfo o = new OrderInfo();
				o.setOrderField(one.elementText("orderField"));
				o.setOrderMode(one.elementText("orderMode"));
				o.setLevel(number(one.elementText("level")));
				orderInfoList.add(o);
			}
			qt.setOrderInfoList(orderInfoList);
		}
		return qt;
	}

	private static ConditionItem readCI(Element e) {
		ConditionItem ci = new ConditionItem();
		ci.setId(e.attributeValue("id"));
		ci.setLeafFlag(Boolean.parseBoolean(e.attributeValue("leafFlag")));
		if (ci.isLeafFlag()) {
			Element le = e.element("leafInfo");
			LeafInfo leaf = new LeafInfo();
			leaf.setClause(le.elementText("clause"));
			leaf.setOperator(le.elementText("operator"));
			LeafValue value = new LeafValue();
			Element ve = le.element("value");
			// A nested queryTemplate element recurses into readQT, so templates can nest inside
			// leaf values at any depth.
			if (ve.element("queryTemplate") != null)
				value.setQueryTemplate(readQT(ve.element("queryTemplate")));
			else
				value.setOrdinaryValue(ve.elementText("ordinaryValue"));
			leaf.setValue(value);
			ci.setLeafInfo(leaf);
		} else {
			Element ce = e.element("childrenInfo");
			ChildrenInfo children = new ChildrenInfo();
			children.setLeftCIName(ce.elementText("leftCIName"));
			children.setConnector(ce.elementText("connector"));
			children.setRightCIName(ce.elementText("rightCIName"));
			ci.setChildrenInfo(children);
		}
		return ci;
	}

	/**
	 * 每个键值对生成一个"="条件, 各条件以and连接
	 */
	public static Condition getCondition(Map<String, String> map) {
		Condition condition = new Condition();
		Map<String, ConditionItem> ciMap = new HashMap<String, ConditionItem>();
		String root = null;
		// Leaves and and-nodes share one id counter, which produces a left-deep chain. For entries
		// a=1, b=2, c=3 in iteration order: ci1 is leaf a and becomes the root; ci2 is leaf b and
		// ci3 joins ci1 and ci2; ci4 is leaf c and ci5 joins ci3 and ci4, ending as the root. An
		// empty map gives an empty item map and a null root.
		int i = 0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			ConditionItem leaf = new ConditionItem();
			leaf.setId("ci" + (++i));
			leaf.setLeafFlag(true);
			LeafInfo leafInfo = new LeafInfo();
			leafInfo.setClause(entry.getKey());
			leafInfo.setOperator("=");
			LeafValue value = new LeafValue();
			value.setOrdinaryValue(entry.getValue());
			leafInfo.setValue(value);
			leaf.setLeafInfo(leafInfo);
			ciMap.put(leaf.getId(), leaf);
			// A single entry yields just one leaf as the root, with no and-node.
			if (root == null) {
				root = leaf.getId();
				continue;
			}
			ConditionItem and = new ConditionItem();
			and.setId("ci" + (++i));
			ChildrenInfo children = new ChildrenInfo();
			children.setLeftCIName(root);
			children.setConnector("and");
			children.setRightCIName(leaf.getId());
			and.setChildrenInfo(children);
			ciMap.put(and.getId(), and);
			root = and.getId();
		}
		condition.setCIMap(ciMap);
		condition.setRootCIName(root);
		return condition;
	}

	/**
	 * 属性的数据类型; 形如"code = abc"的文本取第一个词, 属性池中没有的属性按VTString
	 */
	public static String getAbItemDataType(String text) {
		// Only the first whitespace-separated word names the attribute, so "code = abc" gives
		// "code".
		String name = text.trim().split("\\s+")[0];
		String type = ApProvider.getInstance().getAbItemByName(name).vtDataType;
		// A null or empty data type falls back to "VTString".
		return type == null || type.equals("") ? "VTString" : type;
	}

	public static List<String> arrayToList(String[] array) {
		// The result is copied into a new ArrayList so callers can add and remove elements, which
		// the fixed-size Arrays.asList view does not allow.
		return new ArrayList<String>(Arrays.asList(array));
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static int number(String s) {
		// Null or empty gives 0. Any other non-numeric text throws NumberFormatException out to
		// the reader's caller.
		return s == null || s.equals("") ? 0 : Integer.parseInt(s);
	}
}
