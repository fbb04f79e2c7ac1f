/*
 * Lists contacts that have at least one phone number or email, ordered by display name, as rows
 * showing a name and a photo. loadContactAsync creates mPeoples on the UI thread and fills it from
 * the Contacts provider in the background. It then appends the result to the adapter and runs the
 * callback. loadIconAsync snapshots mPeoples, loads each photo through IconLoader, caches it in
 * the application-wide CONTACTPHOTOCACHEMAP keyed by contact id, and updates the row if it is
 * visible. getView reads that cache under the same lock and shows defaultPhoto when nothing is
 * cached.
 */
package com.mivavan.onetap.ui.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.onetap.OneTapApplication;
import com.mivavan.onetap.util.iconloader.IconLoadable;
import com.mivavan.onetap.util.iconloader.IconLoader;
import com.mivavan.onetap.util.setting.CallUtil;
import com.belrolia.onetap.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAdapter extends ArrayAdapter<ContactAdapter.People> {
    /**
     * A static map shared by every instance. All access locks on it, so readers and the loader
     * never race.
     */
    private HashMap<Long, Bitmap> iconMap = OneTapApplication.CONTACTPHOTOCACHEMAP;
    private Bitmap defaultPhoto;

    public ContactAdapter(Context context) {
        super(context, 0, 0, new ArrayList<People>());
        defaultPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_contact_photo);
    }

    /**
     * Null until loadContactAsync's onPreExecute runs. The background task fills this same list
     * and returns it, so the field and the added items are the same People objects.
     */
    private ArrayList<People> mPeoples;

    /**
     * Load contact from contentProvider;
     */
    public void loadContactAsync(final Runnable callback) {
        new AsyncTask<Void, Void, ArrayList<People>>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the list exists
                // before the background loop adds to it.
                mPeoples = new ArrayList<People>();
            }

            @Override
            protected ArrayList<People> doInBackground(Void... params) {
                // Both lists hold contact ids. Each contains call scans the whole list, so the
                // work grows with contacts times ids.
                ArrayList<Long> phones = CallUtil.getAllPhones(getContext());
                ArrayList<Long> emails = CallUtil.getAllEmails(getContext());
                // The order matters: index 0 is read as the id and index 1 as the name below.
                final String[] COLUMNS = new String[]{
                        ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
                Cursor cur = getContext().getContentResolver().
                        query(ContactsContract.Contacts.CONTENT_URI, COLUMNS, null, null, ContactsContract.Contacts.DISPLAY_NAME + " asc");
                // A null or empty cursor leaves the list empty; onPostExecute still runs the
                // callback.
                if (cur != null && cur.moveToFirst()) {
                    do {
                        long id = cur.getLong(0);
                        // keep only contacts having a phone or an email
                        if (phones.contains(id) || emails.contains(id)) {
                            People people = new People();
                            people.id = id;
                            people.name = cur.getString(1);
                            mPeoples.add(people);
                        }
                    } while (cur.moveToNext());
                }
                if (cur != null) {
                    cur.close();
                }
                // Returns mPeoples itself, not a copy.
                return mPeoples;
            }

            @Override
            protected void onPostExecute(ArrayList<People> result) {
                for (People people : result) {
                    add(people);
                }
                // Runs on the UI thread after every contact has been added.
                callback.run();
            }


        }.execute();
    }

    /**
     * Load Contact photo
     *
     * @param parentView the adapter's view
     */
    public void loadIconAsync(final AdapterView<?> parentView) {
        new IconLoader(getContext()) {
            protected void onProgressUpdate(IconLoadable.DataPair... values) {
                final People people = (People) values[0].loadable;
                final Bitmap icon = values[0].bitmap;
                if (icon != null) {
                    // add to iconMap
                    synchronized (iconMap) {
                        // The first photo cached for an id is kept.
                        if (!iconMap.containsKey(people.id))
                            iconMap.put(people.id, icon);
                    }
                    //load icon to view
                    int firstPos = parentView.getFirstVisiblePosition();
                    int lastPos = parentView.getLastVisiblePosition();
                    // People does not override equals, so this match succeeds only when the
                    // loadable is the very instance that was added.
                    int pos = getPosition(people);
                    if (pos >= firstPos && pos <= lastPos) {
                        // Child indices are relative to the first visible row, e.g. first visible
                        // 4 and pos 6 give child 2.
                        View view = parentView.getChildAt(pos - firstPos);
                        ViewHolder holder = (ViewHolder) view.getTag();
                        holder.icon.setImageBitmap(icon);
                    }
                }
            }

        }.execute(mPeoples.toArray(new People[mPeoples.size()]));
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
        final People people = getItem(position);
        holder.name.setText(people.name);
        //find icon in iconMap
        synchronized (iconMap) {
            // The long id is boxed to a Long to match the map's key type.
            Bitmap photo = iconMap.get(people.id);
            if (photo == null || (photo != null && photo.isRecycled())) {
                holder.icon.setImageBitmap(defaultPhoto);
            } else {
                holder.icon.setImageBitmap(photo);
            }
        }
        return convertView;
    }

    /**
     * One contact row. id and name are set during loadContactAsync, and loadIcon fetches the photo
     * by id.
     */
    public static class People implements IconLoadable {
        public long id;
        public String name;

        /**
         * Load contact photo
         */

        @Override
        public Bitmap loadIcon(Context context) {
            Bitmap bitmap = null;
            // Builds the contact's photo sub-path, e.g. id 42 gives the Contacts content URI
            // followed by "/42/photo".
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor cursor = context.getContentResolver().query(photoUri,
                    new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            // A null result is skipped by onProgressUpdate, so the row keeps the default photo.
            if (cursor == null) {
                return null;
            }
            try {
                // A contact with no photo yields no row or a null blob, and the method returns
                // null. decodeByteArray also returns null on bytes it cannot decode.
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
            } finally {
                // The finally block closes the cursor even if reading or decoding throws.
                cursor.close();
            }
            return bitmap;
        }
    }

    private class ViewHolder {
        TextView name;
        ImageView icon;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.btn_notification_label);
            icon = (ImageView) view.findViewById(R.id.btn_notification_icon);
        }
    }
}
