/*
 * Holds an export selection as maps keyed by business type name: the chosen QT wrappers, the
 * business type items they point to, each type's attribute names and its QTD array. Only setAllQTs
 * fills the derived maps. It loads every business type from BtmClient and indexes them by name,
 * then records the item, the BtmProvider attribute names and the QTDClient QTDs for each selected
 * QT's btmName. It adds to the current maps instead of replacing them, and QTs that share a type
 * write the same key, so each type appears once.
 */
package plm.oq.objectQuery.client.ui.export;

import com.vci.corba.common.VCIError;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import plm.corba.btm.BtmItem;
import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTDClient;
import plm.vo.omd.btm.common.BtmProvider;
import plm.vo.omd.btm.ui.BtmClient;

public class QTExportData implements Serializable{
	private static final long serialVersionUID = 1L;


	
	private Map<String,BtmItem> selectedBtmItems=new HashMap<String,BtmItem>();
	private Map<String, String[]> selectedBtmAttrs=new HashMap<String, String[]>();
	private Map<String,QTWrapper> allSelectedQTs=new HashMap<String,QTWrapper>();

	private Map<String,QTD[]> allQTDs=new HashMap<String,QTD[]>();

	
	public Map<String, BtmItem> getSelectedBtmItems() {
		return selectedBtmItems;
	}
	public void setSelectedBtmItems(Map<String, BtmItem> selectedBtmItems) {
		this.selectedBtmItems = selectedBtmItems;
	}
	public Map<String, String[]> getSelectedBtmAttrs() {
		return selectedBtmAttrs;
	}
	public void setSelectedBtmAttrs(Map<String, String[]> selectedBtmAttrs) {
		this.selectedBtmAttrs = selectedBtmAttrs;
	}

	public Map<String, QTD[]> getAllQTDs() {
		return allQTDs;
	}
	public void setAllQTDs(Map<String, QTD[]> allQTDs) {
		this.allQTDs = allQTDs;
	}
	
	public Map<String, QTWrapper> getAllQTs() {
		return allSelectedQTs;
	}
	public void setAllQTs(Map<String, QTWrapper> allQTs) throws VCIError {
		this.allSelectedQTs = allQTs;
		
		//选中的QT关联的对象类型
		Map<String,BtmItem> allBtmItems=new HashMap<String, BtmItem>();
		
		// A VCIError from the lookups reaches the caller, so no half-filled selection is exported.
		for(BtmItem btm : BtmClient.getService().getAllBtmItem("")){
			allBtmItems.put(btm.name, btm);
		}
		for(Map.Entry<String, QTWrapper> item : allQTs.entrySet()){
			
			BtmItem btmItem=allBtmItems.get(item.getValue().btmName);
			// QTs whose btmName is unknown, or whose item has an empty oid, are left out of all
			// three maps.
			if(btmItem==null || btmItem.oid.equals("") )
				continue;
			
				selectedBtmItems.put(btmItem.name,btmItem);
				selectedBtmAttrs.put(btmItem.name,BtmProvider.getInstance().getAbNames(btmItem.name));
				allQTDs.put(btmItem.name, QTDClient.getService().getQTDSByBtmName(btmItem.name));
			
			
		}
	}
	/**
	 * Returns true in every case, including a null commonMap or one without an exportTree entry.
	 */
	public boolean initData(Map<String, Object> commonMap) throws Throwable {

		if (commonMap != null && commonMap.get("exportTree")!=null)
		{
			QTExportTree exportTree = (QTExportTree)commonMap.get("exportTree");
			exportTree.getSelectionPaths();
			
		}
		
		return true;
	}

}
