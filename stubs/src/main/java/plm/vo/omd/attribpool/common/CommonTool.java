// Stand-in for the platform's attribute helper: reads "refFlag;refTypeName" reference text.
package plm.vo.omd.attribpool.common;

public class CommonTool {
	public static OtherInfo getOtherInfoByText(String text) {
		OtherInfo info = new OtherInfo();
		String[] parts = text.split(";");
		if (parts.length == 2) {
			info.setRefFlag(Integer.parseInt(parts[0].trim()));
			info.setRefTypeName(parts[1].trim());
		}
		return info;
	}
}
