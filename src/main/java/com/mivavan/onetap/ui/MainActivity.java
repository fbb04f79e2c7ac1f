/*
 * Shows the app's main screen, a two-page Workspace with one list of notification action sets and
 * one list of widget action sets, both read from OneTapDb. onCreate wires the views and loads both
 * lists, then runs the one-time rating and upgrade prompts. The notification list has an edit
 * mode, toggled by long press. In that mode each row's slider menu opens and drag reordering is
 * enabled, and every move, add or delete writes the id order back through SettingActivity.
 * Creating and editing sets goes through NotificationSetupActivity. onActivityResult picks the
 * database write and list refresh from the request code. The OK button starts NotificationService
 * only if the count of active sets fits the billing plan's limit.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mivavan.about.About;
import com.mivavan.onetap.CONST;
import com.mivavan.onetap.billing.BillingFactory;
import com.mivavan.onetap.billing.BillingHelper;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.model.WidgetInfo;
import com.mivavan.onetap.service.NotificationService;
import com.mivavan.onetap.service.widget.OneTapWidget;
import com.mivavan.onetap.ui.actionpanel.QuickActionPanel;
import com.mivavan.onetap.ui.slidemenu.SimpleRootView;
import com.mivavan.onetap.ui.view.TouchInterceptor;
import com.mivavan.onetap.ui.view.Workspace;
import com.mivavan.onetap.util.Intents;
import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.Util;
import com.belrolia.onetap.R;

import java.util.ArrayList;

/**
 * The activity acts as the click, item-click and screen-change listener for its own views, so each
 * callback branches on the view id or on which list fired.
 */
