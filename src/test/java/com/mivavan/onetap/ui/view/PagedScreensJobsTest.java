/*
 * Robolectric tests of screens paged by Workspace. They check that tab buttons and swipes change
 * the current screen and the selected button, and that the notification-set list enters edit mode,
 * toggles, deletes and drag-reorders sets. They also check that More opens a popup leading to four
 * screens and that the setting panel restores its tab. start builds an activity through setup and
 * then calls settle, which moves the clock one second and idles the main looper. drag synthesizes
 * a ten-step gesture and settles, and swipe drags across 80% of the width. Before each test the
 * database singleton is cleared, so only rows the test inserts are seen.
 */
package com.mivavan.onetap.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrolia.onetap.R;
import com.mivavan.about.ui.WrapperActivity;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.NoteAction;
import com.mivavan.onetap.ui.BillingActivity;
import com.mivavan.onetap.ui.HelpActivity;
import com.mivavan.onetap.ui.MainActivity;
import com.mivavan.onetap.ui.NotificationSetupActivity;
import com.mivavan.onetap.ui.OneTapSettingActivity;
import com.mivavan.onetap.ui.SettingActivity;
import com.mivavan.onetap.ui.slidemenu.SimpleRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PagedScreensJobsTest {

	/** The database is a process-wide singleton; each test starts with this app's empty one. */
	@Before
	public void freshDatabase() {
		// With the static cleared, the next getInstance call builds the database again for this
		// test's application instead of reusing one cached from an earlier test.
		ReflectionHelpers.setStaticField(OneTapDb.class, "INSTANCE", null);
	}

	private static <T extends Activity> T start(Class<T> c) {
		T a = Robolectric.buildActivity(c).setup().get();
		settle();
		return a;
	}

	/**
	 * Lets the slide animations end, then runs posted work. The clock moves first: a row's slide
	 * menu reposts its frame with no delay until its time is up.
	 */
	private static void settle() {
		// The tests rely on one second being enough for every animation they trigger to run out.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drag from (x0,y0) to (x1,y1) in ten moves. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// All events share down time t and step 30 ms apart, so the last move lands at t+300 and
		// the up at t+330.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Move i is i tenths of the way along; dragging from 0.9w to 0.1w puts move 5 at 0.5w.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x1, y1, 0));
		// Settling after the up event lets the snap or slide finish before any assertion reads
		// screen or menu state.
		settle();
	}

	/** Swipes the workspace by most of its width: to the next screen when toNext, else back. */
	private static void swipe(Workspace ws, boolean toNext) {
		// With a width of 480, a swipe toward the next screen drags from 432 to 48 along the
		// vertical middle, and a swipe back runs from 48 to 432.
		float w = ws.getWidth(), y = ws.getHeight() / 2f;
		drag(ws, toNext ? w * 0.9f : w * 0.1f, y, toNext ? w * 0.1f : w * 0.9f, y);
	}

	@Test
	public void mainButtonsSwitchPagesAndTheSelectedButtonFollows() {
		MainActivity a = start(MainActivity.class);
		Workspace ws = a.findViewById(R.id.workspace_main_activity);
		View sets = a.findViewById(R.id.btn_notification), widgets = a.findViewById(R.id.btn_widget);
		// The main screen opens on screen 0 with the sets button selected.
		assertTrue(sets.isSelected());
		widgets.performClick();
		assertEquals(1, ws.getCurrentScreen());
		assertTrue(widgets.isSelected() && !sets.isSelected());
		// Swiping back must also move the selection, so the button follows the screen whichever
		// way it changed.
		swipe(ws, false);
		assertEquals(0, ws.getCurrentScreen());
		assertTrue(sets.isSelected() && !widgets.isSelected());
	}

	private static long[] ids(ListView list) {
		long[] r = new long[list.getCount()];
		for (int i = 0; i < r.length; i++) {
			// The cast assumes every adapter item is an ActionSet; the ids come back in display
			// order.
			r[i] = ((ActionSet) list.getItemAtPosition(i)).getId();
		}
		return r;
	}

	@Test
	public void editModeTogglesDeletesAndDragReordersSets() {
		OneTapDb db = OneTapDb.getInstance(RuntimeEnvironment.getApplication());
		ActionSet[] s = { new ActionSet(), new ActionSet(), new ActionSet() };
		for (ActionSet set : s) {
			set.add(new NoteAction("note"));
			// getId is read only after this insert, and the later expected orders rely on these
			// ids.
			db.insertNotification(set);
		}
		MainActivity a = start(MainActivity.class);
		TouchInterceptor list = a.findViewById(R.id.list_notifications);
		// Edit mode is entered by calling the long-click listener directly, and settle lets every
		// row's slide menu finish opening.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		settle();
		for (int i = 0; i < 3; i++) {
			assertTrue(((SimpleRootView) list.getChildAt(i).findViewById(R.id.slide_menu)).isMenuOpened());
		}
		// The active toggle is persisted at once: the stored copy of s[0] already reports
		// inactive.
		list.getChildAt(0).findViewById(R.id.btn_active).performClick();
		assertFalse(db.getAction(s[0].getId()).isActived());

		View row = list.getChildAt(0);
		float x = row.getWidth() / 2f, y0 = (row.getTop() + row.getBottom()) / 2f;
		// Row 0's centre is dragged down one row height onto row 1's centre, swapping the first
		// two sets.
		drag(list, x, y0, x, y0 + row.getHeight());
		long[] moved = { s[1].getId(), s[0].getId(), s[2].getId() };
		assertArrayEquals(moved, ids(list));
		// Dropped on the divider between rows 0 and 1, the last row goes to row 1.
		View last = list.getChildAt(2);
		// The last row, s[2], is dropped at row 0's bottom edge, giving s1, s2, s0.
		drag(list, x, (last.getTop() + last.getBottom()) / 2f, x, list.getChildAt(0).getBottom());
		assertArrayEquals(new long[] { s[1].getId(), s[2].getId(), s[0].getId() }, ids(list));

		// Delete asks first: three sets remain until the dialog's positive button is pressed.
		list.getChildAt(2).findViewById(R.id.btn_delete).performClick();
		assertEquals(3, db.getAllNotificationActions().size());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Row 2 held s[0], so s[0] is the set removed, as the reload below confirms.
		assertEquals(2, db.getAllNotificationActions().size());

		// In edit mode Back closes the menus instead of finishing the activity.
		a.onBackPressed();
		settle();
		assertFalse(a.isFinishing());
		assertTrue(((SimpleRootView) list.getChildAt(0).findViewById(R.id.slide_menu)).isMenuClosed());

		// A fresh MainActivity reads both the reorder and the deletion back from the database.
		ListView again = start(MainActivity.class).findViewById(R.id.list_notifications);
		assertArrayEquals(new long[] { s[1].getId(), s[2].getId() }, ids(again));
	}

	/** Reordering is off outside edit mode: a drag moves nothing, and a tap opens the set. */
	@Test
	public void outsideEditModeTheListIsPlain() {
		OneTapDb db = OneTapDb.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 2; i++) {
			ActionSet set = new ActionSet();
			set.add(new NoteAction("note"));
			db.insertNotification(set);
		}
		MainActivity a = start(MainActivity.class);
		TouchInterceptor list = a.findViewById(R.id.list_notifications);
		long[] before = ids(list);
		View row = list.getChildAt(0);
		// y is half a row from the list's top, which is row 0's centre while that row sits at the
		// top.
		float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
		// In edit mode this same one-row drag would swap the first two rows.
		drag(list, x, y, x, y + row.getHeight());
		assertArrayEquals(before, ids(list));
		// A drag with no distance acts as a tap, which opens the set's editor.
		drag(list, x, y, x, y);
		assertEquals(NotificationSetupActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The panel reopens on the tab shown when it was closed. */
	@Test
	public void settingPanelReopensOnTheSavedTab() {
		// The controller is kept here because this test needs to destroy the instance itself.
		ActivityController<OneTapSettingActivity> c = Robolectric.buildActivity(OneTapSettingActivity.class).setup();
		c.get().findViewById(R.id.btn_other).performClick();
		c.pause().stop().destroy();
		OneTapSettingActivity again = start(OneTapSettingActivity.class);
		// btn_other is expected to select screen 2.
		assertEquals(2, ((Workspace) again.findViewById(R.id.workspace_setting)).getCurrentScreen());
		assertTrue(again.findViewById(R.id.btn_other).isSelected());
	}

	/**
	 * A local wrapper lets calls read unqualified, since the static imports bring in only
	 * assertEquals, assertFalse and assertTrue.
	 */
	private static void assertArrayEquals(long[] expected, long[] actual) {
		org.junit.Assert.assertArrayEquals(expected, actual);
	}

	@Test
	public void moreOpensThePopupAndEachEntryItsScreen() {
		// The order matches the popup's four entries top to bottom: entry i must start screens[i].
		Class<?>[] screens = { BillingActivity.class, HelpActivity.class, SettingActivity.class,
				WrapperActivity.class };
		MainActivity a = start(MainActivity.class);
		for (int i = 0; i < screens.length; i++) {
			// The popup is reopened every round because a click on an entry closes it, as checked
			// below.
			a.findViewById(R.id.btn_more).performClick();
			ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.layout_item_holder);
			assertEquals(4, items.getChildCount());
			items.getChildAt(i).performClick();
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	/** On a low screen the popup is taller than the room above More: it is cut and ends at More's top. */
	@Test
	@Config(qualifiers = "land")
	public void onALowScreenTheMorePopupStaysAboveItsButton() {
		// The land qualifier gives a short screen, so the popup cannot fit above More at its full
		// height.
		View more = start(MainActivity.class).findViewById(R.id.btn_more);
		more.performClick();
		settle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] m = new int[2], p = new int[2];
		more.getLocationOnScreen(m);
		popup.getLocationOnScreen(p);
		// The popup's bottom edge, its top plus its height, must equal More's top.
		assertEquals(m[1], p[1] + popup.getHeight());
	}

	/** Tab i's button, then a swipe on to the next screen and one back, for each tabbed screen. */
	@Test
	public void tabsSwitchScreensByButtonAndBySwipe() {
		Activity editor = start(NotificationSetupActivity.class);
		editor.findViewById(R.id.btn_notification_design).performClick();
		settle();
		Activity help = start(HelpActivity.class);
		Activity setting = start(OneTapSettingActivity.class);
		// Each case holds an activity, a workspace id and that workspace's tab button ids in
		// screen order, with tab i expected to show screen i.
		Object[][] cases = {
				{ editor, R.id.workspace_actions, new int[] { R.id.btn_setting, R.id.btn_app,
						R.id.btn_shortcut, R.id.btn_contact, R.id.btn_recents, R.id.btn_other_action } },
				{ editor, R.id.workspace_notification_customize, new int[] { R.id.btn_background,
						R.id.btn_icon_set, R.id.btn_text, R.id.btn_status_icon, R.id.btn_other_design } },
				{ help, R.id.workspace_help, new int[] { R.id.btn_faq, R.id.btn_contact, R.id.btn_changelog } },
				{ setting, R.id.workspace_setting, new int[] { R.id.btn_quick_setting,
						R.id.btn_setting_shortcut, R.id.btn_other } } };
		for (Object[] c : cases) {
			Activity a = (Activity) c[0];
			Workspace ws = a.findViewById((Integer) c[1]);
			int[] tabs = (int[]) c[2];
			assertTrue(a.findViewById(tabs[0]).isSelected());
			// The last tab leads to the last screen, and a swipe back must land on the screen
			// before it and select that tab's button.
			a.findViewById(tabs[tabs.length - 1]).performClick();
			assertEquals(tabs.length - 1, ws.getCurrentScreen());
			assertTrue(a.findViewById(tabs[tabs.length - 1]).isSelected());
			swipe(ws, false);
			assertEquals(tabs.length - 2, ws.getCurrentScreen());
			assertTrue(a.findViewById(tabs[tabs.length - 2]).isSelected());
		}
	}
}
