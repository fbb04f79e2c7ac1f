/*
 * Activity where the user assembles a notification's ActionSet: it adds actions picked in
 * NotificationItemSetup, changes the theme through NotificationDesignSetup, and redraws a live
 * preview after each change. The set comes from the saved state or the launching intent, or starts
 * empty, and goes back as the result only when it is not empty. The isChanged flag, set by picks,
 * design changes and preview removals, decides whether Back asks to save first.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.billing.BillingFactory;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionPickListener;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.ViewAnimator;
import com.belrolia.onetap.R;

public class NotificationSetupActivity extends Activity implements CONST,
		View.OnClickListener {

	private View mItemBtn;
	private View mDesignBtn;
	private NotificationItemSetup mNotificationItems;
	private NotificationDesignSetup mNotificationDesigner;

	/**
	 * The single working copy shared by the preview, the designer callback and the pick listener;
	 * each of them changes it in place.
	 */
	private ActionSet mSelectedActions;
	private ViewHolder mReviewHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the locale applies to the layout inflated next.
		LocaleUtil.setLocale(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_setup);
		Util.setupAds(this);

		// review
		mReviewHolder = new ViewHolder(this);
		mReviewHolder.setup(findViewById(R.id.include_notification_review));

		// load selected actions
		if (savedInstanceState != null) {
			mSelectedActions = savedInstanceState
					.getParcelable(EXTRA_NOTIFICATION_SET);
		} else {
			Intent i = getIntent();
			mSelectedActions = i.getParcelableExtra(EXTRA_NOTIFICATION_SET);
		}
		if (mSelectedActions == null) {
			mSelectedActions = new ActionSet();
		}
		mReviewHolder.load(mSelectedActions);

		// render
		mNotificationDesigner = new NotificationDesignSetup();
		mNotificationDesigner.setup(this,
				new NotificationDesignSetup.OnDesignChangedCallback() {

					@Override
					public void onChanged(int change, Object value) {
						isChanged = true;
						switch (change) {
						case ThemeHelper.TEXT_COLOR:
							mSelectedActions.setTextColor((Integer) value);
							break;
						case ThemeHelper.TEXT_VISIBILITY:
							mSelectedActions.setTextVisibility((Integer) value);
							break;
						case ThemeHelper.ICON_SET:
							mSelectedActions.setIconSet((Integer) value);
							break;
						case ThemeHelper.BACKGROUND:
							mSelectedActions.setBackground((String) value);
							break;
						case ThemeHelper.DIVIDER:
							mSelectedActions.setDivider((Integer) value);
							break;
						case ThemeHelper.STATUS_ICON:
							// Returns instead of breaking, so the ticker type is stored but the
							// preview is not redrawn.
							mSelectedActions.setTickerType((Integer) value);
							return;
						}

						// re-render
						mReviewHolder.load(mSelectedActions);
					}
				});
		mNotificationDesigner.load(mSelectedActions);

		// add items
		mNotificationItems = new NotificationItemSetup();
		mNotificationItems.setup(this, new ActionPickListener() {

			@Override
			public void onPick(Action action) {
				// Free version allows 6 actions: with 6 already selected the 7th is refused with a
				// toast and isChanged stays as it was.
				if (mSelectedActions.size() >= 6
						&& BillingFactory.getBilling(
								NotificationSetupActivity.this).isFreeVersion()) {
					Toast.makeText(NotificationSetupActivity.this,
							R.string.alert_maximum_actions, Toast.LENGTH_LONG)
							.show();
				} else {
					mSelectedActions.add(action);
					mReviewHolder.load(mSelectedActions);
					isChanged = true;
				}
			}
		});

		mItemBtn = findViewById(R.id.btn_notification_items);
		mDesignBtn = findViewById(R.id.btn_notification_design);

		mItemBtn.setOnClickListener(this);
		mDesignBtn.setOnClickListener(this);

		findViewById(R.id.btn_ok).setOnClickListener(this);

		// Starts on the items panel, which hides the designer and selects the items button.
		mItemBtn.performClick();

		// Cleared last so nothing done during setup counts as a user change.
		isChanged = false;
	}

	private void returnResult() {
		// An empty set is never returned; the toast is shown and the activity stays open.
		if (mSelectedActions.isEmpty()) {
			Toast.makeText(NotificationSetupActivity.this,
					R.string.alert_empty_notification, Toast.LENGTH_LONG)
					.show();
		} else {
			Intent data = new Intent();
			data.putExtra(EXTRA_NOTIFICATION_SET, (Parcelable) mSelectedActions);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back with unsaved changes opens a save dialog and consumes the key; OK behaves like the
		// OK button (so an empty set still stays open), No finishes with no result set.
		if (keyCode == KeyEvent.KEYCODE_BACK && isChanged) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_save);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						returnResult();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						finish();
						break;
					}
				}
			};

			builder.setPositiveButton(R.string.OK, listener);
			builder.setNegativeButton(R.string.no, listener);
			builder.create().show();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	private boolean isChanged = false;
	private static final int PANEL_ITEMS = 0;
	private static final int PANEL_DESIGN = 1;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_NOTIFICATION_SET, mSelectedActions);
	}

	/**
	 * The designer slides in from and out to the bottom; on hide, GONE is set only when the
	 * animation ends, and the check against GONE skips hiding an already hidden panel.
	 */
	private void showPanel(int index) {
		final View designer = findViewById(R.id.layout_notification_design);
		switch (index) {
		case PANEL_ITEMS:
			if (designer.getVisibility() != View.GONE)
				ViewAnimator.hide(this, designer, ViewAnimator.DIRECTION.BOTTOM,
						new ViewAnimator.OnAnimationEndListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								designer.setVisibility(View.GONE);
							}
						});
			break;
		case PANEL_DESIGN:
			if (designer.getVisibility() != View.VISIBLE) {
				designer.setVisibility(View.VISIBLE);
				ViewAnimator.show(this, designer, ViewAnimator.DIRECTION.BOTTOM);
			}
			break;
		}
		mItemBtn.setSelected(index == PANEL_ITEMS);
		mDesignBtn.setSelected(index == PANEL_DESIGN);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			returnResult();
		} else if (v.getId() == R.id.btn_notification_items) {
			showPanel(PANEL_ITEMS);
		} else if (v.getId() == R.id.btn_notification_design) {
			showPanel(PANEL_DESIGN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mNotificationItems.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Renders the preview: the notification layout is inflated into the given container once, then
	 * rebuilt on each load.
	 */
	private class ViewHolder implements CONST, View.OnClickListener {

		protected Context context;
		protected View mView;

		public ViewHolder(Context context) {
			super();
			this.context = context;
		}

		public void setup(View v) {
			mView = LayoutInflater.from(context).inflate(
					R.layout.notification_base, (ViewGroup) v);
		}

		/**
		 * Rebuilds the preview from scratch: background, then each action's button with a divider
		 * before every button but the first, e.g. 3 actions give 2 dividers unless the divider is
		 * DIVIDER_NONE.
		 */
		public void load(ActionSet actions) {
			ViewGroup v = (ViewGroup) mView
					.findViewById(R.id.layout_notification_items_holder);
			v.setBackgroundResource(actions.getBgResId(context));

			ThemeHelper iconHelper = new ThemeHelper(actions.getIconSet(),
					actions.getTextColor(), actions.getTextVisibility());

			v.removeAllViews();

			boolean first = true;
			for (Action action : actions) {
				if (first) {
					first = false;
				} else if (actions.getDivider() != DIVIDER_NONE) {
					LayoutInflater.from(context).inflate(
							ThemeHelper.getDividerResId(actions.getDivider()),
							v);
				}

				View button = action.inflate(context, iconHelper);
				button.setOnClickListener(this);
				// The action is stored as the tag so onClick can remove that exact action from the
				// set.
				button.setTag(action);
				v.addView(button);
			}
		}

		// tapping an item in the preview removes it
		@Override
		public void onClick(View v) {
			mSelectedActions.remove(v.getTag());
			isChanged = true;
			load(mSelectedActions);
		}

	}
}
