// Stand-in for the platform's attribute pool provider; an unknown name gives empty fields.
package plm.vo.omd.attribpool.common;

import com.vci.server.Db;

import plm.corba.attribpool.AttribItem;

public class ApProvider {
	private static final ApProvider INSTANCE = new ApProvider();

	public static ApProvider getInstance() {
		return INSTANCE;
	}

	public AttribItem getAbItemByName(String name) {
		return Db.attribItem(name);
	}
}
