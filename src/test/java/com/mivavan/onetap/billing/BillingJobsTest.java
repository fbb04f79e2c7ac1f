/*
 * Drives the purchase screens and the free version's limits through real activities. Nothing is
 * bought through the store: buy writes skus straight into PurchaseDatabase. Buy clicks are checked
 * only by the log line each store request leaves under the Billing tag. The helpers start
 * activities fully and run posted main-thread work with idle. They read results through the latest
 * dialog, popup, toast or started intent, each of which the next one consumes or replaces.
 */
package com.mivavan.onetap.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrolia.onetap.R;
import com.mivavan.common.billing.PurchaseDatabase;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.service.NotificationService;
import com.mivavan.onetap.ui.BillingActivity;
import com.mivavan.onetap.ui.MainActivity;
import com.mivavan.onetap.ui.NotificationSetupActivity;
import com.mivavan.onetap.ui.OneTapSettingActivity;
import com.mivavan.onetap.ui.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The billing screen, the free version's limits and the start-up offers (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// OneTapDb is a process-wide singleton; each test has a fresh app and database.
		ReflectionHelpers.setStaticField(OneTapDb.class, "INSTANCE", null);
	}

	private void buy(String... skus) {
		// Records each sku as owned directly in the purchase database, which the package checks
		// below then read. Skus outside the catalog are recorded too.
		PurchaseDatabase db = new PurchaseDatabase(app);
		for (String sku : skus) {
			db.recordPurchase(sku);
		}
		db.close();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		// setup takes the activity through its whole start-up to visible, so its views and
		// start-up dialogs exist on return.
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static void idle() {
		// Runs the main looper's queued work, such as posted activity starts and dialog
		// dismissals.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The idle lets work posted by the click, such as starting the billing screen, happen
		// before the caller checks it.
		idle();
	}

	private void clickPopupItem(int text) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.layout_item_holder);
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			// A popup row is either a bare TextView or a layout that holds one with id
			// text_panel_item.
			TextView label = item instanceof TextView ? (TextView) item
					: (TextView) item.findViewById(R.id.text_panel_item);
			if (app.getString(text).equals(label.getText().toString())) {
				item.performClick();
				return;
			}
		}
		fail("no popup item " + app.getString(text));
	}

	private void assertBillingStarted() {
		idle();
		// getNextStartedActivity consumes the start, so each call checks a new one and an earlier
		// start cannot satisfy a later check.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(BillingActivity.class.getName(), next.getComponent().getClassName());
	}

	private String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static boolean hasAd(Activity activity) {
		// The container alone does not count; only a view tagged "ad" somewhere under it does.
		return activity.findViewById(R.id.ad_container).findViewWithTag("ad") != null;
	}

	private boolean askedStore(String sku) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Billing")) {
			// The ": " after the sku keeps it from matching the log line of another sku that
			// merely begins with it.
			if (item.msg.startsWith(sku + ": ")) {
				return true;
			}
		}
		return false;
	}

	private void assertButton(Button button, int text, boolean enabled) {
		assertEquals(app.getString(text), button.getText().toString());
		assertEquals(enabled, button.isEnabled());
	}

	@Test
	public void billingScreenOpensFromMoreUpgradeTheUpgradeOfferAndSettings() {
		MainActivity main = start(MainActivity.class);
		// Starting MainActivity as a free user shows the upgrade offer, and its positive button
		// opens billing.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertBillingStarted();

		// The More button opens a popup; its Upgrade row is the second way into billing.
		main.findViewById(R.id.btn_more).performClick();
		clickPopupItem(R.string.upgrade);
		assertBillingStarted();

		SettingActivity settings = start(SettingActivity.class);
		settings.getListView().performItemClick(null, 0, 0); // BILLING is the first entry
		assertBillingStarted();
	}

	@Test
	public void billingScreenRestoresBuysNothingAndLearnMoreOpensLocalHelp() {
		BillingActivity billing = start(BillingActivity.class);
		idle();
		Button beginner = (Button) billing.findViewById(R.id.btn_package_beginner);
		Button premium = (Button) billing.findViewById(R.id.btn_package_premium);
		Button ultimate = (Button) billing.findViewById(R.id.btn_package_ultimate);
		// With nothing owned, all three packages show their buy label and can be pressed.
		assertButton(beginner, R.string.beginner_buy, true);
		assertButton(premium, R.string.premium_buy, true);
		assertButton(ultimate, R.string.ultimate_buy, true);

		billing.findViewById(R.id.btn_options).performClick();
		clickPopupItem(R.string.reload_billing);
		// Reloading shows a progress dialog at once, and the dialog is gone once the queued work
		// has run.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		idle();
		assertFalse(progress.isShowing());

		// A buy click only sends the store request. With no purchase recorded, the version stays
		// free and the button is unchanged.
		premium.performClick();
		idle();
		assertTrue(askedStore(BillingHelper.CATALOG.PREMIUM.sku));
		assertTrue(BillingFactory.getBilling(app).isFreeVersion());
		assertButton(premium, R.string.premium_buy, true);

		// Shown directly by its id to reach the not-supported dialog, whose negative button opens
		// the help page.
		billing.showDialog(2); // DIALOG_BILLING_NOT_SUPPORTED_ID
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String url = view.getDataString();
		// No % means the address holds no escaped characters. The language and country checks show
		// the address follows the default locale.
		assertFalse(url, url.contains("%"));
		assertTrue(url, url.contains(Locale.getDefault().getLanguage())
				&& url.contains(Locale.getDefault().getCountry()));
	}

	@Test
	public void recordedPurchaseShowsBoughtAndOffersTheUpgrade() {
		// PREMIUM_UPGRADE alone is enough to mark both beginner and premium as bought.
		buy(BillingHelper.CATALOG.PREMIUM_UPGRADE.sku);
		BillingActivity billing = start(BillingActivity.class);
		idle();
		assertButton((Button) billing.findViewById(R.id.btn_package_beginner), R.string.bought, false);
		assertButton((Button) billing.findViewById(R.id.btn_package_premium), R.string.bought, false);
		Button ultimate = (Button) billing.findViewById(R.id.btn_package_ultimate);
		assertButton(ultimate, R.string.ultimate_upgrade, true);

		ultimate.performClick();
		idle();
		// The click asks the store for the upgrade sku but records nothing, so the package stays
		// premium.
		assertTrue(askedStore(BillingHelper.CATALOG.ULTIMATE_UPGRADE.sku));
		assertEquals(app.getString(R.string.premium),
				BillingFactory.getBilling(app).getCurrentPackageName(app));
	}

	@Test
	public void freeVersionShowsAdsAndGreysDisableAdsUntilAPackageIsBought() {
		// In the free version three screens show an ad, and the disable-ads preference cannot be
		// changed.
		assertTrue(hasAd(start(MainActivity.class)));
		assertTrue(hasAd(start(NotificationSetupActivity.class)));
		assertTrue(hasAd(start(OneTapSettingActivity.class)));
		assertFalse(start(SettingActivity.class).findPreference("DISABLE_ADS").isEnabled());

		// Beginner, the lowest package, is enough to remove the ad and enable the preference.
		buy(BillingHelper.CATALOG.BEGINNER.sku);
		assertFalse(hasAd(start(MainActivity.class)));
		assertTrue(start(SettingActivity.class).findPreference("DISABLE_ADS").isEnabled());
	}

	@Test
	public void freeVersionRefusesTheSeventhItemOfASet() {
		NotificationSetupActivity editor = start(NotificationSetupActivity.class);
		// idle runs what the click posted before the grid is looked up.
		editor.findViewById(R.id.btn_setting).performClick();
		idle();
		GridView grid = (GridView) ((ViewGroup) editor.findViewById(R.id.workspace_actions))
				.getChildAt(0).findViewById(R.id.grid);
		ViewGroup preview = (ViewGroup) editor.findViewById(R.id.include_notification_review)
				.findViewById(R.id.layout_notification_items_holder);
		// Seven clicks on the same first grid item: the first six are added, so one action may
		// appear several times, and the seventh is refused with a toast.
		for (int i = 0; i < 7; i++) {
			grid.performItemClick(null, 0, 0);
		}
		assertEquals(6, preview.getChildCount());
		assertEquals(app.getString(R.string.alert_maximum_actions), ShadowToast.getTextOfLatestToast());

		buy(BillingHelper.CATALOG.BEGINNER.sku);
		// Once a package is owned, the seventh item that was refused before is accepted.
		grid.performItemClick(null, 0, 0);
		assertEquals(7, preview.getChildCount());
	}

	@Test
	public void moreActiveSetsThanThePackageAllowsOpenTheUpgradeDialog() {
		// Two active sets, each with a single WIFI item, are more than the free version's one bar.
		for (int i = 0; i < 2; i++) {
			ActionSet set = new ActionSet();
			set.add(new SettingToggleAction(SETTING.WIFI));
			OneTapDb.getInstance(app).insertNotification(set);
		}
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.btn_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_more_quick_bars), message(dialog));
		// The dialog takes the place of the start: no service is started while it is shown.
		assertNull(shadowOf(app).getNextStartedService());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertBillingStarted();

		// Beginner allows two bars, so OK with the same two sets now starts NotificationService.
		buy(BillingHelper.CATALOG.BEGINNER.sku);
		main.findViewById(R.id.btn_ok).performClick();
		assertEquals(NotificationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void atStartBeginnerIsOfferedTheUpgradeOnceAndTheRatePromptOnceAfterThreeDays() {
		start(MainActivity.class);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_upgrade_package), message(offer));

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		// Moving the stored FIRST_RUN back by some milliseconds makes the install look that much
		// older.
		long firstRun = pref.getLong("FIRST_RUN", -1);
		long day = 24L * 60 * 60 * 1000;
		// At three and a half days back, the next start shows no new dialog: neither the offer
		// again nor the rate prompt.
		pref.edit().putLong("FIRST_RUN", firstRun - 3 * day - day / 2).commit();
		start(MainActivity.class);
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// At four days and a minute back, the rate prompt appears, and the start after that shows
		// nothing new.
		pref.edit().putLong("FIRST_RUN", firstRun - 4 * day - 60000).commit();
		start(MainActivity.class);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.alert_rate_app), message(rate));
		start(MainActivity.class);
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void packageFollowsTheHighestOwnedProduct() {
		// The free version is still named beginner and allows one bar; each product bought after
		// that doubles the count, 1, 2, 4, 8.
		assertPackage(true, R.string.beginner, 1);
		buy("android.test.purchased"); // not in the catalog
		assertPackage(true, R.string.beginner, 1);
		buy(BillingHelper.CATALOG.BEGINNER.sku);
		assertPackage(false, R.string.beginner, 2);
		buy(BillingHelper.CATALOG.PREMIUM.sku);
		assertPackage(false, R.string.premium, 4);
		// ULTIMATE_UPGRADE on top of the premium recorded above makes the package ultimate.
		buy(BillingHelper.CATALOG.ULTIMATE_UPGRADE.sku);
		assertPackage(false, R.string.ultimate, 8);
	}

	private void assertPackage(boolean free, int name, int bars) {
		BillingFactory.Billing billing = BillingFactory.getBilling(app);
		assertEquals(free, billing.isFreeVersion());
		assertEquals(app.getString(name), billing.getCurrentPackageName(app));
		assertEquals(bars, billing.getMaxQuickBarCount());
	}
}
