// Stand-in for the platform's tree node payload of a link type.
package plm.bs.omd.linktype.common;

import plm.corba.linkTypeManager.LinkType;

public class LinkTypeWrapper {
	public LinkType linkType;

	public LinkTypeWrapper(LinkType linkType) {
		this.linkType = linkType;
	}

	public String toString() {
		return linkType.name;
	}
}
