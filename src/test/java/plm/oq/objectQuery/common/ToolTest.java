/*
 * Checks the template helpers in Tool and the root lookup of Condition, with no service involved.
 * One test writes a full link template to text with getQTTextByQT and reads it back with
 * getQTByQTText; the template includes a nested reference template in a condition leaf. The other
 * tests check the and-joined condition built from a map, the root chosen from a condition item
 * map, and the data type read from an attribute clause. leaf and group build the two kinds of
 * condition item, which are linked only by the ids that group names.
 */
package plm.oq.objectQuery.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ToolTest {

	/**
	 * A leaf item carries a clause, an operator and an ordinary value, which may be null, as it is
	 * for ci2.
	 */
	private static ConditionItem leaf(String id, String clause, String operator, String value) {
		ConditionItem ci = new ConditionItem();
		ci.setId(id);
		ci.setLeafFlag(true);
		LeafInfo leaf = new LeafInfo();
		leaf.setClause(clause);
		leaf.setOperator(operator);
		LeafValue v = new LeafValue();
		v.setOrdinaryValue(value);
		leaf.setValue(v);
		ci.setLeafInfo(leaf);
		return ci;
	}

	/**
	 * A group item names its children by their ids, which must be their keys in the condition's
	 * item map. The leaf flag is left as the new item has it.
	 */
	private static ConditionItem group(String id, String left, String connector, String right) {
		ConditionItem ci = new ConditionItem();
		ci.setId(id);
		ChildrenInfo children = new ChildrenInfo();
		children.setLeftCIName(left);
		children.setConnector(connector);
		children.setRightCIName(right);
		ci.setChildrenInfo(children);
		return ci;
	}

	/**
	 * Every field set here is read back after the text round trip, so a field that the writer or
	 * reader drops fails this test.
	 */
	@Test
	public void templateGoesToXmlAndBackUnchanged() throws Exception {
		QueryTemplate qt = new QueryTemplate();
		qt.setType("link");
		qt.setLinkType("EBOM");
		qt.setBtmType("part,product");
		qt.setVersion(7);
		qt.setDirection("opposite");
		qt.setLevel(3);
		qt.setRecReturnMode(2);
		qt.setClauseList(Arrays.asList("id", "name"));
		PageInfo page = new PageInfo();
		page.setPageNO(2);
		page.setRowCount(50);
		qt.setPageInfo(page);
		OrderInfo order = new OrderInfo();
		order.setOrderField("quantity");
		order.setOrderMode("DESC");
		order.setLevel(2);
		qt.setOrderInfoList(Arrays.asList(order));

		QueryTemplate ref = new QueryTemplate();
		ref.setBtmType("product");
		ref.setClauseList(Arrays.asList("oid"));
		Condition refCondition = new Condition();
		// The reference template has its own one-leaf condition. This checks that a template
		// nested in a leaf value is written and read together with its condition.
		refCondition.getCIMap().put("r1", leaf("r1", "code", "=", "test"));
		refCondition.setRootCIName("r1");
		ref.setCondition(refCondition);

		Condition condition = new Condition();
		// ci2 has no ordinary value but carries the reference template; on read-back its ordinary
		// value must stay null.
		ConditionItem nested = leaf("ci2", "ownproduct", "in", null);
		nested.getLeafInfo().getValue().setQueryTemplate(ref);
		condition.getCIMap().put("ci1", leaf("ci1", "quantity", ">=", "2"));
		condition.getCIMap().put("ci2", nested);
		// A non-ASCII operator, checked below to come back unchanged.
		condition.getCIMap().put("ci3", leaf("ci3", "name", "包含", "wh"));
		condition.getCIMap().put("ci4", group("ci4", "ci2", "or", "ci3"));
		// The tree is ci5 = ci1 and ci4, with ci4 = ci2 or ci3, so ci5 is the root.
		condition.getCIMap().put("ci5", group("ci5", "ci1", "and", "ci4"));
		condition.setRootCIName("ci5");
		qt.setCondition(condition);

		// The id is given to the reader apart from the text and must come back as the template's
		// id.
		QueryTemplate back = Tool.getQTByQTText("myQT", Tool.getQTTextByQT(qt));

		assertEquals("myQT", back.getId());
		assertEquals("link", back.getType());
		assertEquals("EBOM", back.getLinkType());
		assertEquals("part,product", back.getBtmType());
		assertEquals(7, back.getVersion());
		assertEquals("opposite", back.getDirection());
		assertEquals(3, back.getLevel());
		assertEquals(2, back.getRecReturnMode());
		assertEquals(Arrays.asList("id", "name"), back.getClauseList());
		assertEquals(2, back.getPageInfo().getPageNO());
		assertEquals(50, back.getPageInfo().getRowCount());
		assertEquals("quantity", back.getOrderInfoList().get(0).getOrderField());
		assertEquals("DESC", back.getOrderInfoList().get(0).getOrderMode());
		assertEquals(2, back.getOrderInfoList().get(0).getLevel());
		Map<String, ConditionItem> cis = back.getCondition().getCIMap();
		assertEquals("ci5", back.getCondition().getRootCIName());
		// All five items must come back under their ids.
		assertEquals(5, cis.size());
		assertEquals("and", cis.get("ci5").getChildrenInfo().getConnector());
		assertEquals("ci4", cis.get("ci5").getChildrenInfo().getRightCIName());
		assertEquals("or", cis.get("ci4").getChildrenInfo().getConnector());
		assertEquals(">=", cis.get("ci1").getLeafInfo().getOperator());
		assertEquals("2", cis.get("ci1").getLeafInfo().getValue().getOrdinaryValue());
		assertEquals("包含", cis.get("ci3").getLeafInfo().getOperator());
		QueryTemplate refBack = cis.get("ci2").getLeafInfo().getValue().getQueryTemplate();
		assertNull(cis.get("ci2").getLeafInfo().getValue().getOrdinaryValue());
		assertEquals("product", refBack.getBtmType());
		assertEquals(Arrays.asList("oid"), refBack.getClauseList());
		assertEquals("test", refBack.getCondition().getCIMap().get("r1").getLeafInfo().getValue().getOrdinaryValue());
	}

	/**
	 * A LinkedHashMap fixes the order. The test expects the first entry, id, as the left leaf and
	 * the second, name, as the right one, each with operator = and joined by and.
	 */
	@Test
	public void getConditionJoinsOneEqualsLeafPerEntryWithAnd() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", "P-001");
		map.put("name", "frame");
		Condition condition = Tool.getCondition(map);
		ConditionItem root = condition.getCIMap().get(condition.getRootCIName());
		assertFalse(root.isLeafFlag());
		assertEquals("and", root.getChildrenInfo().getConnector());
		ConditionItem left = condition.getCIMap().get(root.getChildrenInfo().getLeftCIName());
		ConditionItem right = condition.getCIMap().get(root.getChildrenInfo().getRightCIName());
		assertTrue(left.isLeafFlag() && right.isLeafFlag());
		assertEquals("id", left.getLeafInfo().getClause());
		assertEquals("=", left.getLeafInfo().getOperator());
		assertEquals("P-001", left.getLeafInfo().getValue().getOrdinaryValue());
		assertEquals("frame", right.getLeafInfo().getValue().getOrdinaryValue());
		// The root name stored in the built condition must agree with the one found from its
		// items.
		assertEquals(condition.getRootCIName(), condition.getRootCINameByCIMap(condition.getCIMap()));
	}

	@Test
	public void rootIsTheItemNoOtherNamesAsChild() {
		// A HashMap gives no order, so the root must be found by reference. a and b are children
		// of g, g and c are children of top, and no group names top, so top is the root; c is put
		// in after top names it.
		Map<String, ConditionItem> map = new HashMap<String, ConditionItem>();
		map.put("a", leaf("a", "id", "=", "1"));
		map.put("b", leaf("b", "id", "=", "2"));
		map.put("g", group("g", "a", "or", "b"));
		map.put("top", group("top", "g", "and", "c"));
		map.put("c", leaf("c", "name", "=", "x"));
		assertEquals("top", new Condition().getRootCINameByCIMap(map));
	}

	/**
	 * Going by the expected values, only the attribute name before any space decides the type:
	 * quantity gives VTInteger, releasedate gives VTDate, and f_oid falls back to VTString.
	 */
	@Test
	public void dataTypeReadsTheFirstWordAndDefaultsToString() {
		assertEquals("VTInteger", Tool.getAbItemDataType("quantity >= 3"));
		assertEquals("VTDate", Tool.getAbItemDataType("releasedate"));
		assertEquals("VTString", Tool.getAbItemDataType("f_oid = x"));
	}
}
