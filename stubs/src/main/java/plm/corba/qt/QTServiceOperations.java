// Stand-in for the platform's query template service interface (IDL operations).
package plm.corba.qt;

import com.vci.corba.common.VCIError;

import plm.bs.bom.common.BusinessObject;
import plm.bs.bom.common.LinkObject;

public interface QTServiceOperations {
	boolean saveQT(QTWrapper qt) throws VCIError;

	boolean isExists(String qtName) throws VCIError;

	QTWrapper getQT(String qtName) throws VCIError;

	QTWrapper[] getQTS(String btmName) throws VCIError;

	QTWrapper[] getAllQTS() throws VCIError;

	boolean deleteQTS(String[] qtNames) throws VCIError;

	boolean updateQT() throws VCIError;

	BusinessObject[] findBTMObjects(String qtName, String qtText) throws VCIError;

	LinkObject[] findLTObjects(String qtName, String qtText) throws VCIError;

	BOAndLO[] getBOAndLOS(String qtName, String qtText, String orderSql) throws VCIError;

	String[][] queryBySqlAndValuesWithoutKey(String sql, String[] values) throws VCIError;
}
