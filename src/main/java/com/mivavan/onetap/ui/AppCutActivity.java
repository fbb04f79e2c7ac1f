/*
 * Lets the user pick an installed activity and returns it as a launcher shortcut. onCreate sets
 * the locale, inflates the list, and calls loadCutPoints. loadCutPoints binds an empty list to the
 * adapter and starts LoadAppTask. The task queries PackageManager in onPreExecute and builds a
 * CutPoint per activity in the background. It publishes entries one at a time, and
 * onProgressUpdate appends them to mData on the UI thread. Tapping an entry packs it through
 * createIntent into the INSTALL_SHORTCUT-style extras, sets RESULT_OK and finishes. createShortcut
 * sends the same intent as a broadcast instead.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivavan.onetap.model.CutPoint;
import com.mivavan.onetap.ui.adapter.AppCutAdapter;
import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.Util;
import com.belrolia.onetap.R;

import java.util.ArrayList;
import java.util.List;

/***
 * Select shortcut to app
 */
public class AppCutActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final int ACTIVITY_ITEM = 200;
    protected static final int ACTIVITY_NEW_GROUP = 2;
    protected static final int ITEM_DETAIL_ACTIVITY = 1;
    protected static final int ACTIVITY_CHANGE_ICON_BUILDIN = 100;
    protected static final int ACTIVITY_CHANGE_ICON_APPS = 101;
    protected static final int ACTIVITY_CHANGE_ICON_GALLERY = 102;
    /**
     * Of these request codes, onActivityResult in this class only acts on ACTIVITY_SETUP.
     */
    protected static final int ACTIVITY_SETUP = 104;

    /**
     * This is the same list instance the adapter was built with, so additions made in
     * onProgressUpdate appear once notifyDataSetChanged is called.
     */
    protected ArrayList<CutPoint> mData;
    protected ListView mListView;
    protected AppCutAdapter mAdapter;

    /**
     * mCurCheckItem and mCurPosition are set by onItemClick just before the activity finishes.
     */
    protected CutPoint mCurCheckItem = null;

    protected int mCurPosition = 0;
    private ProgressBar mProgressLoadApps;

    /**
     * Calls made before loadCutPoints has created the adapter are ignored instead of failing.
     */
    protected void doFilter(CharSequence s) {
        if (mAdapter != null) {
            mAdapter.getFilter().filter(s);
        }
    }

    /**
     * A missing target only prints a stack trace; the user sees nothing and no result arrives.
     */
    protected void startSafelyActivity(Intent i, int code) {
        try {
            startActivityForResult(i, code);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate and setContentView, so the inflated layout uses
        // the chosen language.
        LocaleUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anycut);

        Util.setupAds(this);

        mProgressLoadApps = (ProgressBar) findViewById(R.id.progress_load_apps);
        mListView = (ListView) findViewById(R.id.list1);
        mListView.setOnCreateContextMenuListener(this);
        mListView.setOnItemClickListener(this);
        registerForContextMenu(mListView);
        loadCutPoints(savedInstanceState);

    }

    /**
     * Each call replaces both the list and the adapter and starts a new load task, so earlier
     * entries are dropped.
     */
    public void loadCutPoints(Bundle savedInstanceState) {
        mData = new ArrayList<CutPoint>();
        mAdapter = new AppCutAdapter(this, mData, this);
        mListView.setAdapter(mAdapter);
        new LoadAppTask().execute();
    }

    public static void createShortcut(Context context, CutPoint item) {
        if (item != null) {
            Intent intent = createIntent(context, item);
            // The action is set after createIntent builds the extras; installing the shortcut
            // depends on a launcher receiving this broadcast.
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVITY_SETUP:
                if (resultCode == Activity.RESULT_OK) {
                    if (mData != null) {
                        // The list is cleared before reloading, so the new task's entries do not
                        // duplicate the old ones.
                        mData.clear();
                    }
                    new LoadAppTask().execute();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void launchApp(CutPoint item) {
    }

    protected void uninstallApp(CutPoint item) {
    }

    public static Intent createIntent(Context context, CutPoint item) {
        // If createOpenShortcutIntent returns null, that null is stored as the shortcut intent
        // extra. The name and icon extras come from the CutPoint unchanged.
        Intent intent = createOpenShortcutIntent(context, item);
        Intent result = new Intent();
        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        String title = item.getName();
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        Bitmap icon = item.getIcon();
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        return result;
    }

    public static Intent createOpenShortcutIntent(Context context, CutPoint item) {
        Intent result = item.genLaunchAppIntent();
        if (result != null) {
            // NEW_TASK is needed because a shortcut starts the target from outside any task.
            // CLEAR_TOP reuses an existing instance of the activity, and EXCLUDE_FROM_RECENTS
            // keeps that launch out of the recents list.
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            result.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else
            Toast.makeText(context, "Can not create shortcut", Toast.LENGTH_SHORT).show();

        return result;
    }

    @Override
    public void onClick(View v) {

    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is read through the adapter, so it refers to the filtered list when a
        // filter is active.
        CutPoint item = mAdapter.getItem(position);
        if (item != null) {
            mCurPosition = position;
            mCurCheckItem = item;
            Intent result = AppCutActivity.createIntent(AppCutActivity.this,
                    mCurCheckItem);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    class LoadAppTask extends AsyncTask<Void, CutPoint, Void> {

        private PackageManager pm;
        private List<ResolveInfo> installedApplications;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressLoadApps.setVisibility(View.VISIBLE);
            // The query runs on the UI thread before doInBackground starts, so the background loop
            // only reads a list that is already filled.
            pm = getPackageManager();
            installedApplications = getAllResolveInfo(pm);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (ResolveInfo info : installedApplications) {
                // Any error while building one entry, including a failed label or icon load, skips
                // that entry and leaves the rest of the list intact.
                try {
                    ComponentInfo compinfo = info.activityInfo;
                    String pack = compinfo.packageName;
                    String activityName = compinfo.name;
                    if (pack != null && activityName != null) {
                        String title = compinfo.loadLabel(pm).toString();
                        CutPoint item = new CutPoint(title);
                        item.setPackage(pack);
                        item.setActivity(activityName);

                        // Get icon
                        item.setIcon(Util.getComponentIcon(AppCutActivity.this, pack, activityName));

                        // Each entry is published as soon as it is built, so the list fills in
                        // gradually instead of appearing all at once at the end.
                        publishProgress(item);
                    }
                } catch (Throwable e) {
                    continue;
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(CutPoint... values) {
            super.onProgressUpdate(values);
            if (values[0] != null) {
                mData.add(values[0]);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The spinner is hidden only after all entries have been processed.
            mProgressLoadApps.setVisibility(View.GONE);
        }

        private List<ResolveInfo> getAllResolveInfo(PackageManager pm) {
            // The intent has the MAIN action and no category, so every activity with a MAIN filter
            // matches, not only the ones shown in the launcher.
            final Intent base = new Intent(Intent.ACTION_MAIN, null);
            return pm.queryIntentActivities(base, 0);
        }

    }
}
