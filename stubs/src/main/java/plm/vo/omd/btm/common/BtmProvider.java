// Stand-in for the platform's client-side business type provider.
package plm.vo.omd.btm.common;

import com.vci.corba.common.VCIError;
import com.vci.server.Db;

import java.util.List;

import plm.corba.btm.BtmItem;
import plm.oq.objectQuery.common.Tool;
import plm.vo.omd.btm.ui.BtmClient;

public class BtmProvider {
	private static final BtmProvider INSTANCE = new BtmProvider();

	public static BtmProvider getInstance() {
		return INSTANCE;
	}

	public BtmItem[] getAllBtmItems() {
		return Db.btmItems(null);
	}

	/** The type's attribute names. */
	public String[] getAbNames(String btmName) {
		try {
			return BtmClient.getService().getBtmItemByName(btmName).apNameArray;
		} catch (VCIError e) {
			return new String[0];
		}
	}

	public List<String> getAllAbNames(String btmName) {
		return Tool.arrayToList(getAbNames(btmName));
	}
}
