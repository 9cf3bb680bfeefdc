// Stand-in for the platform's business type service client, on the server stand-in's database.
package plm.vo.omd.btm.ui;

import com.vci.corba.common.VCIError;
import com.vci.server.Db;

import java.util.ArrayList;
import java.util.List;

import plm.corba.btm.BtmItem;

public class BtmClient {
	public static BtmClient getService() {
		return new BtmClient();
	}

	public BtmItem[] getAllBtmItem(String filter) throws VCIError {
		return Db.btmItems(null);
	}

	/** An unknown name gives a BtmItem whose fields are empty. */
	public BtmItem getBtmItemByName(String name) throws VCIError {
		BtmItem[] items = Db.btmItems(name);
		return items.length == 0 ? new BtmItem() : items[0];
	}

	public String[] getChildrenNames(String name) throws VCIError {
		List<String> names = new ArrayList<String>();
		for (BtmItem item : Db.btmItems(null)) {
			if (item.fName.equals(name))
				names.add(item.name);
		}
		return names.toArray(new String[0]);
	}
}
