// Stand-in for the platform's tree node payload of a business type.
package plm.vo.omd.btm.wrapper;

import plm.corba.btm.BtmItem;

public class BtmItemWrapper {
	public BtmItem btmItem;

	public BtmItemWrapper(BtmItem btmItem) {
		this.btmItem = btmItem;
	}

	public String toString() {
		return btmItem.name;
	}
}
