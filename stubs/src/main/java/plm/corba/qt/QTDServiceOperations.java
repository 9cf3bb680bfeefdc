// Stand-in for the platform's query template definition service interface (IDL operations).
package plm.corba.qt;

import com.vci.corba.common.VCIError;

public interface QTDServiceOperations {
	boolean addQTD(QTD qtd) throws VCIError;

	boolean modifyQTD(QTD qtd) throws VCIError;

	boolean deleteQTD(String name) throws VCIError;

	boolean isExists(String name) throws VCIError;

	QTD[] getQTDSByBtmName(String btmName) throws VCIError;

	QTD[] getQTDSByLinkTypeName(String linkTypeName) throws VCIError;
}
