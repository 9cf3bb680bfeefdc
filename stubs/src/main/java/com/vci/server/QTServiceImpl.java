// Stand-in for the platform's query template service: template storage on the stand-in database,
// and templates (read with the project's Tool) run as parameterized SQL over the object tables.
package com.vci.server;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import plm.bs.bom.common.AttributeValue;
import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;
import plm.corba.qt.BOAndLO;
import plm.corba.qt.QTServiceOperations;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.common.ChildrenInfo;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.LeafInfo;
import plm.oq.objectQuery.common.OrderInfo;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

public class QTServiceImpl implements QTServiceOperations {

	@Override
	public boolean saveQT(QTWrapper qt) throws VCIError {
		return Db.update("MERGE INTO plt_qt KEY(qtname) VALUES(?, ?, ?, ?, ?, ?, ?)", qt.qtName, qt.btmName,
				qt.creator, Db.createTime(qt.createTime), qt.qtText, qt.qtUIText, qt.levelFlag) == 1;
	}

	@Override
	public boolean isExists(String qtName) throws VCIError {
		return !Db.rows("SELECT qtname FROM plt_qt WHERE qtname = ?", qtName).isEmpty();
	}

	@Override
	public QTWrapper getQT(String qtName) throws VCIError {
		QTWrapper[] qts = qts("SELECT * FROM plt_qt WHERE qtname = ?", qtName);
		return qts.length == 0 ? new QTWrapper() : qts[0];
	}

	@Override
	public QTWrapper[] getQTS(String btmName) throws VCIError {
		return qts("SELECT * FROM plt_qt WHERE btmname = ? ORDER BY qtname", btmName);
	}

	@Override
	public QTWrapper[] getAllQTS() throws VCIError {
		return qts("SELECT * FROM plt_qt ORDER BY qtname");
	}

	private QTWrapper[] qts(String sql, Object... params) throws VCIError {
		List<QTWrapper> qts = new ArrayList<QTWrapper>();
		for (Map<String, String> row : Db.rows(sql, params)) {
			QTWrapper qt = new QTWrapper();
			qt.qtName = row.get("qtname");
			qt.btmName = row.get("btmname");
			qt.creator = row.get("creator");
			qt.createTime = row.get("createtime");
			qt.qtText = row.get("qttext");
			qt.qtUIText = row.get("qtuitext");
			qt.levelFlag = Integer.parseInt(row.get("levelflag"));
			qts.add(qt);
		}
		return qts.toArray(new QTWrapper[0]);
	}

	@Override
	public boolean deleteQTS(String[] qtNames) throws VCIError {
		for (String name : qtNames)
			Db.update("DELETE FROM plt_qt WHERE qtname = ?", name);
		return true;
	}

	/** Turns the two template text columns into CLOB columns. */
	@Override
	public boolean updateQT() throws VCIError {
		Db.update("ALTER TABLE plt_qt ALTER COLUMN qttext CLOB");
		Db.update("ALTER TABLE plt_qt ALTER COLUMN qtuitext CLOB");
		return true;
	}

	@Override
	public String[][] queryBySqlAndValuesWithoutKey(String sql, String[] values) throws VCIError {
		List<String[]> result = new ArrayList<String[]>();
		for (Map<String, String> row : Db.rows(sql, (Object[]) values))
			result.add(row.values().toArray(new String[0]));
		return result.toArray(new String[0][]);
	}

	@Override
	public BusinessObject[] findBTMObjects(String qtName, String qtText) throws VCIError {
		QueryTemplate qt = parse(qtName, qtText);
		List<Object> params = new ArrayList<Object>();
		String sql = select(qt, params, false) + orderAndPage(qt, params);
		List<BusinessObject> bos = new ArrayList<BusinessObject>();
		for (Map<String, String> row : Db.rows(sql, params.toArray()))
			bos.add(businessObject(qt.getBtmType(), row));
		return bos.toArray(new BusinessObject[0]);
	}

	/**
	 * The first level holds the links that meet the condition (and lead to the target types); each
	 * further level, up to the template's level, holds the links leaving the objects reached.
	 */
	@Override
	public LinkObject[] findLTObjects(String qtName, String qtText) throws VCIError {
		return links(parse(qtName, qtText));
	}

