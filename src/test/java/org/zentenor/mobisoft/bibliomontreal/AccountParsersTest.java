/*
 * Runs the account parsers (reading the lists, renewing, cancelling) against the local server,
 * which is started once for the whole class. JEAN and LUC are the two patron numbers used as
 * logins.
 */
package org.zentenor.mobisoft.bibliomontreal;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zentenor.lib.bibliom.BookRenouveller;
import org.zentenor.lib.bibliom.BookstoreBean;
import org.zentenor.lib.bibliom.CancelReservation;
import org.zentenor.lib.bibliom.GetDataReservation;
import org.zentenor.lib.bibliom.HoldsBean;
import org.zentenor.lib.bibliom.ItemsBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The patron's pages as the catalogue parsers read and change them, against the stand-in. */
public class AccountParsersTest {

	static final String JEAN = "00000000000000", LUC = "44444444444444";

	@BeforeClass
	public static void server() {
		standin.Server.start();
	}

	@Test
	public void noListsWithoutAllCredentialsOrWhenTheLoginIsRefused() throws Exception {
		// A null name, an empty number, an empty PIN or a refused PIN ("1234") each give null, not
		// a BookstoreBean.
		assertNull(new GetDataReservation().run(null, JEAN, "00000000", "0", false, false));
		assertNull(new GetDataReservation().run("Jean Exemple", "", "00000000", "0", false, false));
		assertNull(new GetDataReservation().run("Jean Exemple", JEAN, "", "0", false, false));
		assertNull(new GetDataReservation().run("Jean Exemple", JEAN, "1234", "0", false, false));
	}

	@Test
	public void readsTheLoansByStatusAndTheHolds() throws Exception {
		BookstoreBean b = new GetDataReservation().run("Jean Exemple", JEAN, "00000000", "0", false, false);
		assertEquals("/patroninfo*frc~S58/1000001/items", b.getUrl_items());
		assertEquals("/patroninfo*frc~S58/1000001/holds", b.getUrl_holds());
		List<?> items = b.getItems();
		assertEquals(4, items.size());
		// Checks each adjacent pair, so the four loans must come in non-decreasing statut order.
		for (int i = 1; i < items.size(); i++) {
			assertTrue(((ItemsBean) items.get(i - 1)).getStatut().compareTo(((ItemsBean) items.get(i)).getStatut()) <= 0);
		}
		ItemsBean refused = (ItemsBean) items.stream().filter(i -> ((ItemsBean) i).getUrl().contains("b1145705")).findFirst().get();
		// Joining the fields with "|" lets one assert check all six: title, record URL, barcode,
		// status text, call number and renewal id.
		assertEquals("La route du nord|/record=b1145705~S58*frc|327770011457051|RETOUR LE 2024-06-19  Renouvelé 2 fois|R KIN|i11457051",
				String.join("|", refused.getTitre(), refused.getUrl(), refused.getCodeBarre(), refused.getStatut(), refused.getCote(), refused.getIdRenouvellement()));
		HoldsBean hold = b.getHolds().get(0);
		assertEquals("Les veilleurs|/record=b1145709~S58*frc|cancelb1145709x00|Maisonneuve|2024-12-31",
				String.join("|", hold.getTitre(), hold.getUrl(), hold.getIdRecord(), hold.getLieuRetrait(), hold.getPasVouluApres()));
	}

	@Test
	public void aRenewalSucceedsUnlessRefusedOrTheLoginFails() throws Exception {
		String items = "/patroninfo*frc~S58/1000001/items";
		// The same login renews i11457012, is refused on i20000031, and gets false with a wrong
		// PIN.
		assertTrue(new BookRenouveller().run(items, "Jean Exemple", JEAN, "00000000", "i11457012"));
		assertFalse(new BookRenouveller().run(items, "Jean Exemple", JEAN, "00000000", "i20000031"));
		assertFalse(new BookRenouveller().run(items, "Jean Exemple", JEAN, "1234", "i11457012"));
	}

	@Test
	public void aCancellationGivesTheNewHoldsPageOnlyForTheHoldsOfThePatron() throws Exception {
		String holds = "/patroninfo*frc~S58/1000005/holds";
		String page = new CancelReservation().cancel(holds, "Luc Roy", LUC, "4444", "cancelb2000034x00");
		assertFalse(page.contains("tome 34"));
		// b1145709 is a hold of the other patron (see the holds test above), so cancelling it for
		// this patron gives null. A wrong PIN also gives null.
		assertNull(new CancelReservation().cancel(holds, "Luc Roy", LUC, "4444", "cancelb1145709x00"));
		assertNull(new CancelReservation().cancel(holds, "Luc Roy", LUC, "9999", "cancelb2000033x00"));
	}
}
