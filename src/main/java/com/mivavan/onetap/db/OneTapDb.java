/*
 * Stores and loads the app's action sets, their actions, saved shortcuts, a list of recent actions
 * and widget bindings in one SQLite database. All of it goes through a single shared instance,
 * which getInstance opens. An action set is a widget set when its id appears in the widget table's
 * notification_id column, and a notification set otherwise, so one set table serves both kinds.
 * Reading a set maps its row first and then loads its actions from the actions table. Writing a
 * set also refreshes the recents list, which keeps only the 20 newest entries.
 */
package com.mivavan.onetap.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.provider.BaseColumns;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.NoteAction;
import com.mivavan.onetap.model.ShortcutAction;
import com.mivavan.onetap.model.WidgetInfo;
import com.mivavan.onetap.ui.SettingActivity;
import com.mivavan.onetap.util.BitmapUtil;
import com.belrolia.onetap.R;

import java.util.ArrayList;

public class OneTapDb extends ContextWrapper implements Tables {
	public static final String DATABASE_NAME = "onetap.db";
	public static final int VERSION = 5;
	/**
	 * Created on the first getInstance call and kept from then on. It holds an open writable
	 * database.
	 */
	private static OneTapDb INSTANCE;

	private DatabaseHelper mHelper;
	private SQLiteDatabase mDb;

