/*
 * Lists launchable apps (ACTION_MAIN with CATEGORY_LAUNCHER), sorted by label, as rows with a name
 * and an icon. loadAppAsync queries the package manager off the UI thread, then on the UI thread
 * stores the result in mApps, appends it to the adapter and runs the caller's callback.
 * loadIconAsync must come after that, because it snapshots mApps. It loads icons through
 * IconLoader, puts each one into the application-wide APPICONCACHEMAP keyed by "package/class",
 * and pushes it into the row if that row is on screen. getView reads the same map under the same
 * lock and shows defaultIcon until an icon is cached.
 */
package com.mivavan.onetap.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.onetap.OneTapApplication;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.iconloader.IconLoadable;
import com.mivavan.onetap.util.iconloader.IconLoader;
import com.belrolia.onetap.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppListAdapter.App> {

    /**
     * Stays null until the first loadAppAsync reaches onPostExecute; loadIconAsync depends on it
     * being set.
     */
    protected ArrayList<App> mApps;
    /**
     * A static map shared by every adapter instance. Readers and writers all lock on it, so an
     * icon loaded once is reused by later lists.
     */
    private HashMap<String, Bitmap> iconMap = OneTapApplication.APPICONCACHEMAP;
    private Bitmap defaultIcon;

    public AppListAdapter(Context context) {
        super(context, 0, 0, new ArrayList<App>());
        defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_app);

    }

    /**
     * Items are appended to whatever the adapter already holds. The callback runs on the UI thread
     * once all of them have been added.
     */
    public void loadAppAsync(final Runnable callback) {
        new AsyncTask<Void, Void, ArrayList<App>>() {
            @Override
            protected ArrayList<App> doInBackground(Void... params) {
                // Each load fills its own list, so two loads running at once never share one.
                ArrayList<App> apps = new ArrayList<App>();
                PackageManager pm = getContext().getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Each launcher activity gives one App, so an app with two launcher entries shows
                // up twice, each with its own componentName.
                List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
                for (ResolveInfo appInfo : pkgAppsList) {
                    App app = new App(appInfo.activityInfo.packageName, appInfo.activityInfo.name, appInfo.activityInfo.loadLabel(pm).toString());
                    apps.add(app);
                }
                // AppSorter uses String.compareTo, so the order is case-sensitive: "Zed" sorts
                // before "apple" because uppercase letters have lower code points.
                Collections.sort(apps, new App.AppSorter());
                return apps;
            }

            protected void onPostExecute(ArrayList<App> result) {
                // mApps is replaced on the UI thread before the callback, so loadIconAsync uses
                // the list from the latest load.
                mApps = result;
                for (App app : result) {
                    add(app);
                }
                callback.run();
            }


        }.execute();
    }

    /**
     * Precondition: loadAppAsync has completed, otherwise mApps is null. Only the apps in mApps at
     * the moment of this call are loaded.
     */
    public void loadIconAsync(final AdapterView<?> parentView) {
        new IconLoader(getContext()) {
            // onProgressUpdate runs on the UI thread, so touching the list views here is allowed;
            // only the first pair of each update is read.
            protected void onProgressUpdate(IconLoadable.DataPair... values) {
                final App app = (App) values[0].loadable;
                final Bitmap icon = values[0].bitmap;
                if (icon != null) {
                    // add to iconMap
                    synchronized (iconMap) {
                        // The first icon cached for a component is kept, and later loads never
                        // overwrite it.
                        if (!iconMap.containsKey(app.componentName))
                            iconMap.put(app.componentName, icon);
                    }
                    //load icon to view
                    int firstPos = parentView.getFirstVisiblePosition();
                    int lastPos = parentView.getLastVisiblePosition();
                    // getPosition relies on App.equals, so any App with the same componentName
                    // finds the adapter's row.
                    int pos = getPosition(app);
                    if (pos >= firstPos && pos <= lastPos) {
                        // Child indices count from the first visible row: with rows 10 to 15 on
                        // screen, item 12 is child 2.
                        View view = parentView.getChildAt(pos - firstPos);
                        ViewHolder holder = (ViewHolder) view.getTag();
                        // The holder was attached as the tag in getView.
                        holder.icon.setImageBitmap(icon);
                    }
                }
            }

        }.execute(mApps.toArray(new App[mApps.size()]));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_action, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final App app = getItem(position);
        holder.name.setText(app.name);
        // Locks the same map the icon loader writes to.
        synchronized (iconMap) {
            Bitmap appIcon = iconMap.get(app.componentName);
            // A recycled bitmap cannot be drawn, so it is treated as absent and the default icon
            // is shown.
            if (appIcon == null || (appIcon != null && appIcon.isRecycled())) {
                holder.icon.setImageBitmap(defaultIcon);
            } else {
                holder.icon.setImageBitmap(appIcon);
            }
        }
        return convertView;
    }

    /**
     * One launchable or shortcut-capable activity. It can be passed through a Parcel and can load
     * its own icon for IconLoader.
     */
    public static class App implements Parcelable, IconLoadable {
        public final String pkg;
        public final String clazz;
        public final String name;
        /**
         * Built in the constructor as pkg + "/" + clazz, e.g. "com.a/com.a.Main". It is never
         * parceled and is rebuilt on read, and it serves as both the cache key and the equality
         * key.
         */
        final String componentName;

        public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
            @Override
            public App createFromParcel(final Parcel in) {
                // The constructor's argument order pkg, clazz, name must match the order
                // writeToParcel writes them.
                return new App(in.readString(), in.readString(), in.readString());
            }

            @Override
            public App[] newArray(final int size) {
                return new App[size];
            }
        };

        public App(String pkg, String clazz, String name) {
            this.pkg = pkg;
            this.clazz = clazz;
            this.name = name;
            this.componentName = pkg + "/" + clazz;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // same order as read by CREATOR
            dest.writeString(pkg);
            dest.writeString(clazz);
            dest.writeString(name);

        }

        @Override
        public Bitmap loadIcon(Context context) {
            // Runs on IconLoader's background work, never in getView.
            return Util.getComponentIcon(context, this.pkg, this.clazz);
        }

        public static class AppSorter implements Comparator<App> {
            @Override
            public int compare(App lhs, App rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;
            if (o instanceof App)
                return ((App) o).componentName.equals(this.componentName);
            return super.equals(o);
        }

    }

    /**
     * Caches the label and icon views of an item_action row so that recycling skips findViewById.
     */
    private class ViewHolder {
        TextView name;
        ImageView icon;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.btn_notification_label);
            icon = (ImageView) view.findViewById(R.id.btn_notification_icon);
        }
    }

}
