// Stand-in for the platform's link type service client, on the server stand-in's database.
package plm.bs.omd.linktype.client;

import com.vci.corba.common.VCIError;
import com.vci.server.Db;

import plm.corba.linkTypeManager.LinkType;

public class LinkTypeStart {
	public static LinkTypeStart getService() {
		return new LinkTypeStart();
	}

	public LinkType[] getLinkTypes() throws VCIError {
		return Db.linkTypes(null);
	}

	/** An unknown name gives a LinkType whose fields are empty. */
	public LinkType getLinkType(String name) throws VCIError {
		LinkType[] types = Db.linkTypes(name);
		return types.length == 0 ? new LinkType() : types[0];
	}
}
