/*
 * Builds the action picker of the notification setup screen: a six-screen workspace with one tab
 * button per screen (settings, apps, shortcuts, contacts, recents, other). Each screen's grid is
 * wired up lazily the first time onScreenChanged lands on it, and the matching boolean flag keeps
 * it from being built twice. Taps on grid items go through addAction, which may first demand root
 * or device admin, or open an account or text dialog, before handing an Action to the
 * ActionPickListener. Shortcut picks leave through startActivityForResult and come back via
 * onActivityResult, which the owning activity must forward here.
 */
package com.mivavan.onetap.ui;

import android.accounts.Account;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionPickListener;
import com.mivavan.onetap.model.AppLaunchAction;
import com.mivavan.onetap.model.NoteAction;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.model.ShortcutAction;
import com.mivavan.onetap.root.ShellInterface;
import com.mivavan.onetap.service.OneTapDeviceAdminReceiver;
import com.mivavan.onetap.ui.adapter.AppListAdapter;
import com.mivavan.onetap.ui.adapter.ContactAdapter;
import com.mivavan.onetap.ui.adapter.OtherItemAdapter;
import com.mivavan.onetap.ui.adapter.RecentsActionAdapter;
import com.mivavan.onetap.ui.adapter.SettingAdapter;
import com.mivavan.onetap.ui.adapter.ShortcutAdapter;
import com.mivavan.onetap.ui.dialog.AccountDialog;
import com.mivavan.onetap.ui.dialog.ContactActionDialog;
import com.mivavan.onetap.ui.dialog.InputDialog;
import com.mivavan.onetap.ui.view.Workspace;
import com.mivavan.onetap.util.BitmapUtil;
import com.mivavan.onetap.util.Contact;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.InHouseAppUtil;
import com.belrolia.onetap.R;

import java.net.URLEncoder;

/**
 * Not a view itself; it works on views found in the activity passed to setup, so setup must run
 * after the activity's content view is set.
 */
