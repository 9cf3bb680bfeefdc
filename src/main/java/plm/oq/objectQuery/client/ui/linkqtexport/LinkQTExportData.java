/*
 * Serializable bundle that the wizard writes to the model file. It holds four maps: selected
 * templates, and for each link type its LinkType, its attributes and its template bindings. The
 * last three are keyed by link type name. setAllQTs fills those three by asking the link type and
 * QTD services about each template's link type.
 */
package plm.oq.objectQuery.client.ui.linkqtexport;

import com.vci.corba.common.VCIError;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import plm.bs.omd.linktype.client.LinkTypeStart;
import plm.corba.linkTypeManager.LinkType;
import plm.corba.qt.QTD;
import plm.corba.qt.QTWrapper;
import plm.oq.objectQuery.client.QTDClient;

public class LinkQTExportData implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 
	 * 所有链接类型 
	 */
	private Map<String, LinkType> selectedBtmItems = new HashMap<String, LinkType>();
	/** 
	 * 所有链接类型的属性
	 */
	private Map<String, String[]> selectedBtmAttrs = new HashMap<String, String[]>();
	/**
	 * 所有链接类型被选中查询模板
	 */
	private Map<String, QTWrapper> allSelectedQTs = new HashMap<String, QTWrapper>();
	/**
	 * 所有链接类型的对应的查询模板绑定关系
	 */
	private Map<String, QTD[]> allQTDs = new HashMap<String, QTD[]>();

	public LinkQTExportData() {
		super();
	}
	
	public Map<String, LinkType> getSelectedBtmItems() {
		return selectedBtmItems;
	}
	public void setSelectedBtmItems(Map<String, LinkType> selectedBtmItems) {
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
		// The given map replaces the template map, but the other three maps are only added to, so
		// earlier entries stay.
		for(Map.Entry<String, QTWrapper> item : allQTs.entrySet()){
			// One remote lookup runs per template. Templates of the same link type write the same
			// keys again, so each type ends up with one entry. A VCIError reaches the caller.
			LinkType linkType = LinkTypeStart.getService().getLinkType(item.getValue().btmName);
			// Entries are added only when the service returns a LinkType whose oid is not empty.
			if(linkType != null && !linkType.oid.equals("")){
				selectedBtmItems.put(linkType.name, linkType);
				selectedBtmAttrs.put(linkType.name, linkType.attributes);
				allQTDs.put(linkType.name, QTDClient.getService().getQTDSByLinkTypeName(linkType.name));
			}
		}
	}
}