	private LinkObject[] links(QueryTemplate qt) throws VCIError {
		boolean positive = !"opposite".equals(qt.getDirection());
		String near = positive ? "f_oid" : "t_oid", far = positive ? "t_oid" : "f_oid";
		List<Object> typeParams = new ArrayList<Object>();
		String typeFilter = "";
		if (!qt.getBtmType().equals("*") && !qt.getBtmType().equals("")) {
			typeParams.addAll(Arrays.asList(qt.getBtmType().split(",")));
			typeFilter = (positive ? "t_btwname" : "f_btwname") + " IN (" + marks(typeParams.size()) + ")";
		}
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT * FROM platformlt_" + name(qt.getLinkType()) + " WHERE " + condition(qt.getCondition(), params);
		params.addAll(typeParams);
		List<Map<String, String>> level = Db.rows(sql + (typeFilter.equals("") ? "" : " AND " + typeFilter), params.toArray());
		List<LinkObject> result = new ArrayList<LinkObject>();
		Set<String> seen = new HashSet<String>();
		for (int i = 1; i <= Math.max(qt.getLevel(), 1) && !level.isEmpty(); i++) {
			List<Object> next = new ArrayList<Object>();
			for (Map<String, String> row : level) {
				if (seen.add(row.get("oid"))) {
					result.add(linkObject(qt.getLinkType(), row));
					next.add(row.get(far));
				}
			}
			if (next.isEmpty() || i == qt.getLevel())
				break;
			sql = "SELECT * FROM platformlt_" + name(qt.getLinkType()) + " WHERE " + near + " IN (" + marks(next.size()) + ")";
			next.addAll(typeParams);
			level = Db.rows(sql + (typeFilter.equals("") ? "" : " AND " + typeFilter), next.toArray());
		}
		return result.toArray(new LinkObject[0]);
	}

	@Override
	public BOAndLO[] getBOAndLOS(String qtName, String qtText, String orderSql) throws VCIError {
		QueryTemplate qt = parse(qtName, qtText);
		boolean positive = !"opposite".equals(qt.getDirection());
		List<BOAndLO> result = new ArrayList<BOAndLO>();
		for (LinkObject lo : links(qt)) {
			BOAndLO one = new BOAndLO();
			one.lo = lo;
			String type = positive ? lo.toBTName : lo.fromBTName;
			for (Map<String, String> row : Db.rows("SELECT * FROM platformbtm_" + name(type) + " WHERE oid = ?",
					positive ? lo.toOid : lo.fromOid))
				one.bo = businessObject(type, row);
			result.add(one);
		}
		return result.toArray(new BOAndLO[0]);
	}

	private static QueryTemplate parse(String qtName, String qtText) throws VCIError {
		try {
			return Tool.getQTByQTText(qtName, qtText);
		} catch (Exception e) {
			throw new VCIError("bad query template: " + e.getMessage(), new String[] { qtName });
		}
	}

	/** The template's query; a nested template selects its first clause only. */
	private static String select(QueryTemplate qt, List<Object> params, boolean nested) throws VCIError {
		List<String> clauses = qt.getClauseList();
		String columns = "*";
		if (nested)
			columns = name(clauses.get(0));
		else if (!clauses.isEmpty() && !clauses.contains("*")) {
			List<String> names = new ArrayList<String>();
			for (String clause : clauses)
				names.add(name(clause));
			if (!names.contains("oid"))
				names.add(0, "oid");
			columns = String.join(", ", names);
		}
		String table = "link".equals(qt.getType()) ? "platformlt_" + name(qt.getLinkType()) : "platformbtm_" + name(qt.getBtmType());
		return "SELECT " + columns + " FROM " + table + " WHERE " + condition(qt.getCondition(), params);
	}

