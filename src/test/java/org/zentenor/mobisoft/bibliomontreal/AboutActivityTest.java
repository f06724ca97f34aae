/*
 * Robolectric tests that drive the settings, menu and about screens through their shadows. Started
 * activities are not launched; each test reads the recorded intents and then starts the next
 * screen itself with AppTestSupport.start. The first test follows the path from the settings menu
 * to About and to the store page. The second checks that launching the purchase flow alone keeps
 * free mode, and that a purchase recorded in Inventory gives full mode from the next start.
 */
package org.zentenor.mobisoft.bibliomontreal;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.bibliomontrealapplib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static final String SKU = "org.zentenor.mobisoft.bibliomontreal.full_version";

	@Before
	public void setUp() {
		// Runs before each test so that every test starts from the state reset sets up, rather
		// than from what an earlier test left.
		AppTestSupport.reset();
	}

	@Test
	public void aboutFromSettingsShowsVersionAndDonateOpensTheStorePage() {
		SettingsActivity settings = AppTestSupport.start(SettingsActivity.class, null);
		// clickMenuItem fires the options item without showing a menu. getNextStartedActivity then
		// returns the intent the screen asked to start.
		shadowOf(settings).clickMenuItem(R.id.open_about);
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

		AboutActivity about = AppTestSupport.start(AboutActivity.class, open);
		assertEquals("Version: 1", ((TextView) about.findViewById(R.id.tvVersionCode)).getText().toString());
		View donate = about.findViewById(R.id.btDon);
		assertEquals(View.VISIBLE, donate.getVisibility());
		donate.performClick();
		// The donate click starts no store; its intent is only recorded, and the package name ends
		// the market URI.
		Intent store = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=org.zentenor.mobisoft.bibliomontreal", store.getDataString());
	}

	@Test
	public void unpaidPurchaseFlowKeepsFreeModeAndAPurchaseGivesFullModeAtNextStart() {
		MenuActivity menu = AppTestSupport.start(MenuActivity.class, null);
		ListView entries = menu.findViewById(R.id.lvMenu);
		assertEquals("Version complète", entries.getAdapter().getItem(7));
		// Position 7 is the eighth entry. The IabHelper log line that names the SKU shows that the
		// purchase flow was launched.
		shadowOf(entries).performItemClick(7);
		AppTestSupport.idle();
		assertTrue(ShadowLog.getLogsForTag("IabHelper").stream().anyMatch(l -> l.msg.equals("launchPurchaseFlow " + SKU)));
		// Restarting after the flow with no purchase recorded still gives eight entries and one ad
		// view, so free mode holds.
		menu = AppTestSupport.start(MenuActivity.class, null);
		assertEquals(8, ((ListView) menu.findViewById(R.id.lvMenu)).getAdapter().getCount());
		assertEquals(1, ((ViewGroup) menu.findViewById(R.id.adView)).getChildCount());

		Inventory.addPurchase(new Purchase(SKU, "x"));
		// With the purchase recorded, a new start gives seven entries and an empty, GONE ad
		// container, which is what showAds does in full mode.
		menu = AppTestSupport.start(MenuActivity.class, null);
		assertEquals(7, ((ListView) menu.findViewById(R.id.lvMenu)).getAdapter().getCount());
		ViewGroup ads = menu.findViewById(R.id.adView);
		assertEquals(0, ads.getChildCount());
		assertEquals(View.GONE, ads.getVisibility());
		AboutActivity about = AppTestSupport.start(AboutActivity.class, null);
		assertEquals(View.GONE, about.findViewById(R.id.btDon).getVisibility());
	}
}
