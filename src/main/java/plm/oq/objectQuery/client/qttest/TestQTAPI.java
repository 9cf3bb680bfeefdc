/*
 * Builds query templates by hand and sends them to the query service as XML, as test entry points
 * for object and link queries. A template holds a result clause list, a business or link type and
 * a Condition whose ConditionItems are keyed by id. A leaf with operator "in" carries a nested
 * template as its value, so the service filters on the result of a sub-query. getRefQT produces
 * those nested templates, recursing once per dotted segment of a reference path. main instead
 * compares a literal SQL query with a parameterized one.
 */
package plm.oq.objectQuery.client.qttest;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.corba.attribpool.AttribItem;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTClient;
import plm.oq.objectQuery.client.ui.QTPanelForLink;
import plm.oq.objectQuery.client.ui.QueryResultDialog;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.LeafInfo;
import plm.oq.objectQuery.common.LeafValue;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;
import plm.vo.omd.attribpool.common.ApProvider;
import plm.vo.omd.attribpool.common.CommonTool;
import plm.vo.omd.attribpool.common.OtherInfo;

public class TestQTAPI {

	/*********************************************************************
	 * 查询模板对象测试方法
	 */
	public static BusinessObject[] testBOQt() {
		QueryTemplate qt =  new QueryTemplate();
		qt.setId("qt1");    				//手工设定查询模板ID
		qt.setType("btm");
		qt.setBtmType("part");
		
		List<String> clauseList = new ArrayList<String>();//手工设定查询结果,每个元素都是某个属性
		clauseList.add("*");		
		qt.setClauseList(clauseList);
		Condition con = new Condition();
		qt.setCondition(con);
		HashMap<String, ConditionItem> ciMap  = new HashMap<String, ConditionItem>();
		ConditionItem ci = new ConditionItem();
		ci.setId("test1");//手工设定查询Item ID
		ci.setLeafFlag(true);
		LeafInfo leafInfo = new LeafInfo();
		leafInfo.setClause("ownproduct");
		leafInfo.setOperator("in");
		// The sub-query returns only OIDs, so this "in" leaf keeps parts whose ownproduct value
		// matches the OID of a referenced object whose code equals "test".
		QueryTemplate refQt = getRefQT("ownproduct","code","=","test");
		LeafValue lValue = new LeafValue();
		lValue.setQueryTemplate(refQt);
		leafInfo.setValue(lValue);	
		ci.setLeafInfo(leafInfo);
		// The map is keyed by item id and is filled before the root item name is derived from it
		// below, so the derivation sees this item.
		ciMap.put(ci.getId(), ci);
		con.setCIMap(ciMap);//设定ConditionItem
		//计算root cis名字
		con.setRootCIName(con.getRootCINameByCIMap(ciMap));
		
		BusinessObject[] result = null;
		try {
			// The template travels as XML text together with its id; on a VCIError the trace is
			// printed and null is returned.
			result = QTClient.getService().findBTMObjects(qt.getId(), Tool.qtTOXMl(qt).asXML());
		} catch (VCIError e) {
			e.printStackTrace();

		}
		return result;
	}

	// 获取引用对象查询模板
	private static QueryTemplate getRefQT( String refAbName, String clause, String operator, String ordinaryValue ) {
		// Returns a template that selects only OID from the type refAbName references, filtered by
		// one leaf item "ci1". Example: getRefQT("a", "b.c", "=", "x") gives template qt_a_b with
		// leaf b in (template qt_b_c with leaf c = x).
		QueryTemplate qt =  new QueryTemplate();
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("OID");
		qt.setClauseList(clauseList);
		//获取引用属性类型
		AttribItem refAb =  ApProvider.getInstance().getAbItemByName(refAbName);
		//refFlag,0 引用 1 关系
		//refTypeName;type
		OtherInfo otherInfo = CommonTool.getOtherInfoByText(refAb.other);
		// refFlag 0 makes a business-type query and 1 a link query; any other value leaves the
		// type unset. refAbName has to name an item in the attribute pool for refAb.other to be
		// read.
		int refFlag = otherInfo.getRefFlag();
		String type = otherInfo.getRefTypeName();
		if (refFlag == 0) {
			qt.setType("btm");
			qt.setBtmType(type);
		} else if (refFlag == 1){
			qt.setType("link");
			qt.setLinkType(type);
		}
		Condition condition = new Condition();
		qt.setCondition(condition);
		// Fixed root name that matches the only item id set below.
		condition.setRootCIName("ci1");
		HashMap<String, ConditionItem> ciMap  = new HashMap<String, ConditionItem>();
		condition.setCIMap(ciMap);
		ConditionItem ci = new ConditionItem();
		ci.setId("ci1");//手工设定查询Item ID
		ciMap.put(ci.getId(), ci);
		ci.setLeafFlag(true);
		LeafInfo leafInfo = new LeafInfo();

		if (clause.contains(".")) { //如果还包含点分-->引用,递归调用
			// Only the first dot splits: for "b.c.d" this level filters on b and passes "c.d"
			// down, so each level adds one nested template.
			int fpIndex = clause.indexOf(".");
			String childRefAbName = clause.substring(0, fpIndex);			
			clause = clause.substring(fpIndex + 1);
			leafInfo.setClause(childRefAbName);
			leafInfo.setOperator("in");
			QueryTemplate childQt = getRefQT(childRefAbName, clause, operator, ordinaryValue);
			LeafValue lValue = new LeafValue();
			lValue.setQueryTemplate(childQt);
			leafInfo.setValue(lValue);	
			qt.setId("qt_" + refAbName + "_" +childRefAbName );
		} else {
			// Last segment: the attribute is compared directly with the plain value using the
			// caller's operator.
			leafInfo.setClause(clause);
			leafInfo.setOperator(operator);
			LeafValue lValue = new LeafValue();
			lValue.setOrdinaryValue(ordinaryValue);
			leafInfo.setValue(lValue);	
			qt.setId("qt_" + refAbName + "_" +clause );
		}

		ci.setLeafInfo(leafInfo);
		condition.setCIMap(ciMap);
		
		return qt;
	}
	
