/*
 * Runs the query drivers end to end: CallableTest's call must give three object/link pairs where
 * each link points at its object's oid and each object is a part, the Test driver must build
 * GroupPRunitQueryAll, and TestQTAPI's reference query must return two results.
 */
package plm.oq.objectQuery.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import plm.corba.qt.BOAndLO;

public class DriversTest {

	@Test
	public void callableFollowsEbomLinksToTheirObjects() throws Exception {
		BOAndLO[] result = new CallableTest().call();
		assertEquals(3, result.length);
		for (BOAndLO one : result) {
			assertEquals(one.lo.toOid, one.bo.oid);
			assertEquals("part", one.bo.btName);
		}
	}

	@Test
	public void annotatedDriversRunAgainstTheStandIn() throws Exception {
		plm.oq.objectQuery.client.Test driver = new plm.oq.objectQuery.client.Test();
		driver.getQT();
		driver.buildWholeQT();
		assertTrue(QTClient.getService().isExists("GroupPRunitQueryAll"));
	}

	@Test
	public void referenceQueryOfTestQTAPIFindsThePartsOfTheProduct() {
		assertEquals(2, plm.oq.objectQuery.client.qttest.TestQTAPI.testBOQt().length);
	}
}
