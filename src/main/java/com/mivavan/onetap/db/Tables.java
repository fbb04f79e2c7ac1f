/*
 * Defines the table and column names of the database, each in its own nested class. Each class has
 * a setup method that creates its table if it is missing; DatabaseHelper.onCreate calls them all.
 * Two helpers serve upgrades: WIDGET_MANAGER.drop and SHORTCUT.updateTo4. ACTION_SET also turns a
 * query row back into an ActionSet by column position, which ties its COLUMNS order to populate.
 */
package com.mivavan.onetap.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.BaseColumns;

import com.mivavan.onetap.model.ActionSet;

public interface Tables {
	
	/**
	 * Maps an app widget id to the action set it shows and its size. notification_id holds an
	 * action set _id.
	 */
	public static class WIDGET_MANAGER implements BaseColumns {
		public static final String WIDGET_ID = "widget_id";
		public static final String NOTIFICATION_ID = "notification_id";
		public static final String WIDGET_SIZE = "widget_size";
		public static final String TABLE = "WidgetTbl";

		public static void setup(SQLiteDatabase db) {
			db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s INTEGER)",
					TABLE, _ID, WIDGET_ID, NOTIFICATION_ID, WIDGET_SIZE));
		}
		
		/**
		 * Discards every widget binding. The upgrade path calls it right before setup recreates
		 * the table.
		 */
		public static void drop(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS "+TABLE);
		}
	}

	/**
	 * Each row holds one flattened action. A higher _id means a more recent use.
	 */
	public static class RECENTS implements BaseColumns {
		public static final String DATA = "data";
		public static final String TABLE = "RecentTbl";

		public static void setup(SQLiteDatabase db) {
			db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT)",
					TABLE, _ID, DATA));
		}
	}

	/**
	 * data holds the marshalled intent bytes, and version holds the SDK level they were written
	 * under.
	 */
	public static class SHORTCUT implements BaseColumns {

		public static final String NAME = "name";
		public static final String DATA = "data";
		public static final String VERSION = "version";
		public static final String ICON = "icon";
		public static final String TABLE = "ShortcutTbl";

		public static void setup(SQLiteDatabase db) {
			db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT,%s BLOB, %s BLOB, %s INTEGER)",
					TABLE, _ID, NAME, DATA, ICON, VERSION));
		}
		
		/**
		 * Existing rows take the SDK level of the device at upgrade time as their default. This
		 * lets them pass the same-level check in getShortcutIntent while that level stays the
		 * same.
		 */
		public static void updateTo4(SQLiteDatabase db) {
			db.execSQL(String.format("ALTER TABLE %s\tADD %s INTEGER DEFAULT(%d)", 
					TABLE, VERSION ,Build.VERSION.SDK_INT));
		}
	}

	/**
	 * One row per action. set_id refers to the owning ActionSetTbl _id, and data holds the
	 * flattened action.
	 */
	public static class ACTIONS implements BaseColumns {
		public static final String SET_ID = "set_id";
		public static final String DATA = "data";
		public static final String TABLE = "ActionTbl";

		public static void setup(SQLiteDatabase db) {
			db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT)",
					TABLE, _ID, SET_ID, DATA));
		}

	}

	public static class ACTION_SET implements BaseColumns {

		public static final String ACTIVED = "is_actived";
		public static final String TICKER_ICON = "ticker_icon";
		public static final String BACKGROUND = "background";
		public static final String DIVIDER = "devider";
		public static final String ICON_SET = "icon_set";
		public static final String TEXT_COLOR = "text_color";
		public static final String TEXT_VIBILITY = "text_vibility";

		public static final String TABLE = "ActionSetTbl";

		/**
		 * populate reads by position, so this order must match the indices used there.
		 */
		public static final String[] COLUMNS = new String[] { _ID, ACTIVED, TICKER_ICON, BACKGROUND, DIVIDER, ICON_SET, TEXT_COLOR, TEXT_VIBILITY };

		public static void setup(SQLiteDatabase db) {
			db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER,"
					+ "%s INTEGER, %s INTEGER)",
					TABLE, _ID, ACTIVED, TICKER_ICON, BACKGROUND, DIVIDER, ICON_SET, TEXT_COLOR, TEXT_VIBILITY));
		}

		/**
		 * The cursor must be positioned on a row selected with COLUMNS. Active is true only when
		 * the stored value is 1.
		 */
		public static ActionSet populate(Cursor cur) {
			ActionSet set = new ActionSet();
			set.setId(cur.getLong(0));
			set.setActived(cur.getInt(1) == 1);
			set.setTickerType(cur.getInt(2));
			set.setBackground(cur.getString(3));
			set.setDivider(cur.getInt(4));
			set.setIconSet(cur.getInt(5));
			set.setTextColor(cur.getInt(6));
			set.setTextVisibility(cur.getInt(7));

			return set;
		}

	}

}