	private static String orderAndPage(QueryTemplate qt, List<Object> params) throws VCIError {
		String sql = "";
		if (qt.getOrderInfoList() != null && !qt.getOrderInfoList().isEmpty()) {
			List<String> orders = new ArrayList<String>();
			for (OrderInfo o : qt.getOrderInfoList())
				orders.add(name(o.getOrderField()) + ("DESC".equalsIgnoreCase(o.getOrderMode()) ? " DESC" : " ASC"));
			sql += " ORDER BY " + String.join(", ", orders);
		}
		if (qt.getPageInfo() != null && qt.getPageInfo().getRowCount() > 0) {
			sql += " LIMIT ? OFFSET ?";
			params.add(qt.getPageInfo().getRowCount());
			params.add(Math.max(qt.getPageInfo().getPageNO() - 1, 0) * qt.getPageInfo().getRowCount());
		}
		return sql;
	}

	private static String condition(Condition condition, List<Object> params) throws VCIError {
		if (condition == null || condition.getRootCIName() == null)
			return "1 = 1";
		return item(condition.getCIMap(), condition.getRootCIName(), params);
	}

	private static String item(Map<String, ConditionItem> ciMap, String id, List<Object> params) throws VCIError {
		ConditionItem ci = ciMap.get(id);
		if (ci == null)
			throw new VCIError("no condition item " + id, new String[] { id });
		if (!ci.isLeafFlag()) {
			ChildrenInfo children = ci.getChildrenInfo();
			String connector = children.getConnector().trim().toUpperCase();
			if (!connector.equals("AND") && !connector.equals("OR"))
				throw new VCIError("bad connector " + connector, new String[] { id });
			return "(" + item(ciMap, children.getLeftCIName(), params) + " " + connector + " "
					+ item(ciMap, children.getRightCIName(), params) + ")";
		}
		LeafInfo leaf = ci.getLeafInfo();
		String column = name(leaf.getClause());
		String op = leaf.getOperator().trim();
		QueryTemplate sub = leaf.getValue().getQueryTemplate();
		String value = leaf.getValue().getOrdinaryValue();
		if (op.equals("in") || op.equals("not in")) {
			if (sub != null)
				return column + " " + op.toUpperCase() + " (" + select(sub, params, true) + ")";
			String[] values = value.split(",");
			for (String v : values)
				params.add(v.trim());
			return column + " " + op.toUpperCase() + " (" + marks(values.length) + ")";
		}
		if (op.equals("包含") || op.equals("like")) {
			params.add(op.equals("包含") ? "%" + value + "%" : value);
			return "CAST(" + column + " AS VARCHAR) LIKE ?";
		}
		if (!Arrays.asList("=", "!=", ">=", ">", "<=", "<").contains(op))
			throw new VCIError("bad operator " + op, new String[] { id });
		String sqlOp = op.equals("!=") ? "<>" : op;
		if (sub != null)
			return column + " " + sqlOp + " ANY (" + select(sub, params, true) + ")";
		params.add(value);
		return column + " " + sqlOp + " ?";
	}

	private static String marks(int count) {
		return String.join(", ", Collections.nCopies(count, "?"));
	}

	/** A table or column name taken from a template; only plain names are let into the SQL. */
	private static String name(String name) throws VCIError {
		if (name == null || !name.trim().matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new VCIError("bad name " + name, new String[] { String.valueOf(name) });
		return name.trim().toLowerCase();
	}

	private static AttributeValue[] values(Map<String, String> row) {
		List<AttributeValue> values = new ArrayList<AttributeValue>();
		for (Map.Entry<String, String> e : row.entrySet())
			values.add(new AttributeValue(e.getKey(), e.getValue()));
		return values.toArray(new AttributeValue[0]);
	}

	private static BusinessObject businessObject(String type, Map<String, String> row) {
		BusinessObject bo = new BusinessObject();
		bo.oid = row.get("oid");
		bo.btName = type;
		bo.newAttrValList = values(row);
		return bo;
	}

	private static LinkObject linkObject(String type, Map<String, String> row) {
		LinkObject lo = new LinkObject();
		lo.oid = row.get("oid");
		lo.ltName = type;
		lo.fromOid = row.get("f_oid");
		lo.fromBTName = row.get("f_btwname");
		lo.toOid = row.get("t_oid");
		lo.toBTName = row.get("t_btwname");
		lo.newAttrValList = values(row);
		return lo;
	}
}
