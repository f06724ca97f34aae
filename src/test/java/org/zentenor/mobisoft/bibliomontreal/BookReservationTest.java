/*
 * Checks BookReservation's hold requests against the server that standin.Server.start() launches:
 * a wrong PIN, which copies are offered, and the same record requested twice. Every request uses
 * the same patron, card number and date arguments; only the record and the PIN change.
 */
package org.zentenor.mobisoft.bibliomontreal;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zentenor.lib.bibliom.BookReservation;
import org.zentenor.lib.bibliom.record.DisponibiliteBean;
import org.zentenor.lib.bibliom.record.StockBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The hold form's answers as BookReservation reads them (Sophie Roy: a patron only the hold tests use). */
public class BookReservationTest {

	@BeforeClass
	public static void server() {
		standin.Server.start();
	}

	/**
	 * Builds the request path by appending the record id to the fixed request prefix, so each test
	 * names only the record and the PIN.
	 */
	private static StockBean reserve(String record, String pin) {
		return new BookReservation().reservation("/search~S58*frc?/request~" + record, "Sophie Roy", "33333333333333", pin,
				"c57  ", 2030, 5, 15);
	}

	@Test
	public void wrongCredentialsAndCopyChoice() {
		// A wrong PIN gives null instead of a StockBean.
		assertNull(reserve("b1145709", "9999"));

		StockBean copies = reserve("b1145709", "3333");
		List<String> ids = new ArrayList<String>();
		for (DisponibiliteBean d : copies.getList()) {
			ids.add(d.getIdRecord() + " " + d.getBibliotheque());
		}
		// Only the available copies are offered; the one in processing is left out.
		assertEquals(List.of("i11457091 Ahuntsic", "i11457092 Côte-des-Neiges"), ids);
		// Copy i11457093 is not among the two offered above, and validate rejects it.
		assertFalse(new BookReservation().validate("/search~S58*frc?/request~b1145709", "Sophie Roy", "33333333333333",
				"3333", "c57  ", 2030, 5, 15, "i11457093"));
	}

	@Test
	public void successThenAlreadyRequested() {
		// The same arguments give -99 on the first call and -98 on the second, so the server's
		// state changes between the two requests and the order of these lines matters.
		assertEquals(-99, reserve("b1145712", "3333").getNbExemplaire());
		assertEquals(-98, reserve("b1145712", "3333").getNbExemplaire());
	}
}
