/*
 * Leaf node of the export tree wrapping one QTWrapper, marked as a leaf and labelled from its
 * qtName.
 */
package plm.oq.objectQuery.client.ui.export;

import java.io.Serializable;

import plm.corba.qt.QTWrapper;
import plm.portal.NewNewUI.Export.BaseExportNode;

/**
 * 导出树中的QT叶子节点类
 */
public class QTExportQTNode extends BaseExportNode implements Serializable {
	private static final long serialVersionUID = 1L;
	public QTExportQTNode( QTWrapper qt) {	
		super.setLeaf(1);	
		super.setBean(qt);
	}
	@Override
	public QTWrapper getBean() {
		return (QTWrapper)bean;
	}
	
	/**
	 * Empty when no wrapper is set; otherwise any message is appended directly after the name with
	 * no separator.
	 */
	public String toString(){
		String title="";
		if(getBean()!=null){
			title=getBean().qtName;
			if(getMessage()!=null)
			title+=getMessage();
		}
		return title;
	
	}
}
