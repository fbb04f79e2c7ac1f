/*
 * Shares AppListAdapter's rows, icon cache and loadIconAsync, but lists activities that answer
 * ACTION_CREATE_SHORTCUT instead of launcher entries. Only the loading step is overridden, and it
 * keeps the same order of work: query off the UI thread, sort by label, then set mApps, append and
 * run the callback on the UI thread.
 */
package com.mivavan.onetap.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutAdapter extends AppListAdapter {

    public ShortcutAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadAppAsync(final Runnable callback) {
        new AsyncTask<Void, Void, ArrayList<App>>() {
            @Override
            protected ArrayList<App> doInBackground(Void... params) {
                // Its own list, as in AppListAdapter.
                ArrayList<App> apps = new ArrayList<App>();
                // No category is added, so every activity that handles the create-shortcut action
                // is matched.
                Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                PackageManager pm = getContext().getPackageManager();
                List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(shortcutIntent, 0);

                for (ResolveInfo appInfo : pkgAppsList) {
                    App app = new App(appInfo.activityInfo.packageName, appInfo.activityInfo.name, appInfo.activityInfo.loadLabel(pm).toString());
                    apps.add(app);
                }
                // Case-sensitive label order, the same as AppSorter gives in AppListAdapter.
                Collections.sort(apps, new App.AppSorter());
                return apps;

            }

            @Override
            protected void onPostExecute(ArrayList<App> result) {
                // Replaced before the callback so loadIconAsync uses this result.
                mApps = result;
                for (App app : result) {
                    add(app);
                }
                // Runs only after every shortcut has been added, so loadIconAsync can be started
                // from it.
                callback.run();
            }


        }.execute();
    }


}