public class NotificationItemSetup implements Workspace.OnScreenChangeListener,
		View.OnClickListener {

	private Activity mActivity;
	private Workspace mActionsWorkspace;

	/**
	 * Receives every finished Action; the activity decides whether it is accepted.
	 */
	private ActionPickListener mPickListener;

	/**
	 * One flag per workspace screen, set once its grid has adapter and click listener, so a screen
	 * revisited later keeps its loaded grid.
	 */
	private boolean settingSetup = false;
	private boolean appSetup = false;
	private boolean shortcutSetup = false;
	private boolean contactSetup = false;
	private boolean recentSetup = false;
	private boolean otherSetup = false;

	/**
	 * Registers this object as the workspace's screen listener and as the click listener of all
	 * six tab buttons; no grid is built here.
	 */
	public void setup(NotificationSetupActivity activity,
			ActionPickListener callback) {
		mActivity = activity;
		mPickListener = callback;

		mActionsWorkspace = (Workspace) mActivity
				.findViewById(R.id.workspace_actions);
		mActionsWorkspace.setOnScreenChangeListener(this);

		mActivity.findViewById(R.id.btn_setting).setOnClickListener(this);
		mActivity.findViewById(R.id.btn_app).setOnClickListener(this);
		mActivity.findViewById(R.id.btn_shortcut).setOnClickListener(this);
		mActivity.findViewById(R.id.btn_contact).setOnClickListener(this);
		mActivity.findViewById(R.id.btn_recents).setOnClickListener(this);
		mActivity.findViewById(R.id.btn_other_action).setOnClickListener(this);

	}

	@Override
	public void onScreenChanging(View newScreen, int newScreenIndex) {
	}

	@Override
	public void onScreenChanged(View newScreen, int newScreenIndex) {
		// Clears every tab first so exactly one button is selected after the switch; an index
		// outside 0 to 5 leaves none selected.
		mActivity.findViewById(R.id.btn_setting).setSelected(false);
		mActivity.findViewById(R.id.btn_app).setSelected(false);
		mActivity.findViewById(R.id.btn_shortcut).setSelected(false);
		mActivity.findViewById(R.id.btn_contact).setSelected(false);
		mActivity.findViewById(R.id.btn_recents).setSelected(false);
		mActivity.findViewById(R.id.btn_other_action).setSelected(false);

		// Screen order must match the order used in onClick, e.g. index 3 is the contact tab in
		// both places.
		switch (newScreenIndex) {
		case 0:
			mActivity.findViewById(R.id.btn_setting).setSelected(true);
			buildSettingActions(newScreen);
			break;
		case 1:
			mActivity.findViewById(R.id.btn_app).setSelected(true);
			buildApplicationActions(newScreen);
			break;
		case 2:
			mActivity.findViewById(R.id.btn_shortcut).setSelected(true);
			buildShortcutActions(newScreen);
			break;
		case 3:
			mActivity.findViewById(R.id.btn_contact).setSelected(true);
			buildContactActions(newScreen);
			break;
		case 4:
			mActivity.findViewById(R.id.btn_recents).setSelected(true);
			buildRecentsActions(newScreen);
			break;
		case 5:
			mActivity.findViewById(R.id.btn_other_action).setSelected(true);
			buildOtherActions(newScreen);
			break;
		}

	}

	/**
	 * Only moves the workspace; tab highlighting and lazy building are left to onScreenChanged.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_setting) {
			mActionsWorkspace.snapToScreen(0);
		} else if (v.getId() == R.id.btn_app) {
			mActionsWorkspace.snapToScreen(1);
		} else if (v.getId() == R.id.btn_shortcut) {
			mActionsWorkspace.snapToScreen(2);
		} else if (v.getId() == R.id.btn_contact) {
			mActionsWorkspace.snapToScreen(3);
		} else if (v.getId() == R.id.btn_recents) {
			mActionsWorkspace.snapToScreen(4);
		} else if (v.getId() == R.id.btn_other_action) {
			mActionsWorkspace.snapToScreen(5);
		}
	}

	/**
	 * Shared by the shortcut grid and the other-actions grid, so both kinds of result end in the
	 * same branch below.
	 */
	private static final int REQUEST_PICK_SHORTCUT = 101;

	/**
	 * Not an override; the activity's onActivityResult must call it. Results other than RESULT_OK
	 * are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_SHORTCUT:
				String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
				Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

				Intent launchIntent = data
						.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				// A result without a launch intent cannot be stored, so it is rejected with a
				// toast and nothing is added.
				if (launchIntent == null) {
					Toast.makeText(mActivity, R.string.error_invalid_shortcut,
							Toast.LENGTH_LONG).show();
					return;
				}

				// When no icon came back, falls back to the icon of the intent's component
				// package; an intent with no component keeps a null icon.
				if (icon == null) {
					if (launchIntent.getComponent() != null) {
						ComponentName cn = launchIntent.getComponent();
						icon = Util.getComponentIcon(mActivity,
								cn.getPackageName(), null);
					}
				}

				if (icon != null)
					icon = BitmapUtil.resizeIconBitmap(icon, mActivity);

				// Stores the shortcut first and keeps only its database id in the action, so the
				// action refers to the stored row.
				long id = OneTapDb.getInstance(mActivity).insertShortcut(name,
						icon, launchIntent);

				// A ShortcutAction matches none of addAction's special cases, so it reaches the
				// pick listener directly.
				addAction(new ShortcutAction(id));
				break;
			}
		}
	}

	/**
	 * Gatekeeper before an action reaches the pick listener: some setting toggles need root or
	 * device admin, and sync and note actions are rebuilt from dialog input; any other action is
	 * passed on unchanged.
	 */
	private void addAction(final Action action) {
		if (action instanceof SettingToggleAction) {
			SETTING settingType = ((SettingToggleAction) action).getSetting();
			switch (settingType) {
			case REBOOT:
			case WIRELESS_ADB:
				// Without su the action is dropped with a toast rather than added.
				if (!ShellInterface.isSuAvailable()) {
					Toast.makeText(mActivity, R.string.alert_not_rooted,
							Toast.LENGTH_LONG).show();
					return;
				}
				break;
			case LOCK_SCREEN:
				// If device admin is not granted, the grant is requested and the action is not
				// added; the user has to pick it again after granting.
				if (!OneTapDeviceAdminReceiver.DeviceAdminHelper.getInstance(
						mActivity).isDeviceAdmin()) {

					OneTapDeviceAdminReceiver.DeviceAdminHelper.getInstance(
							mActivity).requestDiviceAdmin(mActivity);
					return;
				}
				break;
			case SYNC_NOW:
				AccountDialog.onAccountSelectedListener callback = new AccountDialog.onAccountSelectedListener() {

					@Override
					public void onSelect(Account account) {
						// Account name and type are URL-encoded and joined with "&", e.g. name "my
						// mail" and type "x" give "my+mail&x", so an "&" inside either part cannot
						// break the split.
						String data = URLEncoder.encode(account.name) + "&"
								+ URLEncoder.encode(account.type);

						mPickListener.onPick(new SettingToggleAction(
								SETTING.SYNC_NOW, data));

					}
				};
				// The original action is discarded; only the one built in onSelect is picked, and
				// nothing is picked if no account is chosen.
				AccountDialog.show(mActivity, callback);
				return;
			}

		} else if (action instanceof NoteAction) {
			// The picked NoteAction is only a template; a new one carrying the typed text is what
			// reaches the listener.
			InputDialog.OnInputListener inputListener = new InputDialog.OnInputListener() {

				@Override
				public void onInput(String input) {
					mPickListener.onPick(new NoteAction(input));
				}
			};
			InputDialog.showDialog(mActivity, R.string.app_name, inputListener);
			return;
		}
		mPickListener.onPick(action);
	}

	private void buildSettingActions(View screen) {
		if (!settingSetup) {
			// The settings list needs no async load, so the adapter is set at once and the empty
			// text is the only empty view.
			GridView grid = (GridView) screen.findViewById(R.id.grid);
			View textEmpty = screen.findViewById(R.id.text_empty);
			SettingAdapter adapter = new SettingAdapter(mActivity);
			grid.setEmptyView(textEmpty);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Action action = (Action) parent
							.getItemAtPosition(position);
					addAction(action);
				}
			});

			settingSetup = true;
		}
	}

	private void buildApplicationActions(View screen) {
		if (!appSetup) {
			final GridView grid = (GridView) screen.findViewById(R.id.grid);
			final View progress = screen.findViewById(R.id.progress_empty);
			final View textEmpty = screen.findViewById(R.id.text_empty);

			// While apps load, the progress view acts as the empty view; the adapter is attached
			// only in the completion callback.
			grid.setEmptyView(progress);
			grid.setFastScrollEnabled(true);

			final AppListAdapter adapter = new AppListAdapter(mActivity);
			adapter.loadAppAsync(new Runnable() {
				@Override
				public void run() {
					// Swaps the empty view to the text so an empty result shows the message
					// instead of the spinner; icons are loaded after the grid has its adapter.
					grid.setEmptyView(textEmpty);
					progress.setVisibility(View.GONE);
					grid.setAdapter(adapter);
					adapter.loadIconAsync(grid);
				}
			});

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AppListAdapter.App app = (AppListAdapter.App) parent
							.getItemAtPosition(position);
					// Apps go through addAction, which passes an AppLaunchAction straight through.
					addAction(new AppLaunchAction(app.pkg, app.clazz));
				}
			});
			appSetup = true;
		}
	}

	private void buildShortcutActions(View screen) {
		if (!shortcutSetup) {
			final GridView grid = (GridView) screen.findViewById(R.id.grid);
			final View progress = screen.findViewById(R.id.progress_empty);
			final View textEmpty = screen.findViewById(R.id.text_empty);

			grid.setEmptyView(progress);
			grid.setFastScrollEnabled(true);

			final ShortcutAdapter adapter = new ShortcutAdapter(mActivity);
			adapter.loadAppAsync(new Runnable() {
				@Override
				public void run() {
					grid.setEmptyView(textEmpty);
					progress.setVisibility(View.GONE);
					grid.setAdapter(adapter);
					adapter.loadIconAsync(grid);
				}
			});

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The shortcut adapter's items are read as AppListAdapter.App, giving the
					// package and class of the shortcut-creating activity.
					AppListAdapter.App app = (AppListAdapter.App) parent
							.getItemAtPosition(position);
					// Asks that activity to create a shortcut; its answer comes back through
					// onActivityResult with REQUEST_PICK_SHORTCUT.
					Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
					intent.setComponent(new ComponentName(app.pkg, app.clazz));

					mActivity.startActivityForResult(intent,
							REQUEST_PICK_SHORTCUT);
				}
			});
			shortcutSetup = true;
		}
	}

	private void buildContactActions(View screen) {
		if (!contactSetup) {
			final GridView grid = (GridView) screen.findViewById(R.id.grid);
			final View progress = screen.findViewById(R.id.progress_empty);
			final View textEmpty = screen.findViewById(R.id.text_empty);

			grid.setEmptyView(progress);
			grid.setFastScrollEnabled(true);

			final ContactAdapter adapter = new ContactAdapter(mActivity);
			adapter.loadContactAsync(new Runnable() {
				@Override
				public void run() {
					grid.setEmptyView(textEmpty);
					progress.setVisibility(View.GONE);
					grid.setAdapter(adapter);
					adapter.loadIconAsync(grid);
				}
			});

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ContactAdapter.People p = (ContactAdapter.People) parent
							.getItemAtPosition(position);
					// The contact dialog gets the pick listener directly, so actions made there
					// skip addAction's checks.
					Contact c = new Contact(mActivity, p);
					ContactActionDialog.showDialog(mActivity, c, mPickListener);
				}
			});
			contactSetup = true;
		}
	}

	private void buildRecentsActions(View screen) {
		if (!recentSetup) {
			final GridView grid = (GridView) screen.findViewById(R.id.grid);
			final View progress = screen.findViewById(R.id.progress_empty);
			final View textEmpty = screen.findViewById(R.id.text_empty);

			grid.setEmptyView(progress);
			grid.setFastScrollEnabled(true);

			final RecentsActionAdapter adapter = new RecentsActionAdapter(
					mActivity);
			// Same progress-then-text empty view swap as the other async screens, but no icons are
			// loaded afterwards.
			adapter.loadActionAsync(new Runnable() {
				@Override
				public void run() {
					grid.setEmptyView(textEmpty);
					progress.setVisibility(View.GONE);
					grid.setAdapter(adapter);
				}
			});

			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Action action = (Action) parent
							.getItemAtPosition(position);
					addAction(action);
				}
			});
			recentSetup = true;
		}
	}

	private void buildOtherActions(View screen) {
		if (!otherSetup) {
			GridView grid = (GridView) screen.findViewById(R.id.grid);
			View textEmpty = screen.findViewById(R.id.text_empty);

			// Static items like the settings screen, so the adapter is set immediately.
			OtherItemAdapter adapter = new OtherItemAdapter(mActivity);
			grid.setEmptyView(textEmpty);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final Action action = (Action) parent
							.getItemAtPosition(position);

					// SMART_SETTINGS and MIVAVAN_EXPLORER become shortcuts of the in-house app, and
					// only when checkAppStatus returns true. Either way they return here and never
					// reach addAction.
					if (action instanceof SettingToggleAction) {
						SETTING type = ((SettingToggleAction) action)
								.getSetting();
						switch (type) {
						case SMART_SETTINGS:
						case MIVAVAN_EXPLORER:
							if (InHouseAppUtil
									.checkAppStatus(mActivity, type)) {

								Intent intent = new Intent(
										Intent.ACTION_CREATE_SHORTCUT);
								intent.setComponent(InHouseAppUtil
										.getComponent(type));
								mActivity.startActivityForResult(intent,
										REQUEST_PICK_SHORTCUT);
							}
							return;
						}
					}
					addAction(action);
				}
			});

			otherSetup = true;
		}
	}

}
