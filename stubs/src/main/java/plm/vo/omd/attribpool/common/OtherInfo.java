// Stand-in for the platform's reference information of an attribute.
package plm.vo.omd.attribpool.common;

public class OtherInfo {
	private int refFlag = -1;
	private String refTypeName = "";

	public int getRefFlag() {
		return refFlag;
	}

	public void setRefFlag(int refFlag) {
		this.refFlag = refFlag;
	}

	public String getRefTypeName() {
		return refTypeName;
	}

	public void setRefTypeName(String refTypeName) {
		this.refTypeName = refTypeName;
	}
}
