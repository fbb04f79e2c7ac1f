/*
 * Shows recent actions stored in OneTapDb. loadActionAsync reads them off the UI thread with
 * getRecents, appends them on the UI thread, then runs the caller's callback. getView draws each
 * action's default-theme icon and label in an item_action row.
 */
package com.mivavan.onetap.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ThemeHelper;
import com.belrolia.onetap.R;

import java.util.ArrayList;

public class RecentsActionAdapter extends ArrayAdapter<Action> {

    public RecentsActionAdapter(Context context) {
        super(context, 0, 0, new ArrayList<Action>());
    }

    /**
     * Load action from database;
     */
    public void loadActionAsync(final Runnable callback) {
        new AsyncTask<Void, Void, ArrayList<Action>>() {

            @Override
            protected ArrayList<Action> doInBackground(Void... params) {
                // The database read runs on the background thread, never on the UI thread.
                return OneTapDb.getInstance(getContext()).getRecents();
            }

            @Override
            protected void onPostExecute(ArrayList<Action> result) {
                for (Action action : result) {
                    add(action);
                }
                callback.run();
            }


        }.execute();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and its views are looked up again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_action, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.btn_notification_icon);
        TextView txt = (TextView) convertView.findViewById(R.id.btn_notification_label);
        Action action = getItem(position);
        icon.setImageDrawable(action.getIcon(getContext(), ThemeHelper.DEFAULT));
        txt.setText(action.getLabel(getContext()));
        return convertView;

    }
}