	/**
	 * Builds and opens the instance only once. Every later call returns the same object, whatever
	 * context it passes.
	 */
	public static synchronized OneTapDb getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (OneTapDb.class) {
				INSTANCE = new OneTapDb(context);
				INSTANCE.open();
			}
		}
		return INSTANCE;
	}

	private OneTapDb(Context context) {
		super(context);
	}

	/**
	 * Must run before any query, because every method uses mDb. getInstance calls it right after
	 * construction. Opening the helper may run onCreate or onUpgrade first.
	 */
	public void open() {
		mHelper = new DatabaseHelper(this);
		mDb = mHelper.getWritableDatabase();
	}

	public void close() {
		mHelper.close();
	}

	/**
	 * Maps each row with ACTION_SET.populate and closes the cursor. Only then does it load each
	 * set's actions, so this cursor is released before the per-set queries start. A null or empty
	 * cursor gives an empty list.
	 */
	private ArrayList<ActionSet> buildFromCursor(Cursor cur) {
		ArrayList<ActionSet> sets = new ArrayList<ActionSet>();
		if (cur != null && cur.moveToFirst()) {
			do {
				sets.add(ACTION_SET.populate(cur));
			} while (cur.moveToNext());
		}
		tryClose(cur);

		for (ActionSet set : sets) {
			populateActionSet(set);
		}
		return sets;
	}

	/**
	 * Returns every set that no widget row refers to, active or not.
	 */
	public ArrayList<ActionSet> getAllNotificationActions() {
		String TABLE = ACTION_SET.TABLE;
		String[] COLUMNS = ACTION_SET.COLUMNS;
		String WHERE = ACTION_SET._ID + " NOT IN (SELECT " + Tables.WIDGET_MANAGER.NOTIFICATION_ID + " FROM "
				+ Tables.WIDGET_MANAGER.TABLE + ")";
		String[] ARGS = null;

		Cursor cur = mDb.query(TABLE, COLUMNS, WHERE, ARGS, null, null, null);
		return buildFromCursor(cur);
	}

	/**
	 * Same selection as getAllNotificationActions, limited to rows whose active flag is 1.
	 */
	public ArrayList<ActionSet> getActivedNotificationActions() {
		String TABLE = ACTION_SET.TABLE;
		String[] COLUMNS = ACTION_SET.COLUMNS;
		String WHERE = ACTION_SET._ID + " NOT IN (SELECT " + Tables.WIDGET_MANAGER.NOTIFICATION_ID + " FROM "
				+ Tables.WIDGET_MANAGER.TABLE + ") AND " + ACTION_SET.ACTIVED + "=1";
		String[] ARGS = null;

		Cursor cur = mDb.query(TABLE, COLUMNS, WHERE, ARGS, null, null, null);
		return buildFromCursor(cur);
	}

	/**
	 * The complement of getAllNotificationActions: only sets bound to some widget.
	 */
	public ArrayList<ActionSet> getAllWidgetActions() {
		String TABLE = ACTION_SET.TABLE;
		String[] COLUMNS = ACTION_SET.COLUMNS;
		String WHERE = ACTION_SET._ID + " IN (SELECT " + Tables.WIDGET_MANAGER.NOTIFICATION_ID + " FROM "
				+ Tables.WIDGET_MANAGER.TABLE + ")";
		String[] ARGS = null;

		Cursor cur = mDb.query(TABLE, COLUMNS, WHERE, ARGS, null, null, null);
		return buildFromCursor(cur);
	}

	/**
	 * Returns null when no row has this id. Otherwise the set comes back with its actions already
	 * loaded.
	 */
	public ActionSet getAction(long id) {
		ActionSet set = null;
		String TABLE = ACTION_SET.TABLE;
		String[] COLUMNS = ACTION_SET.COLUMNS;
		String WHERE = ACTION_SET._ID + "=?";
		String[] ARGS = new String[] { String.valueOf(id) };

		Cursor cur = null;
		try {
			cur = mDb.query(TABLE, COLUMNS, WHERE, ARGS, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				set = ACTION_SET.populate(cur);
				populateActionSet(set);
			}
		} finally {
			tryClose(cur);
		}

		return set;
	}

	/**
	 * Changes only the stored active flag. The passed set object keeps its old value.
	 */
	public void updateActionStatus(ActionSet set, boolean enable) {
		ContentValues values = new ContentValues();
		values.put(ACTION_SET.ACTIVED, enable);
		mDb.update(ACTION_SET.TABLE, values, ACTION_SET._ID + "=?", new String[] {
			String.valueOf(set.getId())
		});
	}

	/**
	 * Decodes each stored action from its flattened text and appends it to the set in row order.
	 * An id of -1 means the set was never inserted, so there is nothing to load.
	 */
	private void populateActionSet(ActionSet set) {
		if (set.getId() == -1) {
			// set not stored in the database
			return;
		}
		String TABLE = ACTIONS.TABLE;
		String[] COLUMNS = new String[] { ACTIONS.DATA };
		String WHERE = ACTIONS.SET_ID + "=?";
		String[] ARGS = new String[] { String.valueOf(set.getId()) };

		Cursor cur = mDb.query(TABLE, COLUMNS, WHERE, ARGS, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			do {
				set.add(Action.Helper.unflatten(cur.getString(0)));
			} while (cur.moveToNext());
		}
		tryClose(cur);
	}

	public void insertNotification(ActionSet set) {

		ContentValues values = new ContentValues();
		values.put(ACTION_SET.ACTIVED, set.isActived());
		values.put(ACTION_SET.TICKER_ICON, set.getTickerType());
		values.put(ACTION_SET.BACKGROUND, set.getBackground());
		values.put(ACTION_SET.DIVIDER, set.getDivider());
		values.put(ACTION_SET.ICON_SET, set.getIconSet());
		values.put(ACTION_SET.TEXT_COLOR, set.getTextColor());
		values.put(ACTION_SET.TEXT_VIBILITY, set.getTextVisibility());

		// The new row id must be on the set before insertActions runs, because each action row
		// stores it as set_id. A result of -1 means the insert failed, and the exception keeps
		// actions from being saved under that id.
		long id = mDb.insert(ACTION_SET.TABLE, null, values);
		if (id == -1) {
			throw new RuntimeException("Cannot insert new notification set (id = -1)");
		} else {
			set.setId(id);
		}
		insertActions(set);
	}

	/**
	 * Writes one row per action, in the set's iteration order, then moves the same actions to the
	 * front of the recents.
	 */
	private void insertActions(ActionSet set) {
		String TABLE = ACTIONS.TABLE;

		for (Action action : set) {
			ContentValues values = new ContentValues();
			values.put(ACTIONS.SET_ID, set.getId());
			values.put(ACTIONS.DATA, action.flatten());

			mDb.insert(TABLE, null, values);
		}

		updateRecents(set);
	}

	/**
	 * Null is accepted so that deleteWidget can pass the result of a lookup that found nothing.
	 * Shortcut rows are removed only for ShortcutAction items held in memory, so the caller must
	 * pass a set whose actions are loaded, as getAction returns it.
	 */
	public void deleteNotification(ActionSet actions) {
		if (actions == null) {
			return;
		}
		String[] ARGS = new String[] { String.valueOf(actions.getId()) };
		mDb.delete(ACTIONS.TABLE, ACTIONS.SET_ID + "=?", ARGS);

		// delete shortcuts
		for (Action action : actions) {
			if (action instanceof ShortcutAction) {
				long id = ((ShortcutAction) action).getShortcutId();
				deleteShortcut(id);
			}
		}

		mDb.delete(ACTION_SET.TABLE, ACTION_SET._ID + "=?", ARGS);
	}

	/**
	 * Replaces all action rows instead of comparing them: it deletes by set_id, reinserts in the
	 * set's order, then overwrites the style columns. The set must already carry a stored id.
	 */
	public void updateNotification(ActionSet set) {
		// delete old actions
		String[] ARGS = new String[] { String.valueOf(set.getId()) };
		mDb.delete(ACTIONS.TABLE, ACTIONS.SET_ID + "=?", ARGS);

		// add new actions
		insertActions(set);

		// update set
		ContentValues values = new ContentValues();
		values.put(ACTION_SET.ACTIVED, set.isActived());
		values.put(ACTION_SET.TICKER_ICON, set.getTickerType());
		values.put(ACTION_SET.BACKGROUND, set.getBackground());
		values.put(ACTION_SET.DIVIDER, set.getDivider());
		values.put(ACTION_SET.ICON_SET, set.getIconSet());
		values.put(ACTION_SET.TEXT_COLOR, set.getTextColor());
		values.put(ACTION_SET.TEXT_VIBILITY, set.getTextVisibility());

		mDb.update(ACTION_SET.TABLE, values, ACTION_SET._ID + "=?", ARGS);
	}

	/**
	 * Serializes the intent into Parcel bytes and stores them with the current SDK level. Returns
	 * the new row id, or -1 when the insert fails. The parcel is recycled only after marshall has
	 * copied its bytes into the values.
	 */
	public long insertShortcut(String name, Bitmap icon, Intent data) {
		Parcel parcel = Parcel.obtain();
		data.writeToParcel(parcel, 0);

		ContentValues values = new ContentValues();
		values.put(SHORTCUT.NAME, name);
		values.put(SHORTCUT.ICON, BitmapUtil.toByte(icon));
		values.put(SHORTCUT.DATA, parcel.marshall());
		parcel.recycle();
		values.put(SHORTCUT.VERSION, Build.VERSION.SDK_INT);

		return mDb.insert(SHORTCUT.TABLE, null, values);
	}

	public void deleteShortcut(long id) {
		String WHERE = SHORTCUT._ID + "=?";
		String[] ARGS = new String[] { String.valueOf(id) };
		mDb.delete(SHORTCUT.TABLE, WHERE, ARGS);
	}

	public String getShortcutName(long id) {
		String[] COLUMNS = new String[] { SHORTCUT.NAME };
		String WHERE = SHORTCUT._ID + "=?";
		String[] ARGS = new String[] { String.valueOf(id) };

		Cursor cur = null;
		try {
			cur = mDb.query(SHORTCUT.TABLE, COLUMNS, WHERE, ARGS, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				return cur.getString(0);
			} else {
				return null;
			}
		} finally {
			tryClose(cur);
		}
	}

	public Bitmap getShortcutIcon(long id) {
		String[] COLUMNS = new String[] { SHORTCUT.ICON };
		String WHERE = SHORTCUT._ID + "=?";
		String[] ARGS = new String[] { String.valueOf(id) };

		Cursor cur = null;
		try {
			cur = mDb.query(SHORTCUT.TABLE, COLUMNS, WHERE, ARGS, null, null, null);
			if (cur != null && cur.moveToFirst()) {
				return BitmapUtil.fromByte(cur.getBlob(0));
			} else {
				return null;
			}
		} finally {
			tryClose(cur);
		}
	}

	/**
	 * Returns null when no row matches. Stored bytes are read back only under the SDK level they
	 * were written with. A different level, or any failure while reading the parcel, throws
	 * IllegalArgumentException with a user-facing message.
	 */
	public Intent getShortcutIntent(long id) {
		String[] COLUMNS = new String[] { SHORTCUT.VERSION, SHORTCUT.DATA };
		String WHERE = SHORTCUT._ID + "=?";
		String[] ARGS = new String[] { String.valueOf(id) };

		Cursor cur = null;
		try {
			cur = mDb.query(SHORTCUT.TABLE, COLUMNS, WHERE, ARGS, null, null, null);
			if (cur != null && cur.moveToFirst()) {

				int version = cur.getInt(0);
				if (version != Build.VERSION.SDK_INT) {
					throw new IllegalArgumentException(getString(R.string.error_old_version_shortcut));
				}

				byte[] data = cur.getBlob(1);
				Parcel parcel = Parcel.obtain();
				parcel.unmarshall(data, 0, data.length);
				// unmarshall leaves the position at the end of the data, so it is reset here for
				// readFromParcel to start at the beginning.
				parcel.setDataPosition(0);

				try {
					Intent intent = new Intent();
					intent.readFromParcel(parcel);
					// Starting an activity from a non-activity context requires this flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					return intent;
				} catch (Exception e) {
					throw new IllegalArgumentException(getString(R.string.error_old_version_shortcut_maybe));
				} finally {
					parcel.recycle();
				}
			} else {
				return null;
			}
		} finally {
			tryClose(cur);
		}
	}

	/**
	 * Note actions are never recorded. Deleting any row with the same flattened text before
	 * inserting gives the action a new, higher id. A reused action therefore appears only once and
	 * moves to the front of getRecents.
	 */
	public void updateRecents(ActionSet actions) {
		// insert recents
		for (Action action : actions) {
			if (action instanceof NoteAction) {
				continue;
			}
			// delete if old action exsits
			mDb.delete(RECENTS.TABLE, RECENTS.DATA + "=?", new String[] { action.flatten() });

			ContentValues values = new ContentValues();
			values.put(RECENTS.DATA, action.flatten());
			mDb.insert(RECENTS.TABLE, null, values);
		}

		prineRecents();
	}

	/**
	 * Keeps the 20 rows with the highest ids. Example: with 23 rows sorted by id, descending, the
	 * cursor stops at position 19. The loop then collects the ids at positions 20, 21 and 22 into
	 * "_id IN (a,b,c )" and deletes them.
	 */
	public void prineRecents() {
		// prine old recents
		if (count(RECENTS.TABLE) >= 20) {
			Cursor cur = mDb.query(RECENTS.TABLE, new String[] { RECENTS._ID }, null, null, null, null, Tables.RECENTS._ID + " DESC");
			cur.moveToPosition(19);
			String WHERE = Tables.RECENTS._ID + " IN (";
			boolean isFirst = true;
			while (cur.moveToNext()) {
				if (isFirst) {
					isFirst = false;
				} else {
					WHERE += ",";
				}
				WHERE += cur.getInt(0);
			}

			tryClose(cur);

			WHERE += " )";
			mDb.delete(RECENTS.TABLE, WHERE, null);
		}
	}

	/**
	 * Newest first, because a higher id means a later insert.
	 */
	public ArrayList<Action> getRecents() {
		Cursor cur = mDb.query(RECENTS.TABLE, new String[] { RECENTS.DATA }, null, null, null, null, Tables.RECENTS._ID + " DESC");

		ArrayList<Action> recents = new ArrayList<Action>();

		if (cur.moveToFirst()) {
			do {
				recents.add(Action.Helper.unflatten(cur.getString(0)));
			} while (cur.moveToNext());
		}
		tryClose(cur);
		return recents;
	}

	/**
	 * Binds a widget to a set id and a size. The set is expected to be inserted already, since
	 * lookups go through getAction.
	 */
	public void insertWidget(int widgetId, long actionSetId, int size) {
		ContentValues values = new ContentValues();
		values.put(WIDGET_MANAGER.WIDGET_ID, widgetId);
		values.put(WIDGET_MANAGER.NOTIFICATION_ID, actionSetId);
		values.put(WIDGET_MANAGER.WIDGET_SIZE, size);
		mDb.insert(WIDGET_MANAGER.TABLE, null, values);
	}

	/**
	 * Deletes the bound set with its actions and shortcuts, then the binding row. For an unknown
	 * widget id the lookup gives null, which deleteNotification ignores.
	 */
	public void deleteWidget(int widgetId) {
		ActionSet set = getWidgetAction(widgetId);
		deleteNotification(set);

		String WHERE = WIDGET_MANAGER.WIDGET_ID + "=?";
		String[] ARGS = new String[] { String.valueOf(widgetId) };
		mDb.delete(WIDGET_MANAGER.TABLE, WHERE, ARGS);
	}

	/**
	 * True when at least one widget row points at this set id.
	 */
	public boolean isWidget(long actionBarId) {
		String WHERE = WIDGET_MANAGER.NOTIFICATION_ID + "=?";
		String[] ARGS = new String[] { String.valueOf(actionBarId) };
		return isExisted(WIDGET_MANAGER.TABLE, WHERE, ARGS);
	}

	/**
	 * Looks up the set id in the widget table, then loads the full set through getAction. Returns
	 * null if either step finds nothing.
	 */
	public ActionSet getWidgetAction(int widgetId) {
		String[] COLUMNS = new String[] { WIDGET_MANAGER.NOTIFICATION_ID };
		String WHERE = WIDGET_MANAGER.WIDGET_ID + "=?";
		String[] ARGS = new String[] { String.valueOf(widgetId) };

		Cursor cur = mDb.query(WIDGET_MANAGER.TABLE, COLUMNS, WHERE, ARGS, null, null, null);
		ActionSet set = null;

		try {
			if (cur != null && cur.moveToFirst()) {
				set = getAction(cur.getLong(0));
			}
		} finally {
			tryClose(cur);
		}
		return set;
	}

	public int getWidgetSize(int widgetId) {
		String[] COLUMNS = new String[] { WIDGET_MANAGER.WIDGET_SIZE };
		String WHERE = WIDGET_MANAGER.WIDGET_ID + "=?";
		String[] ARGS = new String[] { String.valueOf(widgetId) };

		Cursor cur = mDb.query(WIDGET_MANAGER.TABLE, COLUMNS, WHERE, ARGS, null, null, null);

		try {
			if (cur != null && cur.moveToFirst()) {
				return cur.getInt(0);
			}
		} finally {
			tryClose(cur);
		}

		// default size when the widget is not stored
		return CONST.WIDGET_1x4;
	}

	public ArrayList<WidgetInfo> getAllWidgetInfos() {
		String[] COLUMNS = new String[] { WIDGET_MANAGER.WIDGET_ID, WIDGET_MANAGER.NOTIFICATION_ID, WIDGET_MANAGER.WIDGET_SIZE };
		Cursor cur = mDb.query(WIDGET_MANAGER.TABLE, COLUMNS, null, null, null, null, null);
		ArrayList<WidgetInfo> widgets = new ArrayList<WidgetInfo>();

		try {
			if (cur != null && cur.moveToFirst()) {
				do {
					int widgetId = cur.getInt(0);
					int actionId = cur.getInt(1);
					int size = cur.getInt(2);
					WidgetInfo widget = new WidgetInfo(widgetId, actionId, size);
					widgets.add(widget);
				} while (cur.moveToNext());
			}
		} finally {
			tryClose(cur);
		}

		return widgets;
	}

	private static void tryClose(Cursor cur) {
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
	}

	/**
	 * Answers by the row count of a query that selects only _id, so the table needs an _id column.
	 */
	public boolean isExisted(String table, String WHERE, String[] ARGS) {
		Cursor cur = null;
		try {
			cur = mDb.query(table, new String[] { BaseColumns._ID }, WHERE, ARGS, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				return true;
			}
			return false;
		} finally {
			tryClose(cur);
		}
	}

	/**
	 * COUNT(_id) always returns exactly one row, so moving to the first row is enough to read the
	 * count.
	 */
	public int count(String table) {
		final String count = "COUNT (" + BaseColumns._ID + ")";
		Cursor cur = mDb.query(table, new String[] { count }, null, null, null, null, null);
		cur.moveToFirst();

		try {
			return cur.getInt(0);
		} finally {
			tryClose(cur);
		}
	}

	/**
	 * Runs onCreate for a new database file and onUpgrade when the stored version is below
	 * VERSION.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private Context mContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			ACTION_SET.setup(db);
			ACTIONS.setup(db);
			SHORTCUT.setup(db);
			RECENTS.setup(db);
			Tables.WIDGET_MANAGER.setup(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The cases have no break, so an older version runs every later step in order. From 1
			// or 2, the widget table is rebuilt, which drops its rows, then the version column is
			// added, then the flag is set. From 4, only the flag is set. Any failure while setting
			// the flag is swallowed, so the upgrade still finishes.
			switch (oldVersion) {
			case 1:
			case 2:
				Tables.WIDGET_MANAGER.drop(db);
				Tables.WIDGET_MANAGER.setup(db);
			case 3:
				SHORTCUT.updateTo4(db);
			case 4:
				try {
					SettingActivity.setOlderThenV14(mContext, true);
				} catch (Throwable e) {
				}
			}
		}
	}
}
