/*
 * Builds a two-condition link query in code and times one findLTObjects call made through
 * QTClient.getService. It prints the thread name, the elapsed milliseconds and the number of link
 * objects returned. Test.main starts it on a named thread, so the printed name tells runs apart
 * while they share the one cached service.
 */
package plm.oq.objectQuery.client;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plm.bs.bom.common.LinkObject;
import plm.oq.objectQuery.common.ChildrenInfo;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.LeafInfo;
import plm.oq.objectQuery.common.LeafValue;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

class RunnableTest implements Runnable{
	public void run() {

		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryLink");
		qt.setType("link");
		qt.setLinkType("MBOM");
		qt.setBtmType("part");
		qt.setVersion(7);
		qt.setDirection("positive");
		qt.setRecReturnMode(2);
		qt.setLevel(10);		
		
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		Condition condition = new Condition();
		qt.setCondition(condition);
		// The root is ci3, the non-leaf node defined last, which joins ci1 and ci2 with the
		// connector and, so the query asks for both leaf tests together.
		condition.setRootCIName("ci3");
		
		Map<String, ConditionItem> cIMap = new HashMap<String, ConditionItem>();
		condition.setCIMap(cIMap);
		
		ConditionItem ci1 = new ConditionItem();
		ci1.setId("ci1");
		ci1.setLeafFlag(true);
		LeafInfo leafInfo = new LeafInfo();	
		leafInfo.setClause("f_oid");
		leafInfo.setOperator("=");        
		LeafValue value = new LeafValue();
		value.setOrdinaryValue("E120EECE-733D-F0CE-0465-9DB3BBC7086B"); 
		leafInfo.setValue(value);  		
		ci1.setLeafInfo(leafInfo);	
		cIMap.put("ci1", ci1);
		
		ConditionItem ci2 = new ConditionItem();
		ci2.setId("ci2");
		ci2.setLeafFlag(true);
		LeafInfo leafInfo2 = new LeafInfo();	
		leafInfo2.setClause("ownedmanuproduct");
		leafInfo2.setOperator("=");        
		LeafValue value2 = new LeafValue();
		value2.setOrdinaryValue("5F460EF5-7EBE-0A9D-C32D-451C6D343AF1"); 
		leafInfo2.setValue(value2);
		ci2.setLeafInfo(leafInfo2);		
		// Putting ci1 again under the same key replaces the entry with the same object, so the map
		// still holds a single ci1.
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
		
		// Timing starts after the template is built, so it covers the text generation and the
		// remote call.
		long s1 = System.currentTimeMillis();
		LinkObject[] los = null;
		try {
			los = QTClient.getService().findLTObjects(qt.getId(), Tool.getQTTextByQT(qt));
			System.out.println();
		} catch (VCIError e) {
			e.printStackTrace();
			// On failure the method returns before the timing line, so los is never read while it
			// is still null.
			return;
		}
		long s11 = System.currentTimeMillis();
		
		System.out.println(Thread.currentThread().getName()+
				"****findLTObjects:" + (s11 - s1) + "--" + los.length);

	}
}
