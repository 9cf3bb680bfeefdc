/*
 * Export tree node that wraps one LinkType and marks itself with leaf level 2. Its label is the
 * type's tag and name, plus any message set on the node.
 */
package plm.oq.objectQuery.client.ui.linkqtexport;

import java.io.Serializable;

import plm.corba.linkTypeManager.LinkType;
import plm.portal.NewNewUI.Export.BaseExportNode;

/**
 * 导出树节点-链接类型节点
 * 
 */
public class LinkQTExportBTMNode extends BaseExportNode implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 创建链接类型节点
	 * @param linkType
	 */
	public LinkQTExportBTMNode(LinkType linkType){
		setBean(linkType);
		this.setLeaf(2);
	}
	
	/**
	 * 获取节点名称。
	 */
	public String toString(){
		// For tag "T" and name "n", the label is "T/n". A non-null message is appended directly,
		// and a missing bean gives an empty label.
		if(getBean() != null){
			String title = getBean().tag + "/" + getBean().name;
			if(getMessage() != null){
				title += getMessage();
			}
			return title;
		}else
			return "";
	}
	/**
	 * 获取javaBean
	 * 返回一个链接类型
	 */
	public LinkType getBean() {
		return (LinkType)bean;

	}


}