	public static void main(String[] args) {
		
		
		try {
			// Runs the same lookup once with the id inlined and once with a ? placeholder bound
			// from paramValues2, then prints both row counts and whether they match; the first
			// call passes an empty array because its SQL has no placeholder.
			String sql = "select cc.* from platformbtm_codeclassify cc where cc.id='XC.0922.001'";
			String[] paramValues = new String[0];
			String[][] vals = QTClient.getService().queryBySqlAndValuesWithoutKey(sql, paramValues);
			System.out.println(vals.length);
			
			String sql2 = "select cc.* from platformbtm_codeclassify cc where cc.id=?";
			String[] paramValues2 = new String[1];
			paramValues2[0] = "XC.0922.001";
			
			String[][] vals2 = QTClient.getService().queryBySqlAndValuesWithoutKey(sql2, paramValues2);
			System.out.println(vals2.length);
			
			System.out.println(vals.length == vals2.length);
			
		} catch (Throwable e) {
			// Any failure, including an error thrown by the service, is only printed.
			e.printStackTrace();
		}
	}
	
	private static void testIteratorQuery() throws VCIError, DocumentException{
		// Loads the stored template by name, parses its XML text into a QueryTemplate and replaces
		// its condition with one built from attribute-to-value pairs, here a single fixed parent
		// OID.
		String queryTemplate = "QueryChildViewClassiyByParentOid";
		QTWrapper wrapper = QTClient.getService().getQT(queryTemplate);
		QueryTemplate qt = Tool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), queryTemplate);
		Map<String, String> queryCondition = new HashMap<String, String>();
		queryCondition.put("viewparentclsfoid", "68EB3389-D836-79CD-8467-34E0BCBD85B8");
			Condition cond = Tool.getCondition(queryCondition);
			qt.setCondition(cond);
		BusinessObject[] bos = QTClient.getService().findBTMObjects(qt.getId(), 
				 Tool.qtTOXMl(qt).asXML());
		System.out.println(bos.length);
	}

	private static LinkObject[] testLinkQt() {
		QueryTemplate qt =  new QueryTemplate();
		qt.setId("qt1");    				//手工设定查询模板ID
		// Queries ebom links up to level 5 whose f_oid lies in the t_oid column of the stored
		// productTreeQueryTemplate; the object type becomes "*" when the link panel is set to all
		// types.
		qt.setType("link");
		qt.setLinkType("ebom");
		qt.setBtmType("part");
		if (QTPanelForLink.getInstance().isAllType()) {
			qt.setBtmType("*");
		}
		qt.setLevel(5);
		List<String> clauseList = new ArrayList<String>();//手工设定查询结果,每个元素都是某个属性
		clauseList.add("*");		
		qt.setClauseList(clauseList);
		Condition con = new Condition();
		qt.setCondition(con);
		HashMap<String, ConditionItem> ciMap  = new HashMap<String, ConditionItem>();
		ConditionItem ci = new ConditionItem();
		ci.setId("test1");//手工设定查询Item ID
		ci.setLeafFlag(true);
		LeafInfo leafInfo = new LeafInfo();
		leafInfo.setClause("f_oid");
		leafInfo.setOperator("in");
		LeafValue lValue = new LeafValue();
		leafInfo.setValue(lValue);	
		String queryTemplate = "productTreeQueryTemplate";
		try {
			QTWrapper qtWrapper = QTClient.getService().getQT(queryTemplate);
			String qtText = qtWrapper.qtText;
			QueryTemplate productQt = Tool.getQTByQTText(qtWrapper.qtName, qtText);
			// Narrowing the stored template's result to t_oid makes its rows usable as the value
			// set of the "in" leaf.
			List<String> productClauseList = new ArrayList<String>();
			productClauseList.add("t_oid");
			productQt.setClauseList(productClauseList);
			lValue.setQueryTemplate(productQt);
		} catch (VCIError e) {
			e.printStackTrace();
			// Without the sub-template the condition cannot be built, so the method gives up with
			// null.
			return null;
		} catch (DocumentException e) {
			e.printStackTrace();
			return null;
		}
		ci.setLeafInfo(leafInfo);
		ciMap.put(ci.getId(), ci);
		con.setCIMap(ciMap);//设定ConditionItem
		//计算root cis名字
		con.setRootCIName(con.getRootCINameByCIMap(ciMap));
		
		LinkObject[] result = null;
		try {
		result = QTClient.getService().findLTObjects(qt.getId(), Tool.qtTOXMl(qt).asXML());
		// The results are shown in a dialog together with the clause list; a VCIError skips the
		// dialog and null is returned.
		QueryResultDialog dialog = new QueryResultDialog(result, qt.getClauseList());
		dialog.setVisible(true);
		} catch (VCIError e) {
			e.printStackTrace();

		}
		return result;
	}
}
