/*
 * Export tree node that wraps one QTWrapper and marks itself with leaf level 1. Its label is the
 * template name plus any message set on the node.
 */
package plm.oq.objectQuery.client.ui.linkqtexport;

import java.io.Serializable;

import plm.corba.qt.QTWrapper;
import plm.portal.NewNewUI.Export.BaseExportNode;

/**
 * 导出树节点-查询模板节点
 *
 */
public class LinkQTExportQTNode extends BaseExportNode implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 查询模板节点
	 * @param qtWrapper
	 */
	public LinkQTExportQTNode(QTWrapper qtWrapper){
		super.setLeaf(1);
		setBean(qtWrapper);
	}
	/**
	 * 获取
	 * 查询模板包装类
	 */
	public QTWrapper getBean(){
		return (QTWrapper)bean;
	}
	/**
	 * 获取节点名称
	 */
	public String toString(){
		// For qtName "Q" and message "(ok)", the label is "Q(ok)". A null bean gives an empty
		// label.
		if(getBean() != null){
			String title = getBean().qtName;
			if(getMessage() != null){
				title += getMessage();
			}
			return title;
		}else{
			return "";
		}
	}
}
