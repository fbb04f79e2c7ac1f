package com.mivavan.onetap.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CutPoint class is used to store information about an installed application.
 */
public class CutPoint implements Parcelable {
    private String mName;
    private String mPackage;
    private Bitmap mIcon;
    private String mActivity;
  

    public CutPoint(String label) {
        mName = label;
    	}
    /**
     * The clone gets name, icon and activity but not the package, which stays null. The icon
     * bitmap is shared, not duplicated.
     */
    public CutPoint clone() {
        CutPoint clone = new CutPoint(mName);
        clone.mIcon = mIcon;
        clone.mActivity = mActivity;
        return clone;
    }

    /**
     * return the package of the application
     */
    public final String getPackage() {
        return mPackage;
    }
    /**
     * Set the package of the application
     */
    public final void setPackage(String packageName) {
        this.mPackage = packageName;
    }

    /**
     * return the name of the application
     */
    public final String getName() {
        return mName;
    }
    /**
     * Set the name of the application
     */
    public final void setName(String name) {
        this.mName = name;
    }

    /**
     * return the icon associated with the application
     */
    public final Bitmap getIcon() {
        return mIcon;
    }

    /**
     * Set the icon of the application
     * 
     * @param icon
     */
    public final void setIcon(Bitmap icon) {
        this.mIcon = icon;
    }

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Read order must match writeToParcel: activity, package, name, icon.
	 */
	protected CutPoint(Parcel in) {
		mActivity = in.readString();
		mPackage = in.readString();
		mName = in.readString();
		mIcon = in.readParcelable(Bitmap.class.getClassLoader());
		
    }
	@Override
	public void writeToParcel(Parcel par, int flags) {
		par.writeString(mActivity);
		par.writeString(mPackage);
		par.writeString(mName);
		// Bitmap implements Parcelable; a null icon is written as null and reads back as null.
		par.writeParcelable(mIcon, 0);
	}
	
	public String getActivity() {
		return mActivity;
	}
	public void setActivity(String mActivity) {
		this.mActivity = mActivity;
	}
	public static final Creator<CutPoint>
		CREATOR = new Creator<CutPoint>() {
	        public CutPoint createFromParcel(Parcel in) {
	            return new CutPoint(in);
	        }
	        public CutPoint[] newArray(int size) {
	            return new CutPoint[size];
	        }
    };
    
    public String toString() {
    	return mName + " " + mPackage + " " + mActivity;
    }
	
	/**
	 * Needs both package and activity set. Starts the launcher activity in a new task.
	 */
	public Intent genLaunchAppIntent() {
		Intent i = new Intent(Intent.ACTION_MAIN);
       i.addCategory(Intent.CATEGORY_LAUNCHER);
       i.setComponent(new ComponentName(this.getPackage(), this.getActivity()));
       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       return i;
	}
}
