/*
 * Builds a fixed link query template in code, turns it into text with Tool.getQTTextByQT and sends
 * it through the shared service from QTClient.getService. It returns the BOAndLO array as a
 * Callable result, so the work can run on an executor.
 */
package plm.oq.objectQuery.client;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import plm.corba.qt.BOAndLO;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.LeafInfo;
import plm.oq.objectQuery.common.LeafValue;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

class CallableTest implements Callable<BOAndLO[]>{
	public BOAndLO[] call() throws Exception{
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryLink");
		qt.setType("link");
		qt.setLinkType("EBOM");
		qt.setBtmType("part,product");
		qt.setVersion(7);
		qt.setDirection("positive");
		qt.setLevel(10);		
		
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		
		Condition condition = new Condition();
		qt.setCondition(condition);
		// The root name must match a key in cIMap below; here the single leaf ci1 is the whole
		// condition.
		condition.setRootCIName("ci1");
		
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
		
		BOAndLO[] boAndLOS = null;
		try {
			// A VCIError is printed and rethrown, so the caller of call sees it, wrapped in an
			// ExecutionException if it is read through a Future.
			boAndLOS = QTClient.getService().getBOAndLOS(qt.getId(), Tool.getQTTextByQT(qt), "");
		} catch (VCIError e) {
			e.printStackTrace();
			throw e;
		}
		return boAndLOS;
	}
}
