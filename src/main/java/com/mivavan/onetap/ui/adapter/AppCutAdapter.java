/*
 * Shows a list of CutPoint items, each row holding a name, a "package/activity" line and an icon.
 * getView either inflates cutpoint_item and caches its three child views in an ItemItemHolder
 * stored as the row's tag, or reads that holder back from a recycled row. It then hands the holder
 * and the item at that position to bindDataToView, which fills in the text and the image.
 */
package com.mivavan.onetap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.onetap.model.CutPoint;
import com.belrolia.onetap.R;

import java.util.ArrayList;

public class AppCutAdapter extends ArrayAdapter<CutPoint> {

    protected LayoutInflater mInflater;

    public AppCutAdapter(Context context, ArrayList<CutPoint> data,
                         View.OnClickListener onClicklister) {
        super(context, 0, 0, data);
        mInflater = LayoutInflater.from(context);
    }

    public static class ItemItemHolder {
        public TextView mName;
        public ImageView mIcon;
        public TextView mPackage;
    }

    public View getView(int position, View v, ViewGroup parent) {
        final ItemItemHolder holder;
        // Only a freshly inflated row lacks a tag, so the lookups by id run once per row view
        // rather than once per bind.
        if (v == null) {
            v = mInflater.inflate(R.layout.cutpoint_item, null);

            holder = new ItemItemHolder();

            holder.mIcon = (ImageView) v.findViewById(R.id.item_icon);
            holder.mName = (TextView) v.findViewById(R.id.item_name);
            holder.mPackage = (TextView) v.findViewById(R.id.item_package);

            v.setTag(holder);
        } else {
            holder = (ItemItemHolder) v.getTag();
        }

        final CutPoint data = getItem(position);

        bindDataToView(holder, data);

        return v;
    }

    public void bindDataToView(ItemItemHolder holder, CutPoint data) {
        holder.mName.setText(data.getName());

        // The package prefix is stripped from the activity, so package "com.a" with activity
        // "com.a.Main" is shown as "com.a/.Main"; an empty activity skips the replace.
        String activity = data.getActivity();
        if (!TextUtils.isEmpty(activity))
            activity = activity.replace(data.getPackage(), "");
        holder.mPackage.setText(data.getPackage() + "/"
                + activity);

        final Bitmap icon = data.getIcon();
        // A CutPoint without a bitmap falls back to the platform's default activity icon, so a
        // reused row never keeps the previous item's image.
        if (icon == null)
            holder.mIcon.setImageDrawable(getContext().getPackageManager()
                    .getDefaultActivityIcon());
        else
            holder.mIcon.setImageBitmap(icon);
    }

}
