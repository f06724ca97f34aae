package org.zentenor.mobisoft.bibliomontreal;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zentenor.lib.bibliom.BookstoreBean;
import org.zentenor.mobisolutions.applib.bibliomontreal.PreferencesUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the launcher activity under Robolectric (the host that runs
 * the app), prints what the screen shows and saves a screenshot as target/screen.png. Run it with
 * mvn test -Dtest=AppStart; it is left out of the plain test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server has to be up before the activity is built, because a saved card makes the
		// launch load its lists from it.
		standin.Server.start();
		// -Dcard=name,card,pin starts with that card, whose loans and holds load from the stand-in.
		String[] card = System.getProperty("card", "").split(",");
		// Anything but exactly three comma-separated parts leaves the preferences without a card.
		if (card.length == 3) {
			AppTestSupport.saveCard(card[0], card[1], card[2]);
		}
		Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Runs the callbacks the launch posted, so the printed tree shows the screen after them.
		shadowOf(Looper.getMainLooper()).idle();
		if (card.length == 3) {
			// Waits up to 20 seconds for the background load; a null previousResult after it is
			// reported as a failed load.
			AppTestSupport.waitFor(() -> PreferencesUtils.retreiveFeedTask.getStatus() == AsyncTask.Status.FINISHED);
			BookstoreBean lists = PreferencesUtils.previousResult;
			System.out.println(lists == null ? "The card's lists could not be loaded"
					: "Loaded from the stand-in: " + size(lists.getItems()) + " loans, " + size(lists.getHolds()) + " holds");
		}
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// The decor view is measured and laid out at the bitmap's 480 x 800 before drawing, so the
		// views have sizes to draw at.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Views without a background would otherwise leave transparent pixels in the PNG.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		// The licence refusal stands over the menu, in a window of its own.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			View window = dialog.getWindow().getDecorView();
			print(window, "[dialog] ");
			// The dialog is 440 wide and at most 800 high, and it is centred from its measured
			// height: a 300-high dialog moves by 20 and (800 - 300) / 2 = 250.
			window.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			window.layout(0, 0, 440, window.getMeasuredHeight());
			canvas.translate(20, (800 - window.getMeasuredHeight()) / 2f);
			window.draw(canvas);
		}
		// The path is relative to the working directory; FileOutputStream throws if target is not
		// there.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * A missing list counts as 0.
	 */
	private static int size(java.util.List<?> list) {
		return list == null ? 0 : list.size();
	}

	/**
	 * Prints each visible, non-empty text depth-first, one more space of indent per level; a
	 * hidden group hides its whole subtree.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText() + (view.isEnabled() ? "" : "  (greyed)"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}