public class MainActivity extends Activity implements CONST, View.OnClickListener,
		AdapterView.OnItemClickListener, Workspace.OnScreenChangeListener {

	private OneTapDb mDb;

	/**
	 * Id passed to showDialog in notice(); onCreateDialog builds the upgrade prompt for it, and
	 * any other id falls through to the base class.
	 */
	private static final int DIALOG_UPGRADE_PACKAGE = 201;

	private TouchInterceptor mNotificationList;
	private ListView mWidgetList;
	private Workspace mWorkspace;
	private NotificationAdapter mNotiAdapter;
	private View mNotificationBtn;
	private View mWidgetBtn;

	/**
	 * Request codes for NotificationSetupActivity; onActivityResult uses them to choose between
	 * insert, update and which list to refresh.
	 */
	private static final int REQUEST_NEW = 101;
	private static final int REQUEST_EDIT = 102;
	private static final int REQUEST_EDIT_WIDGET = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The locale is applied before super.onCreate and setContentView, so the inflated layout
		// and strings use it.
		LocaleUtil.setLocale(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Util.setupAds(this);

		mDb = OneTapDb.getInstance(this);

		mWorkspace = (Workspace) this.findViewById(R.id.workspace_main_activity);
		mNotificationList = (TouchInterceptor) this
				.findViewById(R.id.list_notifications);
		mNotificationList.setEmptyView(findViewById(R.id.text_empty));
		mNotificationList.setOnItemClickListener(this);
		// Reordering starts off, and toggleMode switches it on only while the adapter is in edit
		// mode.
		mNotificationList.setReorder(false);

		mWidgetList = (ListView) this.findViewById(R.id.list_widget);
		mWidgetList.setEmptyView(findViewById(R.id.text_widget_empty));
		mWidgetList.setOnItemClickListener(this);

		mNotificationBtn = this.findViewById(R.id.btn_notification);
		mWidgetBtn = this.findViewById(R.id.btn_widget);

		findViewById(R.id.btn_new).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
		findViewById(R.id.btn_widget_refresh).setOnClickListener(this);
		mNotificationBtn.setOnClickListener(this);
		mWidgetBtn.setOnClickListener(this);

		mWorkspace.setOnScreenChangeListener(this);

		// Both lists are reloaded from the database on every create, after all listeners are set.
		refreshNotification();
		refreshWidget();
		notice();
		NotificationService.checkRunning(this);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode, which closes the slider menus and disables dragging, and
		// exits the activity only when not editing.
		if (mNotiAdapter != null && mNotiAdapter.isEditMode()) {
			mNotiAdapter.toggleMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {
		case DIALOG_UPGRADE_PACKAGE:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.upgrade).setMessage(
					R.string.alert_upgrade_package);
			b.setPositiveButton(R.string.check_now,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							BillingHelper.startBillingActivity(MainActivity.this);
						}
					});
			b.setNegativeButton(R.string.later, null);
			result = b.create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	private void notice() {
		// The stored first-run time works as a state: absent (-1) means the first run, a real
		// timestamp means waiting, and Long.MAX_VALUE means the rating prompt was already shown.
		final String firstRunKey = "FIRST_RUN";
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// ask for a rating once, when more than three days have passed since the first run
		if (pref.getLong(firstRunKey, -1) == -1L) {
			pref.edit().putLong(firstRunKey, System.currentTimeMillis()).commit();
		} else {
			long diff = System.currentTimeMillis() - pref.getLong(firstRunKey, -1);
			// Integer division counts whole days, so at least 4 full days are needed; for example
			// 3.9 days gives 3 and nothing is shown. The diff > 0 test excludes the Long.MAX_VALUE
			// marker, because now minus it is negative.
			if (diff > 0 && diff / (1000 * 60 * 60 * 24) > 3) {

				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(R.string.app_name);
				b.setMessage(R.string.alert_rate_app);
				b.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intents.startMarketAppActivity(
										MainActivity.this, getPackageName());
							}
						});
				b.setNegativeButton(R.string.later, null);

				b.create().show();
				// Storing Long.MAX_VALUE right after showing makes every later diff negative, so
				// the prompt appears once whichever button is pressed.
				pref.edit().putLong(firstRunKey, Long.MAX_VALUE).commit();
			}
		}

		final String key = "SHOW_PACKAGE_UPGRADE";
		// The key is marked done after this check whether or not the dialog was shown, so the
		// beginner-package test runs only while checkPref passes for the key.
		if (Util.checkPref(this, key)) {
			final String BEGINNER = getString(R.string.beginner);
			String current = BillingFactory.getBilling(this)
					.getCurrentPackageName(this);
			if (BEGINNER.equals(current)) {
				showDialog(DIALOG_UPGRADE_PACKAGE);
			}
			Util.markPrefDone(this, key);
		}
	}

	private void refreshNotification() {
		// Database rows are rearranged by the id order saved in settings. A new adapter is built
		// each time, so its edit mode flag starts off again.
		ArrayList<ActionSet> notifications = mDb.getAllNotificationActions();
		long[] order = SettingActivity.getOrder(this);
		notifications = SettingActivity.reorder(notifications, order);
		mNotiAdapter = new NotificationAdapter(this, notifications,
				mNotificationList);
		mNotificationList.setAdapter(mNotiAdapter);
		// The adapter itself handles long press, which toggles edit mode, and drop, which moves
		// the item and saves the order.
		mNotificationList
				.setOnItemLongClickListener(mNotiAdapter);
		mNotificationList.setDropListener(mNotiAdapter);
	}

	private void refreshWidget() {
		mWidgetList.setAdapter(getWidgetAdapter());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_new) {
			Intent i = new Intent(this, NotificationSetupActivity.class);
			startActivityForResult(i, REQUEST_NEW);
		} else if (v.getId() == R.id.btn_ok) {
			// With an empty list the user is offered to create a set instead of starting the
			// service.
			if (mNotificationList.getCount() <= 0) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setMessage(R.string.alert_zero_notification);
				b.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent i = new Intent(MainActivity.this,
										NotificationSetupActivity.class);
								startActivityForResult(i, REQUEST_NEW);
							}
						});
				b.setNegativeButton(R.string.no, null);
				b.create().show();
			} else {
				// Starting needs at least one active set and no more active sets than the plan's
				// quick bar limit; for example, with a limit of 2 and 3 active sets the billing
				// dialog opens instead.
				int activedCount = ((NotificationAdapter) mNotificationList
						.getAdapter()).getActivedCount();
				if (activedCount == 0) {
					Toast.makeText(this, R.string.alert_zero_actived,
							Toast.LENGTH_LONG).show();
				} else if (activedCount > BillingFactory.getBilling(this)
						.getMaxQuickBarCount()) {
					BillingHelper.showBillindDialog(this);
				} else {
					NotificationService.start(this);
				}
			}
		} else if (v.getId() == R.id.btn_cancel) {
			NotificationService.stop(this);
		} else if (v.getId() == R.id.btn_more) {
			QuickActionPanel quickAction = new QuickActionPanel(this);
			quickAction.addActionItem(R.drawable.star, R.string.upgrade);
			quickAction.addActionItem(R.drawable.ico_help, R.string.help);
			quickAction.addActionItem(R.drawable.ico_setting_smal,
					R.string.setting_s);
			quickAction.addActionItem(R.drawable.ic_other_app,
					R.string.about_us);
			quickAction
					.setOnActionItemClickListener(new QuickActionPanel.OnActionItemClickListener() {

						@Override
						public void onItemClick(final int pos) {
							// Positions follow the order in which the four items were added above,
							// so reordering those calls requires changing these cases.
							switch (pos) {
							case 0:
								BillingHelper
										.startBillingActivity(MainActivity.this);
								break;
							case 1:
								startActivity(new Intent(MainActivity.this,
										HelpActivity.class));
								break;
							case 2:
								startActivity(new Intent(MainActivity.this,
										SettingActivity.class));
								break;
							case 3:
								About.show(
										MainActivity.this,
										Util.hasAds(getApplicationContext()));
								break;
							}
						}
					});
			quickAction.show(v);
		} else if (v.getId() == R.id.btn_help) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (v.getId() == R.id.btn_notification) {
			// Screen 0 is the notification page and screen 1 the widget page, the same indices
			// onScreenChanged uses for the tab buttons.
			mWorkspace.snapToScreen(0);
		} else if (v.getId() == R.id.btn_widget) {
			mWorkspace.snapToScreen(1);
		} else if (v.getId() == R.id.btn_widget_refresh) {
			OneTapWidget.loadWidgets(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists hold ActionSet items, so one intent is built. Clicks on the notification list
		// do nothing while it is in edit mode.
		ActionSet n = (ActionSet) parent.getItemAtPosition(position);
		Intent i = new Intent(this, NotificationSetupActivity.class)
				.putExtra(EXTRA_NOTIFICATION_SET, (Parcelable) n);
		if (parent == mNotificationList && !mNotiAdapter.isEditMode()) {
			startActivityForResult(i, REQUEST_EDIT);
		} else if (parent == mWidgetList) {
			startActivityForResult(i, REQUEST_EDIT_WIDGET);
		}

	}

	@Override
	public void onScreenChanged(View newScreen, int newScreenIndex) {
		mNotificationBtn.setSelected(newScreenIndex == 0);
		mWidgetBtn.setSelected(newScreenIndex == 1);
	}

	@Override
	public void onScreenChanging(View newScreen, int newScreenIndex) {

	}

	/**
	 * ArrayAdapter keeps the list it is given, so mActions and the adapter's items are the same
	 * list. drop edits it directly and saveOrder reads it.
	 */
	public class NotificationAdapter extends ArrayAdapter<ActionSet> implements
			AdapterView.OnItemLongClickListener, TouchInterceptor.DropListener, CONST {

		TouchInterceptor mList;
		ArrayList<ActionSet> mActions;
		boolean mIsEditMode = false;

		public NotificationAdapter(Context context,
				ArrayList<ActionSet> objects, TouchInterceptor list) {
			// The resource and text view ids are 0 because getView inflates its own row layout.
			super(context, 0, 0, objects);
			mActions = objects;
			mList = list;
		}

		private boolean isEditMode() {
			return mIsEditMode;
		}

		/**
		 * Flips the flag and animates the slider of each row currently attached to the list. Rows
		 * created or recycled later get the matching state in getView.
		 */
		private boolean toggleMode() {
	
			mIsEditMode = !isEditMode();
			int count = mList.getChildCount();
			for (int i = 0; i < count; i++) {
				NotificationViewHolder holder = (NotificationViewHolder) mList.getChildAt(i)
						.getTag();
				holder.mSlider.animateToggle();
			}
			// drag reordering is only allowed in edit mode
			mList.setReorder(mIsEditMode);
			return mIsEditMode;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NotificationViewHolder holder = null;
			// Rows are recycled: a holder is created only for a newly inflated view and stored in
			// its tag, which toggleMode also reads.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_notification, null);
				holder = new NotificationViewHolder(getContext());
				holder.setup(convertView);
				convertView.setTag(holder);
			} else {
				holder = (NotificationViewHolder) convertView.getTag();
			}

			holder.load(getItem(position));
			// Each bound row is set to match the current mode, so rows scrolled into view agree
			// with those toggled in toggleMode.
			if (isEditMode()) {
				holder.mSlider.openMenu();
			} else {
				holder.mSlider.closeMenu();
			}

			return convertView;
		}

		/**
		 * Counts sets flagged active; onClick compares this count with the billing limit before
		 * starting the service.
		 */
		public int getActivedCount() {
			int result = 0;
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).isActived()) {
					result += 1;
				}
			}
			return result;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning true consumes the long press, so it is not treated as an ordinary item
			// click.
			toggleMode();
			return true;
		}

		@Override
		public void drop(int from, int to) {
			// Change notification is paused so the list redraws once, after both the remove and
			// the add. Example: drop(0, 2) on [A,B,C] removes A to give [B,C], then inserts it at
			// 2 to give [B,C,A].
			setNotifyOnChange(false);
			final ActionSet n = mActions.remove(from);
			mActions.add(to, n);
			setNotifyOnChange(true);
			notifyDataSetChanged();

			saveOrder();
		}

		/**
		 * Saves the current list order as an array of set ids, which refreshNotification later
		 * hands to SettingActivity.reorder. It is called after every move, add and delete so the
		 * saved order keeps up with the list.
		 */
		void saveOrder() {
			long[] newOrder = new long[mActions.size()];
			for (int i = 0; i < mActions.size(); i++) {
				newOrder[i] = mActions.get(i).getId();
			}
			SettingActivity.saveOrder(getContext(), newOrder);
		}

	}

	/**
	 * Renders an ActionSet as a row of action views. It is used as is for widget rows and extended
	 * for notification rows.
	 */
	private class ViewHolder implements CONST {
		Context context;
		View mView;
		ActionSet mNotification;

		public ViewHolder(Context context) {
			this.context = context;
		}

		public void setup(View parentView) {
			mView = parentView;
		}

		public void load(ActionSet set) {
			ViewGroup actionsHolder = (ViewGroup) mView
					.findViewById(R.id.layout_notification_items_holder);

			actionsHolder.setBackgroundResource(set.getBgResId(context));

			ThemeHelper helper = new ThemeHelper(set.getIconSet(),
					set.getTextColor(), set.getTextVisibility());
			// Clears the views of whatever set this recycled row showed before.
			actionsHolder.removeAllViews();
			boolean isFirst = true;
			// Dividers go only between actions, so n actions get n-1 dividers when the set has a
			// divider style.
			for (Action a : set) {
				if (isFirst) {
					isFirst = false;
				} else {
					if (set.getDivider() != DIVIDER_NONE) {
						LayoutInflater
								.from(context)
								.inflate(
										ThemeHelper.getDividerResId(set.getDivider()),
										actionsHolder);
					}
				}
				View actionView = a.inflate(context, helper);
				actionsHolder.addView(actionView);
			}
			// Kept so the row's buttons act on the set currently shown in it.
			mNotification = set;
		}
	}

	/**
	 * Adds the activate and delete buttons and the inactive mask. Both buttons act on
	 * mNotification, the set last loaded into this recycled row.
	 */
	private class NotificationViewHolder extends ViewHolder implements
			View.OnClickListener {

		private View inactiveMask;
		private ImageView mEnactiveBtn;
		private SimpleRootView mSlider;

		public NotificationViewHolder(Context context) {
			super(context);
		}

		@Override
		public void setup(View parentView) {
			super.setup(parentView);

			mSlider = (SimpleRootView) mView.findViewById(R.id.slide_menu);
			inactiveMask = parentView.findViewById(R.id.layout_active_mask);

			mEnactiveBtn = ((ImageView) parentView.findViewById(R.id.btn_active));

			parentView.findViewById(R.id.btn_active).setOnClickListener(this);
			parentView.findViewById(R.id.btn_delete).setOnClickListener(this);

		}

		@Override
		public void load(ActionSet set) {
			super.load(set);

			if (set.isActived()) {
				inactiveMask.setVisibility(View.GONE);
				mEnactiveBtn.setImageResource(R.drawable.ic_active);
			} else {
				inactiveMask.setVisibility(View.VISIBLE);
				mEnactiveBtn.setImageResource(R.drawable.ic_deactive);
			}
		}

		@Override
		public void onClick(View v) {
		
			// Ignores clicks that arrive before any set has been loaded into the row.
			if (mNotification == null) {
				return;
			}
			if (v.getId() == R.id.btn_active) {
				// The database is updated first, then the in-memory set; the list then redraws so
				// load refreshes the mask and icon.
				boolean active = !mNotification.isActived();
				mDb.updateActionStatus(mNotification, active);
				mNotification.setActived(active);
				mNotiAdapter.notifyDataSetChanged();
			} else if (v.getId() == R.id.btn_delete) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						MainActivity.this);
				b.setNegativeButton(android.R.string.no, null);
				b.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Removes the set from the database and the adapter, then saves
								// the order again so the deleted id drops out of it.
								mDb.deleteNotification(mNotification);
								mNotiAdapter.remove(mNotification);
								mNotiAdapter.saveOrder();
								mNotiAdapter.notifyDataSetChanged();
							}
						});
				b.setMessage(R.string.alert_delete_notification);
				b.setTitle(R.string.delete);
				b.show();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results carry a set; any other result leaves both lists unchanged.
		if (resultCode == Activity.RESULT_OK) {
			ActionSet n = (ActionSet) data
					.getParcelableExtra(EXTRA_NOTIFICATION_SET);
			switch (requestCode) {
			case REQUEST_EDIT:
				// An edit reloads the whole list from the database and saved order. A new set is
				// instead appended to the adapter and the order saved again.
				mDb.updateNotification(n);
				refreshNotification();
				break;
			case REQUEST_NEW:
				mDb.insertNotification(n);
				mNotiAdapter.add(n);
				mNotiAdapter.saveOrder();
				mNotiAdapter.notifyDataSetChanged();
				break;
			case REQUEST_EDIT_WIDGET:
				mDb.updateNotification(n);
				refreshWidget();
				break;
			}
		}
	}

	/**
	 * Rows are sized from a parallel WidgetInfo list indexed by position, so mWidgetInfos must
	 * line up with the adapter's items. getWidgetAdapter fills both from the database.
	 */
	public class WidgetAdapter extends ArrayAdapter<ActionSet> implements CONST {

		private ArrayList<WidgetInfo> mWidgetInfos;

		public WidgetAdapter(Context context, ArrayList<ActionSet> objects) {
			super(context, 0, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item_widget, null);
				holder = new ViewHolder(getContext());
				holder.setup(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final View notification = convertView
					.findViewById(R.id.layout_notification_items_holder);
			final View placeholder = convertView
					.findViewById(R.id.layout_place_holder);
			// The action holder and the placeholder split the row by weight: 1x1 gives the actions
			// 1 of 4 parts, 2x1 gives them half, and any other size gives them the full width.
			switch (mWidgetInfos.get(position).size) {
			case WIDGET_1x1: {
				notification.setLayoutParams(genLayoutParams(1));
				placeholder.setLayoutParams(genLayoutParams(3));
				break;
			}
			case WIDGET_2x1: {
				notification.setLayoutParams(genLayoutParams(1));
				placeholder.setLayoutParams(genLayoutParams(1));
				break;
			}
			default: {
				notification.setLayoutParams(genLayoutParams(1));
				placeholder.setLayoutParams(genLayoutParams(0));
			}
			}

			holder.load(getItem(position));

			return convertView;
		}

		public int getActivedCount() {
			int result = 0;
			for (int i = 0; i < getCount(); i++) {
				if (getItem(i).isActived()) {
					result += 1;
				}
			}
			return result;
		}

	}

	private WidgetAdapter getWidgetAdapter() {
		WidgetAdapter result = new WidgetAdapter(this,
				mDb.getAllWidgetActions());
		result.mWidgetInfos = mDb.getAllWidgetInfos();
		return result;
	}

	/**
	 * A width of 0 plus a weight makes LinearLayout share the horizontal space by weight alone.
	 */
	private static LinearLayout.LayoutParams genLayoutParams(int weight) {
		return new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, weight);
	}
}
