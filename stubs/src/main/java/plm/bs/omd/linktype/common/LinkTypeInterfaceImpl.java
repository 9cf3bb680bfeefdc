// Stand-in for the platform's link type helper: a link's own columns, then the type's attributes.
package plm.bs.omd.linktype.common;

import com.vci.server.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plm.corba.linkTypeManager.LinkType;

public class LinkTypeInterfaceImpl {
	public String[] getDetailAttributesByLinkTypeName(String name) {
		List<String> names = new ArrayList<String>(Arrays.asList("f_oid", "f_btwname", "t_oid", "t_btwname"));
		for (LinkType type : Db.linkTypes(name))
			names.addAll(Arrays.asList(type.attributes));
		return names.toArray(new String[0]);
	}
}
