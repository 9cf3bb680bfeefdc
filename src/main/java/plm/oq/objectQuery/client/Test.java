/*
 * Holds two JUnit checks and a main method that build query templates by hand and exercise the
 * remote service from QTClient.getService. getQT only calls isExists. buildWholeQT only turns a
 * nested link template into XML with Tool.qtTOXMl and asserts nothing. main starts RunnableTest
 * threads before it times a business-object query of its own.
 */
package plm.oq.objectQuery.client;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plm.bs.bom.common.BusinessObject;
import plm.oq.objectQuery.common.ChildrenInfo;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.LeafInfo;
import plm.oq.objectQuery.common.LeafValue;
import plm.oq.objectQuery.common.OrderInfo;
import plm.oq.objectQuery.common.PageInfo;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

public class Test {

	@org.junit.Test
	public void getQT() throws VCIError {
		// Passes whenever the call does not throw; the boolean result is ignored.
		QTClient.getService().isExists("GroupPRunitQueryAll");
		System.out.println();
	}
	
	@org.junit.Test
	public void buildWholeQT() {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryLink");
		qt.setType("link");
		qt.setLinkType("DocumentRelation");
		qt.setBtmType("Document");
		
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageNO(1);
		pageInfo.setRowCount(100);
		qt.setPageInfo(pageInfo);
		
		qt.setVersion(2);
		qt.setDirection("positive");
		qt.setLevel(1);
		
		// Each order entry carries its own level, here 2 and 5, while qt.setLevel above is 1.
		List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
		OrderInfo e = new OrderInfo();
		e.setLevel(2);
		e.setOrderField("linkAttr1");
		e.setOrderMode("DESC");
		orderInfoList.add(e);
		
		OrderInfo e2 = new OrderInfo();
		e2.setLevel(5);
		e2.setOrderField("T_OID.btmAttr1");
		e2.setOrderMode("ASC");
		orderInfoList.add(e2);
		
		qt.setOrderInfoList(orderInfoList);
		
		Condition condition = new Condition();
		condition.setRootCIName("ci3");
		
		Map<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();
		condition.setCIMap(cIMap);
		
		ConditionItem ci1 = new ConditionItem();
		ci1.setId("ci1");
		ci1.setLeafFlag(true);
		LeafInfo leafInfo = new LeafInfo();
		leafInfo.setClause("linkAttr2");
		leafInfo.setOperator("=");
		LeafValue value = new LeafValue();
		value.setOrdinaryValue("abc");
		leafInfo.setValue(value);
		ci1.setLeafInfo(leafInfo);
		
		ConditionItem ci2 = new ConditionItem();
		ci2.setId("ci2");
		ci2.setLeafFlag(true);
		LeafInfo leafInfo2 = new LeafInfo();
		leafInfo2.setClause("T_OID.btmAttr2");
		// The in operator takes its values from a nested query rather than a literal: value2 gets
		// refQt instead of an ordinary value.
		leafInfo2.setOperator("in");
		LeafValue value2 = new LeafValue();
		
		// The nested template is a btm query that returns only btmAttr2 and is filtered by
		// btmAttr3 like abc, through its own condition tree rooted at ci1_.
		QueryTemplate refQt = new QueryTemplate();
		refQt.setId("queryBtm");
		refQt.setType("btm");
		refQt.setBtmType("Document");
		refQt.setVersion(3);
		
		List<String> refClauseList = new ArrayList<String>();
		refClauseList.add("btmAttr2");
		refQt.setClauseList(refClauseList);
		
		Condition refCondition = new Condition();
		refCondition.setRootCIName("ci1_");
		Map<String, ConditionItem> refCIMap = new HashMap<String, ConditionItem>();
		refCondition.setCIMap(refCIMap);
		
		ConditionItem refCi1 = new ConditionItem();
		// Putting refCi1 into the map before its fields are set works because the map holds the
		// same object, which is filled in below.
		refCIMap.put("ci1_", refCi1);
		refCi1.setId("ci1_");		
		refCi1.setLeafFlag(true);
		LeafInfo refLeafInfo = new LeafInfo();
		refLeafInfo.setClause("btmAttr3");
		refLeafInfo.setOperator("like");
		LeafValue refValue = new LeafValue();
		refValue.setOrdinaryValue("abc");
		refLeafInfo.setValue(refValue);
		refCi1.setLeafInfo(refLeafInfo);
		
		refQt.setCondition(refCondition);
		
		value2.setQueryTemplate(refQt);		
		leafInfo2.setValue(value2);
		ci2.setLeafInfo(leafInfo2);
		
		cIMap.put("ci1", ci1);
		cIMap.put("ci2", ci2);
		
		ConditionItem ci3 = new ConditionItem();
		ci3.setId("ci3");
		ci3.setLeafFlag(false);
		ChildrenInfo childrenInfo = new ChildrenInfo();
		childrenInfo.setConnector("and");
		childrenInfo.setLeftCIName("ci1");
		childrenInfo.setRightCIName("ci2");
		ci3.setChildrenInfo(childrenInfo);
		cIMap.put("ci3", ci3);
		
		qt.setCondition(condition);
		// The XML document is built and then discarded; the test fails only if building it throws.
		Tool.qtTOXMl(qt).asXML();
		System.out.println();
	}

	public static void main(String[] args) {

		// The loop bound of 1 starts one RunnableTest thread; raising it starts more, each named
		// thread-i.
		for (int i = 0; i < 1; i++) {
			final Thread t = new Thread(new RunnableTest());
			t.setName("thread-" + i);
			t.start();
		}

		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBtm");
		qt.setType("btm");
		qt.setBtmType("part");
		List<String> clauseList = new ArrayList<String>();	
		clauseList.add("*");
		qt.setClauseList(clauseList);
		qt.setVersion(7);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("nameoid", "6AF73192-2B0C-FFF5-2B76-9819C44E566F");
		
		Condition condition = Tool.getCondition(map);
		qt.setCondition(condition);
		
		BusinessObject[] bts = null;
		// This query on the main thread runs while the started thread may still be querying, so
		// both go through the same cached service.
		long ss = System.currentTimeMillis();
		try {
			bts = QTClient.getService().findBTMObjects(qt.getId(), Tool.getQTTextByQT(qt));
		} catch (VCIError e) {
			e.printStackTrace();
			// Returning on error skips the timing print, which reads bts.length.
			return;
		}
		long ss2 = System.currentTimeMillis();
		System.out.println("BusinessObject: " + (ss2 - ss) + "-----" + bts.length);
	}
	

}
