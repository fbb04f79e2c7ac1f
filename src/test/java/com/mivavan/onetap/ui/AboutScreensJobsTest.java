/*
 * Drives the about, settings, wireless-ADB, help and shortcut-picker screens under Robolectric and
 * checks the intents, dialogs, toasts, notifications and results they produce. Activities are
 * started through start, which runs the full setup and then drains the main looper, so work posted
 * during start-up has run before any assertion. Clicks go through the click helpers, which perform
 * the click and then pop the next started intent recorded on the application. A click that starts
 * nothing therefore yields null. assertOpens then checks that such an intent is a VIEW of the
 * expected URL.
 */
package com.mivavan.onetap.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrolia.onetap.R;
import com.mivavan.about.frament.FragmentAboutUs;
import com.mivavan.about.ui.WrapperActivity;
import com.mivavan.onetap.model.CutPoint;
import com.mivavan.onetap.util.setting.WirelessADBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensJobsTest {
	/**
	 * Started intents from every activity in a test are read from this application's shadow, so
	 * they queue up here in the order they were started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() carries the activity through create, start and resume and makes it visible. The idle
	 * afterwards runs what it posted, such as a hint dialog.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Pops the oldest intent not yet read, so each call consumes one; it returns null once the
	 * queue is empty.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return next();
	}

	/**
	 * The click is run against the preference screen, so both a preference's own intent and its
	 * click listener end up as the next started activity.
	 */
	private Intent click(PreferenceActivity a, String key) {
		a.findPreference(key).performClick(a.getPreferenceScreen());
		return next();
	}

	private void assertOpens(String url, Intent i) {
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	@Test
	public void moreAboutOpensTheAboutScreenAndItsLinks() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_more).performClick();
		// The popup is found as the application's latest popup window; child 3 of its item holder
		// is the entry that leads to the about screen.
		ViewGroup items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_item_holder);
		items.getChildAt(3).performClick();
		// The intent the popup click produced is fed to start, so the wrapper runs with the same
		// extras the app sends.
		Activity about = start(WrapperActivity.class, next());
		assertNotNull(((ImageView) about.findViewById(R.id.lib_logo)).getDrawable());

		// The store link is the market pattern filled with this package name. Share must open a
		// chooser and also copy text ending with that link to the clipboard.
		String link = app.getString(R.string.common_market_app_pattern, app.getPackageName());
		assertEquals(Intent.ACTION_CHOOSER, click(about, R.id.action_share).getAction());
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith(link));
		assertOpens(app.getString(R.string.website_url), click(about, R.id.action_website));
		// Rate opens the community page when join_beta is true, and the same store link otherwise.
		boolean beta = app.getResources().getBoolean(R.bool.join_beta);
		assertOpens(beta ? app.getString(R.string.community_url) : link, click(about, R.id.action_rate));
		assertOpens(app.getString(R.string.facebook_url), click(about, R.id.btn_social_facebook));
		assertOpens(app.getString(R.string.twitter_url), click(about, R.id.btn_social_twitter));
	}

	@Test
	public void localPageDialogOfTheAboutScreenSurvivesARotation() {
		// Extra c names the fragment class the wrapper hosts.
		Intent i = new Intent(app, WrapperActivity.class).putExtra("c", FragmentAboutUs.class.getName());
		ActivityController<WrapperActivity> c = Robolectric.buildActivity(WrapperActivity.class, i).setup();
		String page = "file:///android_asset/page.html";
		FragmentAboutUs.showUrlDialog(c.get(), page);
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys and rebuilds the activity as a rotation would. The dialog fragment
		// must come back under tag dialog and load the same URL into its web view.
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment shown = (DialogFragment) c.get().getFragmentManager().findFragmentByTag("dialog");
		WebView web = shown.getDialog().findViewById(R.id.webView1);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void wrapperFinishesWhenTheExtraNamesNoFragment() {
		// String is a class but not a fragment, so the wrapper is expected to finish during
		// start-up.
		Intent i = new Intent(app, WrapperActivity.class).putExtra("c", String.class.getName());
		assertTrue(start(WrapperActivity.class, i).isFinishing());
	}

	@Test
	public void settingsHintVersionLinksAndTimestamp() throws Exception {
		// The first launch shows a hint dialog with the top-bar alert as its message.
		SettingActivity s = start(SettingActivity.class, null);
		assertEquals(app.getString(R.string.alert_top_bar),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A second launch must not show the hint again, so the count of shown dialogs stays at
		// one.
		start(SettingActivity.class, null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
				s.findPreference("VERSION").getSummary());

		assertEquals(HelpActivity.class.getName(), click(s, "TUTORIAL").getComponent().getClassName());
		assertOpens(app.getString(R.string.common_market_dev_pattern, "MivaVan"), click(s, "OTHER_APPS"));
		assertOpens(app.getString(R.string.facebook), click(s, "FACEBOOK"));
		assertOpens(app.getString(R.string.website_url), click(s, "DEVELOPER"));
		assertOpens(app.getString(R.string.common_market_app_pattern, app.getPackageName()), click(s, "RATE_IT"));
		assertOpens(app.getString(R.string.translator_url), click(s, "TRANSLATE"));
		// Accessibility opens the system settings activity by explicit class name rather than by
		// URL.
		assertEquals("com.android.settings.AccessibilitySettings", click(s, "ACCESSIBILITY").getComponent().getClassName());
		assertEquals(WirelessADBSettingActivity.class.getName(), click(s, "WIRELESS_ADB").getComponent().getClassName());

		ListPreference stamp = (ListPreference) s.findPreference("NOTIFICATION_TIMESTAMP");
		stamp.performClick(s.getPreferenceScreen());
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The five timestamp choices must appear in this order, so clicking item 1 picks max_time.
		int[] values = { R.string.current, R.string.max_time, R.string.min_time, R.string.plus_1_year, R.string.minus_1_year };
		for (int v = 0; v < values.length; v++) {
			assertEquals(app.getString(values[v]), shadowOf(list).getItems()[v].toString());
		}
		shadowOf(list).clickOnItem(1);
		// The preference posts the dismiss to the dialog's decor view, which is not attached here.
		list.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.max_time), stamp.getSummary());
		// The choice is read back through the static getter with only a context, so it is visible
		// outside this activity and not just in the summary.
		assertEquals(app.getString(R.string.max_time), SettingActivity.getNotificationTimeStamp(app));
	}

	@Test
	public void wirelessAdbRunsTheAdbCommandsAsRootWhenWifiIsOn() throws Exception {
		// The file named by the SU_LOG environment variable is expected to receive the commands
		// run as root. Deleting it first leaves only this test's commands in it.
		File log = new File(System.getenv("SU_LOG"));
		log.delete();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		WirelessADBSettingActivity w = start(WirelessADBSettingActivity.class, null);
		CheckBoxPreference status = (CheckBoxPreference) w.findPreference("WIRELESS_ADB_STATUS");

		// With Wi-Fi off, checking the box is refused with a toast and the box stays unchecked.
		wifi.setWifiEnabled(false);
		status.performClick(w.getPreferenceScreen());
		assertEquals(app.getString(R.string.alert_wifi_not_connected), ShadowToast.getTextOfLatestToast());
		assertFalse(status.isChecked());

		// With Wi-Fi on, the box checks, the toast names the address from getIpAddr, and an
		// ongoing notification is posted under NOTIFICATION_ID.
		wifi.setWifiEnabled(true);
		status.performClick(w.getPreferenceScreen());
		assertTrue(status.isChecked());
		assertEquals(app.getString(R.string.alert_wireless_adb_active, WirelessADBUtil.getIpAddr(app)),
				ShadowToast.getTextOfLatestToast());
		Notification n = shadowOf(nm).getNotification(WirelessADBUtil.NOTIFICATION_ID);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Unchecking removes the notification. The log must then hold the enabling three commands
		// followed by the disabling three, in that order.
		status.performClick(w.getPreferenceScreen());
		assertNull(shadowOf(nm).getNotification(WirelessADBUtil.NOTIFICATION_ID));
		assertEquals(Arrays.asList("setprop service.adb.tcp.port 5555", "stop adbd", "start adbd",
				"setprop service.adb.tcp.port -1", "stop adbd", "start adbd"), Files.readAllLines(log.toPath()));
	}

	@Test
	public void helpFromTheMainScreenLoadsItsPages() throws Exception {
		// The help activity is started with the intent that the main screen's help button
		// produced.
		Activity help = start(HelpActivity.class, click(start(MainActivity.class, null), R.id.btn_help));
		int[][] pages = { { R.id.web_faq, R.raw.faqs }, { R.id.web_contact, R.raw.contact },
				{ R.id.web_changelog, R.raw.changelogs } };
		for (int[] p : pages) {
			// Each raw page is read as UTF-8 and compared with its newlines stripped, because the
			// data loaded into the web view is expected to have none.
			String page = new String(app.getResources().openRawResource(p[1]).readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(page.replace("\n", ""),
					shadowOf((WebView) help.findViewById(p[0])).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void shortcutPickerReturnsALauncherShortcutForThePickedApp() {
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.name = "org.example.mail.Inbox";
		mail.activityInfo.nonLocalizedLabel = "Mail";
		// The fake app is registered for a plain MAIN intent so that the picker lists it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN, null), mail);
		// AsyncTask bodies run inline, so the app list has been loaded once start has idled the
		// looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppCutActivity a = start(AppCutActivity.class, new Intent(Intent.ACTION_CREATE_SHORTCUT));

		ListView list = a.findViewById(R.id.list1);
		// Mail's position is searched for because other entries may come before it.
		int pos = 0;
		while (!"Mail".equals(((CutPoint) list.getItemAtPosition(pos)).getName())) {
			pos++;
		}
		// The item click must finish with RESULT_OK, the app's label as shortcut name, and a
		// launch intent whose component and launcher category point at the picked activity.
		list.performItemClick(null, pos, pos);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("Mail", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launch = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(new ComponentName("org.example.mail", "org.example.mail.Inbox"), launch.getComponent());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
	}
}
