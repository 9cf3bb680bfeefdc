// Stand-in for the platform's query template definition service, on the stand-in database.
package com.vci.server;

import com.vci.corba.common.VCIError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import plm.corba.qt.QTD;
import plm.corba.qt.QTDServiceOperations;

public class QTDServiceImpl implements QTDServiceOperations {

	@Override
	public boolean addQTD(QTD qtd) throws VCIError {
		if (isExists(qtd.name))
			return false;
		return Db.update("INSERT INTO plt_qtd VALUES(?, ?, ?, ?, ?, ?)", qtd.name, orEmpty(qtd.btmName),
				orEmpty(qtd.linkTypeName), orEmpty(qtd.creator), Db.createTime(qtd.createTime), join(qtd.abNames)) == 1;
	}

	@Override
	public boolean modifyQTD(QTD qtd) throws VCIError {
		return Db.update("UPDATE plt_qtd SET abnames = ? WHERE name = ?", join(qtd.abNames), qtd.name) == 1;
	}

	@Override
	public boolean deleteQTD(String name) throws VCIError {
		return Db.update("DELETE FROM plt_qtd WHERE name = ?", name) == 1;
	}

	/** Definition names are compared without regard to case. */
	@Override
	public boolean isExists(String name) throws VCIError {
		return !Db.rows("SELECT name FROM plt_qtd WHERE LOWER(name) = LOWER(?)", name).isEmpty();
	}

	@Override
	public QTD[] getQTDSByBtmName(String btmName) throws VCIError {
		return qtds("SELECT * FROM plt_qtd WHERE btmname = ? ORDER BY name", btmName);
	}

	@Override
	public QTD[] getQTDSByLinkTypeName(String linkTypeName) throws VCIError {
		return qtds("SELECT * FROM plt_qtd WHERE linktypename = ? ORDER BY name", linkTypeName);
	}

	private QTD[] qtds(String sql, String name) throws VCIError {
		List<QTD> qtds = new ArrayList<QTD>();
		for (Map<String, String> row : Db.rows(sql, name)) {
			QTD qtd = new QTD();
			qtd.name = row.get("name");
			qtd.btmName = row.get("btmname");
			qtd.linkTypeName = row.get("linktypename");
			qtd.creator = row.get("creator");
			qtd.createTime = row.get("createtime");
			qtd.abNames = Db.split(row.get("abnames"));
			qtds.add(qtd);
		}
		return qtds.toArray(new QTD[0]);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private static String join(String[] names) {
		return names == null ? "" : String.join(",", names);
	}
}
