// Stand-in for the platform's server storage: one in-memory H2 database, filled from the seed
// script at first use, and the metadata readers that the service stand-ins share.
package com.vci.server;

import com.vci.corba.common.VCIError;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import plm.corba.attribpool.AttribItem;
import plm.corba.btm.BtmItem;
import plm.corba.linkTypeManager.LinkType;

public class Db {
	private static Connection connection;

	private static synchronized Connection connection() throws SQLException {
		if (connection == null) {
			connection = DriverManager.getConnection("jdbc:h2:mem:plm;DB_CLOSE_DELAY=-1");
			connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/plm-seed.sql' CHARSET 'UTF-8'");
		}
		return connection;
	}

	/** Runs a query; each row maps lower-case column names to values as text ("" for null). */
	public static synchronized List<Map<String, String>> rows(String sql, Object... params) throws VCIError {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			while (rs.next()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String value = rs.getString(i);
					row.put(md.getColumnLabel(i).toLowerCase(), value == null ? "" : value);
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new VCIError(e.getMessage(), new String[] { sql });
		}
	}

	public static synchronized int update(String sql, Object... params) throws VCIError {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new VCIError(e.getMessage(), new String[] { sql });
		}
	}

	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = connection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	/** The given creation time, or now when none is given. */
	public static String createTime(String given) {
		return given == null || given.equals("") ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : given;
	}

	public static String[] split(String list) {
		return list.equals("") ? new String[0] : list.split(",");
	}

	/** Business types, all of them when name is null. */
	public static BtmItem[] btmItems(String name) {
		List<BtmItem> items = new ArrayList<BtmItem>();
		for (Map<String, String> row : rowsOrNone("SELECT * FROM plt_btm WHERE ? IS NULL OR name = ? ORDER BY name", name, name)) {
			BtmItem item = new BtmItem();
			item.name = row.get("name");
			item.oid = row.get("oid");
			item.label = row.get("label");
			item.description = row.get("description");
			item.fName = row.get("fname");
			item.apNameArray = split(row.get("attributes"));
			items.add(item);
		}
		return items.toArray(new BtmItem[0]);
	}

	/** Link types, all of them when name is null. */
	public static LinkType[] linkTypes(String name) {
		List<LinkType> types = new ArrayList<LinkType>();
		for (Map<String, String> row : rowsOrNone("SELECT * FROM plt_linktype WHERE ? IS NULL OR name = ? ORDER BY name", name, name)) {
			LinkType type = new LinkType();
			type.name = row.get("name");
			type.oid = row.get("oid");
			type.tag = row.get("tag");
			type.description = row.get("description");
			type.attributes = split(row.get("attributes"));
			type.btmItemsFrom = split(row.get("btmfrom"));
			type.btmItemsTo = split(row.get("btmto"));
			types.add(type);
		}
		return types.toArray(new LinkType[0]);
	}

	public static AttribItem attribItem(String name) {
		AttribItem item = new AttribItem();
		for (Map<String, String> row : rowsOrNone("SELECT * FROM plt_attrib WHERE name = ?", name)) {
			item.name = row.get("name");
			item.label = row.get("label");
			item.vtDataType = row.get("vtdatatype");
			item.other = row.get("other");
		}
		return item;
	}

	private static List<Map<String, String>> rowsOrNone(String sql, Object... params) {
		try {
			return rows(sql, params);
		} catch (VCIError e) {
			e.printStackTrace();
			return new ArrayList<Map<String, String>>();
		}
	}
}
