/*
 * Exercises the notification-set editor end to end under Robolectric. It builds sets from each
 * picker tab, saves them to the database and checks how the main screen and the widgets show them;
 * it also covers the root, device-admin and companion-app gates. setUp clears the database
 * singleton, makes AsyncTasks run inline and registers DeviceData for contacts and the call log,
 * so every test starts from an empty store and sees one contact. pick opens a tab, idles the
 * looper and clicks the first matching grid item. save clicks OK and hands the editor's result to
 * the caller by hand. flat turns a stored set into flatten strings for comparison.
 */
package com.mivavan.onetap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.onetap.R;
import com.mivavan.onetap.OneTapApplication;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.NoteAction;
import com.mivavan.onetap.model.RecallAction;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.root.ShellHelper;
import com.mivavan.onetap.root.ShellInterface;
import com.mivavan.onetap.root.ShellSession;
import com.mivavan.onetap.service.OneTapDeviceAdminReceiver;
import com.mivavan.onetap.service.widget.OneTapWidget;
import com.mivavan.onetap.service.widget.OneTapWidget11;
import com.mivavan.onetap.service.widget.OneTapWidget14;
import com.mivavan.onetap.service.widget.OneTapWidget21;
import com.mivavan.onetap.service.widget.OneTapWidget41;
import com.mivavan.onetap.ui.adapter.AppListAdapter;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.mivavan.onetap.util.setting.InHouseAppUtil;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The set editor's jobs: new set, edit, root and device-admin items, companion apps, widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
	/**
	 * Package of the app that installNotesApp sets up; its launcher and shortcut activities are
	 * PKG.Main and PKG.Shortcut.
	 */
	private static final String PKG = "org.example.notes";
	/**
	 * DeviceData returns this number both as Ann's phone and as the caller in the call log, which
	 * lets the last call be named after her.
	 */
	private static final String NUMBER = "5550100";
	private Application app;

	/**
	 * The device's contacts and call log: Ann (id 7) with a photo, one number and one address,
	 * and one call from that number. Each query gets that row in the columns it asks for.
	 */
	public static class DeviceData extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String sort) {
			ByteArrayOutputStream photo = new ByteArrayOutputStream();
			// A real 8x8 PNG is encoded on every query so that data15 holds decodable photo bytes;
			// the photo cache check in the new-set test depends on it.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
			List<String> names = Arrays.asList("_id", "contact_id", "display_name", "number", "data1", "data15");
			// data1 is the address when the URI path mentions emails and the number otherwise, so
			// one provider answers phone, e-mail and call-log queries.
			Object[] values = {7L, 7L, "Ann", NUMBER,
					uri.getPath().contains("emails") ? "ann@example.org" : NUMBER, photo.toByteArray()};
			MatrixCursor c = new MatrixCursor(cols);
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++)
				row[i] = values[names.indexOf(cols[i])];
			c.addRow(row);
			return c;
		}

		/**
		 * Only query carries data; the other overrides return empty results.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Nulling the singleton makes each test open a fresh database instead of reusing one that
		// holds an earlier test's sets.
		ReflectionHelpers.setStaticField(OneTapDb.class, "INSTANCE", null);
		// AsyncTask bodies run on the calling thread, while their results still post to the main
		// looper, which idle drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The same provider class serves both authorities.
		Robolectric.setupContentProvider(DeviceData.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceData.class, CallLog.AUTHORITY);
	}

	@Test
	public void newSetPicksFromEveryTabAndIsStoredAndShown() {
		installNotesApp();
		// The account name holds an ampersand and a space, which the stored sync action shows
		// encoded as Ann+%26+Bob.
		shadowOf(AccountManager.get(app)).addAccount(new Account("Ann & Bob", "com.example"));
		ActionSet earlier = new ActionSet();
		earlier.add(new SettingToggleAction(SETTING.SILENT));
		// A silent toggle is written to recents first, so the recents tab has an entry to pick.
		OneTapDb.getInstance(app).updateRecents(earlier);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_new).performClick();
		Intent req = shadowOf(main).getNextStartedActivity();
		NotificationSetupActivity ed = editor(req);

		pick(ed, 0, setting(SETTING.WIFI));
		pick(ed, 1, o -> ((AppListAdapter.App) o).pkg.equals(PKG));
		// Picking the app caches its icon under package/class.
		assertNotNull(OneTapApplication.APPICONCACHEMAP.get(PKG + "/" + PKG + ".Main"));
		pick(ed, 2, o -> ((AppListAdapter.App) o).pkg.equals(PKG));
		// Picking on the shortcut tab starts the app's shortcut activity for a result. Its reply,
		// a name and a view intent, is delivered by hand.
		Intent ask = shadowOf(ed).getNextStartedActivityForResult().intent;
		assertEquals(new ComponentName(PKG, PKG + ".Shortcut"), ask.getComponent());
		shadowOf(ed).receiveResult(ask, Activity.RESULT_OK, new Intent()
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("notes:inbox"))));
		pick(ed, 3, o -> true);
		// The contact pick caches Ann's photo under id 7 and opens a dialog listing the ways to
		// reach her; position 0 is the call.
		assertNotNull(OneTapApplication.CONTACTPHOTOCACHEMAP.get(7L));
		ListView ways = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, ways.getCount()); // call, SMS, e-mail
		ways.performItemClick(null, 0, 0);
		pick(ed, 4, setting(SETTING.SILENT));
		pick(ed, 5, o -> o instanceof NoteAction);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.edit_input)).setText("milk");
		input.findViewById(R.id.btn_input_OK).performClick();
		// Six is the free version's cap; tapping the note in the preview removes it.
		assertEquals(6, items(ed).size());
		tap(ed, NoteAction.class);
		pick(ed, 0, setting(SETTING.SYNC_NOW));
		// Sync now opens an account list; item 1 is the one whose account appears in the stored
		// sync action.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);

		ed.findViewById(R.id.btn_notification_design).performClick();
		// Each design list and spinner is set by position, and the stored set must carry the
		// values checked below.
		click(ed, R.id.list_notification_icon, 2);
		click(ed, R.id.list_notification_bg, 1);
		click(ed, R.id.list_notification_icon_set, 1);
		click(ed, R.id.list_text_color, 1);
		select(ed, R.id.spin_text_visibility, 1);
		select(ed, R.id.spin_divider, 2);
		save(main, req, ed);

		ActionSet stored = OneTapDb.getInstance(app).getAllNotificationActions().get(0);
		// The stored order is the pick order with the note removed, and the shortcut is kept as
		// shortcut:1 rather than by its name.
		assertEquals(Arrays.asList("setting:" + SETTING.WIFI.ID, "app:" + PKG + ".Main@" + PKG, "shortcut:1",
				"call:" + NUMBER, "setting:" + SETTING.SILENT.ID,
				"setting:" + SETTING.SYNC_NOW.ID + "@Ann+%26+Bob&com.example"), flat(stored));
		assertEquals(Arrays.asList(104, "notification_bg_white", 202, 0xffaaaaaa, 302, 403),
				Arrays.asList(stored.getTickerType(), stored.getBackground(), stored.getIconSet(),
						stored.getTextColor(), stored.getTextVisibility(), stored.getDivider()));
		assertEquals(11, shown(main, R.id.list_notifications).getChildCount()); // six items, five dividers
	}

	@Test
	public void emptySaveIsRefusedAndBackWithChangesAsksToSave() {
		NotificationSetupActivity ed = editor(null);
		// With no items, OK keeps the editor open and shows the empty alert.
		ed.findViewById(R.id.btn_ok).performClick();
		assertFalse(ed.isFinishing());
		assertEquals(ed.getString(R.string.alert_empty_notification), ShadowToast.getTextOfLatestToast());
		pick(ed, 0, setting(SETTING.WIFI));
		// Back after a change asks to save instead of finishing.
		ed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ed.getString(R.string.confirm_save),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(ed.isFinishing());
	}

	@Test
	public void editedSetIsStoredAndShown() {
		ActionSet set = new ActionSet();
		set.add(new SettingToggleAction(SETTING.WIFI));
		set.add(new SettingToggleAction(SETTING.SMART_SETTINGS));
		set.add(new NoteAction("old"));
		// Inserted straight into the database, so the main list shows this set as row 0.
		OneTapDb.getInstance(app).insertNotification(set);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.list_notifications);
		// Clicking the row opens the editor with that set loaded.
		list.performItemClick(null, 0, 0);
		Intent req = shadowOf(main).getNextStartedActivity();
		NotificationSetupActivity ed = editor(req);
		tap(ed, NoteAction.class);
		// The note is replaced by a recall action, which flattens to recall:unnecessary.
		pick(ed, 5, o -> o instanceof RecallAction);
		save(main, req, ed);

		assertEquals(Arrays.asList("setting:" + SETTING.WIFI.ID, "setting:" + SETTING.SMART_SETTINGS.ID, "recall:unnecessary"),
				flat(OneTapDb.getInstance(app).getAllNotificationActions().get(0)));
		ViewGroup row = shown(main, R.id.list_notifications);
		assertEquals(3, row.getChildCount());
		// The last call's number is named after the contact that owns it.
		assertEquals("Ann", ((TextView) row.getChildAt(2).findViewById(R.id.text_notification_label)).getText().toString());
	}

	@Test
	public void rootItemsNeedAnAnsweringShellAndLockScreenNeedsDeviceAdmin() {
		NotificationSetupActivity ed = editor(null);
		// A su that refuses exits at once; root granted later is found in the same process.
		ShellSession.releaseSessions();
		// With shell set to false, REBOOT is refused with a toast and nothing is added.
		ShellInterface.shell = "false";
		try {
			pick(ed, 5, setting(SETTING.REBOOT));
		} finally {
			ShellInterface.shell = "su";
		}
		assertEquals(ed.getString(R.string.alert_not_rooted), ShadowToast.getTextOfLatestToast());
		assertEquals(0, items(ed).size());
		pick(ed, 5, setting(SETTING.REBOOT));
		assertEquals(1, items(ed).size());

		// Without an active admin, LOCK_SCREEN starts the add-device-admin request and adds
		// nothing; once the receiver is active, the same pick adds it.
		pick(ed, 5, setting(SETTING.LOCK_SCREEN));
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(ed).getNextStartedActivity().getAction());
		assertEquals(1, items(ed).size());
		shadowOf(ed.getSystemService(DevicePolicyManager.class))
				.setActiveAdmin(new ComponentName(ed, OneTapDeviceAdminReceiver.class));
		pick(ed, 5, setting(SETTING.LOCK_SCREEN));
		assertEquals(2, items(ed).size());
	}

	@Test
	public void rootShellOutputWithoutATrailingNewlineIsRead() throws Exception {
		// A plain sh stands in for a root shell that runs what it is given; the output is read on
		// another thread, so a hang fails the test instead of stopping the run.
		ShellSession.releaseSessions();
		ShellInterface.shell = "sh";
		try {
			// printf writes a, a newline and b with no final newline; getProcessOutput must still
			// return both lines.
			FutureTask<String> read = new FutureTask<String>(() -> ShellHelper.getProcessOutput("printf 'a\\nb'"));
			new Thread(read).start();
			assertEquals("a\nb", read.get(10, TimeUnit.SECONDS));
		} finally {
			// Sessions are released again so the sh session is not reused by later tests that
			// expect su.
			ShellSession.releaseSessions();
			ShellInterface.shell = "su";
		}
	}

	@Test
	public void companionAppMissingShowsMissingScreenInstalledAsksForItsShortcut() {
		NotificationSetupActivity ed = editor(null);
		// With the companion package absent, SMART_SETTINGS starts the missing-app screen and
		// passes the package name in extra pkg.
		pick(ed, 5, setting(SETTING.SMART_SETTINGS));
		Intent missing = shadowOf(ed).getNextStartedActivity();
		MissingRequestAppActivity screen = Robolectric.buildActivity(MissingRequestAppActivity.class, missing).setup().get();
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.install), ((TextView) screen.findViewById(R.id.action_ok)).getText().toString());

		PackageInfo info = new PackageInfo();
		info.packageName = missing.getStringExtra("pkg");
		// Installed with the default versionCode of 0, the package still gets PACKAGE_TOO_OLD.
		// With versionCode 1, the editor asks its shortcut activity for a result.
		shadowOf(app.getPackageManager()).installPackage(info);
		pick(ed, 5, setting(SETTING.SMART_SETTINGS));
		assertEquals(Util.PACKAGE_TOO_OLD, shadowOf(ed).getNextStartedActivity().getIntExtra("flag", 0));
		info.versionCode = 1;
		shadowOf(app.getPackageManager()).installPackage(info);
		pick(ed, 5, setting(SETTING.SMART_SETTINGS));
		Intent ask = shadowOf(ed).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, ask.getAction());
		assertEquals(info.packageName, ask.getComponent().getPackageName());
		assertEquals(InHouseAppUtil.getComponent(SETTING.SMART_SETTINGS), ask.getComponent());
	}

	@Test
	public void ramBoosterActionStartsOnlyOnceTheBoosterIsInstalled() {
		// SettingToggler starts activities from the application context, so its intents are read
		// from the application's queue.
		SettingToggler.toggle(app, SETTING.RAM_BOOSTER_BOOST_NOW);
		Intent missing = shadowOf(app).getNextStartedActivity();
		assertEquals(MissingRequestAppActivity.class.getName(), missing.getComponent().getClassName());
		PackageInfo info = new PackageInfo();
		info.packageName = missing.getStringExtra("pkg");
		info.versionCode = 1;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Once the package is installed, another booster setting starts an intent bound to it,
		// with an action ending in SHOW_RUNNING_APPS.
		SettingToggler.toggle(app, SETTING.RAM_BOOSTER_SHOW_RUNNING_APPS);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(info.packageName, started.getPackage());
		assertTrue(started.getAction().endsWith("SHOW_RUNNING_APPS"));
	}

	@Test
	public void withoutPhoneAContactOffersSmsAndEmailAndThereIsNoLastCall() {
		// With PHONE_TYPE_NONE, the contact dialog offers only SMS and e-mail, and the
		// other-actions tab holds no recall action.
		shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		NotificationSetupActivity ed = editor(null);
		pick(ed, 3, o -> true);
		ListView ways = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		List<String> rows = new ArrayList<String>();
		for (int p = 0; p < ways.getCount(); p++)
			rows.add(((Action) ways.getItemAtPosition(p)).flatten());
		assertEquals(Arrays.asList("sms:" + NUMBER, "email:ann@example.org"), rows);
		ed.findViewById(R.id.btn_other_action).performClick();
		// Child 5 of the workspace is the other-actions page, matching tab index 5 in pick.
		AdapterView<?> other = ((ViewGroup) ed.findViewById(R.id.workspace_actions)).getChildAt(5).findViewById(R.id.grid);
		assertTrue(other.getCount() > 0);
		for (int p = 0; p < other.getCount(); p++)
			assertFalse(other.getItemAtPosition(p) instanceof RecallAction);
	}

	@Test
	public void widgetOfEachSizeIsStoredDrawnListedAndDeleted() {
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		List<Class<? extends OneTapWidget>> sizes = Arrays.asList(OneTapWidget14.class,
				OneTapWidget41.class, OneTapWidget11.class, OneTapWidget21.class);
		int[] ids = new int[4];
		for (int i = 0; i < 4; i++) {
			// Every size class is created with the same layout. The size is stored during
			// configuration as 501 plus its index, so 14 gives 501 and 21 gives 504.
			ids[i] = shadowOf(awm).createWidget(sizes.get(i), R.layout.widget_base_4x1);
			// The config activity gets the widget id and starts the editor for a result.
			Activity config = Robolectric.buildActivity(WidgetConfigActivity.class,
					new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[i])).setup().get();
			Intent req = shadowOf(config).getNextStartedActivityForResult().intent;
			NotificationSetupActivity ed = editor(req);
			pick(ed, 0, setting(SETTING.WIFI));
			pick(ed, 0, setting(SETTING.AIRPLANE));
			pick(ed, 5, o -> o instanceof NoteAction);
			Dialog input = ShadowDialog.getLatestDialog();
			((EditText) input.findViewById(R.id.edit_input)).setText("milk");
			input.findViewById(R.id.btn_input_OK).performClick();
			save(config, req, ed);
			assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
			assertEquals(501 + i, OneTapDb.getInstance(app).getWidgetSize(ids[i]));
			View widget = shadowOf(awm).getViewFor(ids[i]);
			// The 1x4 widget is a column, the others a row; each item, the note too, gets room.
			int w = i == 0 ? 80 : 320, h = i == 0 ? 320 : 80;
			// Exact measure specs force the widget to that size, so the items' sizes can be
			// checked without a window.
			widget.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			widget.layout(0, 0, w, h);
			ViewGroup drawn = widget.findViewById(R.id.layout_notification_items_holder);
			assertEquals(3, drawn.getChildCount());
			for (int c = 0; c < 3; c++)
				assertTrue(drawn.getChildAt(c).getWidth() > 0 && drawn.getChildAt(c).getHeight() > 0);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// All four widgets are listed, and the first row shows its three items.
		assertEquals(4, ((ListView) main.findViewById(R.id.list_widget)).getCount());
		assertEquals(3, shown(main, R.id.list_widget).getChildCount());

		// APPWIDGET_DELETED sent to each widget's own provider must remove both its info and its
		// actions from the database.
		for (int i = 0; i < 4; i++)
			shadowOf(awm).getAppWidgetProviderFor(ids[i]).onReceive(app,
					new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[i]));
		assertTrue(OneTapDb.getInstance(app).getAllWidgetInfos().isEmpty());
		assertTrue(OneTapDb.getInstance(app).getAllWidgetActions().isEmpty());
	}

	private void installNotesApp() {
		// PKG is registered for launcher MAIN and for CREATE_SHORTCUT, so it shows on both the
		// apps tab and the shortcut tab, and its main activity gets an icon for the cache.
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve(".Main"));
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_CREATE_SHORTCUT), resolve(".Shortcut"));
		pm.addActivityIcon(new ComponentName(PKG, PKG + ".Main"),
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	private static ResolveInfo resolve(String cls) {
		// Both activityInfo and its applicationInfo name PKG, and both activities carry the label
		// Notes.
		ResolveInfo r = new ResolveInfo();
		r.activityInfo = new ActivityInfo();
		r.activityInfo.applicationInfo = new ApplicationInfo();
		r.activityInfo.packageName = r.activityInfo.applicationInfo.packageName = PKG;
		r.activityInfo.name = PKG + cls;
		r.activityInfo.nonLocalizedLabel = "Notes";
		return r;
	}

	private static NotificationSetupActivity editor(Intent request) {
		// A null request opens the editor on a new, empty set.
		return Robolectric.buildActivity(NotificationSetupActivity.class, request).setup().get();
	}

	private static Predicate<Object> setting(SETTING s) {
		// Matches setting toggles by enum identity.
		return o -> o instanceof SettingToggleAction && ((SettingToggleAction) o).getSetting() == s;
	}

	/** Opens a picker tab and clicks its first grid item that matches. */
	private static void pick(Activity ed, int tab, Predicate<Object> which) {
		// Tab order is 0 settings, 1 apps, 2 shortcuts, 3 contacts, 4 recents and 5 other; the
		// index also selects the workspace's child page.
		int[] tabs = {R.id.btn_setting, R.id.btn_app, R.id.btn_shortcut, R.id.btn_contact, R.id.btn_recents, R.id.btn_other_action};
		ed.findViewById(tabs[tab]).performClick();
		// The idle lets a tab's loaded grid fill before it is searched.
		idle();
		GridView grid = ((ViewGroup) ed.findViewById(R.id.workspace_actions)).getChildAt(tab).findViewById(R.id.grid);
		for (int p = 0; p < grid.getCount(); p++) {
			if (which.test(grid.getItemAtPosition(p))) {
				grid.performItemClick(null, p, p);
				// The idle after the click makes any dialog, toast or started activity it posts
				// exist before the caller looks.
				idle();
				return;
			}
		}
		// Fails rather than going on silently when no item matches.
		fail("nothing to pick on tab " + tab);
	}

	private static void click(Activity ed, int list, int position) {
		((ListView) ed.findViewById(list)).performItemClick(null, position, position);
	}

	private static void select(Activity ed, int spinner, int position) {
		((AdapterView<?>) ed.findViewById(spinner)).setSelection(position);
		// idleFor also moves the clock ahead, so selection callbacks posted with a delay of up to
		// a second are delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The actions in the editor's preview, in order (dividers left out). */
	private static List<Action> items(Activity ed) {
		// Dividers are children without an Action tag and are skipped.
		ViewGroup v = ed.findViewById(R.id.layout_notification_items_holder);
		List<Action> result = new ArrayList<Action>();
		for (int i = 0; i < v.getChildCount(); i++)
			if (v.getChildAt(i).getTag() instanceof Action)
				result.add((Action) v.getChildAt(i).getTag());
		return result;
	}

	private static void tap(Activity ed, Class<?> kind) {
		// Clicks every child whose tag is an instance of kind, not only the first.
		ViewGroup v = ed.findViewById(R.id.layout_notification_items_holder);
		for (int i = 0; i < v.getChildCount(); i++)
			if (kind.isInstance(v.getChildAt(i).getTag()))
				v.getChildAt(i).performClick();
	}

	/** Saves in the editor and hands its result to the activity that asked for it. */
	private static void save(Activity caller, Intent request, Activity ed) {
		// The editor's result is read from its shadow and delivered to the caller, since the two
		// activities were built separately.
		ed.findViewById(R.id.btn_ok).performClick();
		shadowOf(caller).receiveResult(request, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
		// The idle runs the caller's response to the result before the test reads the database or
		// the list.
		idle();
	}

	/** The items strip of a list's first row. */
	private static ViewGroup shown(Activity main, int list) {
		ListView l = main.findViewById(list);
		// Builds a fresh view for row 0 from the adapter rather than reading a laid-out child.
		return l.getAdapter().getView(0, null, l).findViewById(R.id.layout_notification_items_holder);
	}

	private static List<String> flat(ActionSet set) {
		List<String> result = new ArrayList<String>();
		for (Action a : set)
			result.add(a.flatten());
		return result;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
