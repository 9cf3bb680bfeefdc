/*
 * Export tree node that wraps one BtmItem and marks itself with leaf level 2. Its label is the
 * type's name, plus any message set on the node.
 */
package plm.oq.objectQuery.client.ui.export;

import java.io.Serializable;

import plm.corba.btm.BtmItem;
import plm.portal.NewNewUI.Export.BaseExportNode;

/**
 * 导出树节点-业务类型节点
 */
public class QTExportBTMNode extends BaseExportNode implements Serializable {
	private static final long serialVersionUID = 1L;

	public QTExportBTMNode(BtmItem btm) {
		setBean(btm);
		this.setLeaf(2);
	}

	public String toString() {
		if (getBean() == null)
			return "";
		return getMessage() == null ? getBean().name : getBean().name + getMessage();
	}

	@Override
	public BtmItem getBean() {
		return (BtmItem) bean;
	}
}
