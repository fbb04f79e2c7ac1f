/*
 * Holds an ordered list of Actions together with the display settings of one notification bar, and
 * carries both across a Parcel. writeToParcel stores the scalar settings first, then a count and
 * each action's flattened string. readFromParcel, reached through CREATOR, reads them back in the
 * same order and rebuilds each action with Action.Helper.unflatten.
 */
package com.mivavan.onetap.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivavan.onetap.CONST;
import com.belrolia.onetap.R;

import java.util.ArrayList;

/**
 * Contain a list of cut-points
 * 
 *
 */
public class ActionSet extends ArrayList<Action> implements
		Parcelable, CONST {
	private static final long serialVersionUID = 1L;
	private int tickerType = TICKER_TRANSPARENT;
	private int iconSet = ICON_DARK_LIGHT;
	/**
	 * Name of a drawable resource, not an id; getBgResId resolves it at runtime against this
	 * package.
	 */
	private String background = "notification_bg_blue_arch";
	private int divider = DIVIDER_NONE;
	private int textColor = 0xffeeeeee;
	private int textVisibility = TEXT_DEPEND_ON;
	private int iconRefreshFrequency =  30000;
	/**
	 * Stays -1 until setId assigns a value.
	 */
	private long id = -1;
	private boolean isActived = true;
	public boolean isActived() {
		return isActived;
	}

	public void setActived(boolean isActived) {
		this.isActived = isActived;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTickerType() {
		return tickerType;
	}

	public void setTickerType(int tickerType) {
		this.tickerType = tickerType;
	}

	public int getBgResId(Context context) {
		try {
			Resources res = context.getResources();
			// getIdentifier returns 0 when no drawable has that name, so an unknown name yields 0;
			// the dark-noise fallback is used only if the lookup throws.
			return res.getIdentifier(background, "drawable", context.getPackageName());
		}catch (Exception e) {
			e.printStackTrace();
			return  R.drawable.notification_bg_dark_noise;
		}
		
		
	}
	
	

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		// A null or empty name, for example a null string read from a parcel, becomes
		// "notification_bg_dark_noise", not the field's initial blue-arch default.
		if(TextUtils.isEmpty(background))
			this.background = "notification_bg_dark_noise";
		else
			this.background = background;
	}

	public int getIconSet() {
		return iconSet;
	}

	public void setIconSet(int iconSet) {
		this.iconSet = iconSet;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextVisibility() {
		return textVisibility;
	}

	public void setTextVisibility(int textVisibility) {
		this.textVisibility = textVisibility;
	}

	public int getDivider() {
		return divider;
	}

	public void setDivider(int divider) {
		this.divider = divider;
	}

	public int getIconRefreshFrequency() {
		return iconRefreshFrequency;
	}

	public void setIconRefreshFrequency(int iconRefreshFrequency) {
		this.iconRefreshFrequency = iconRefreshFrequency;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
		// A Parcel has no field names, so these reads must match writeToParcel's write order
		// exactly; adding a setting means changing both methods in the same position.
		setId(in.readLong());
		setActived(in.readInt() == 1);
		
		setTickerType(in.readInt());
		setBackground(in.readString());
		setDivider(in.readInt());
		setIconSet(in.readInt());
		setTextColor(in.readInt());
		setTextVisibility(in.readInt());
		setIconRefreshFrequency(in.readInt());
		
		
		// The count precedes the strings. An unrecognised scheme makes unflatten return null, and
		// that null is still added as an element.
		int size = in.readInt();
		for(int i = 0; i < size; i++) {
			Action action = Action.Helper.unflatten(in.readString());
			add(action);
		}
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		// The boolean travels as an int, 1 or 0, and readFromParcel treats only 1 as true.
		dest.writeInt(isActived ? 1 : 0);
		
		dest.writeInt(tickerType);
		dest.writeString(background);
		dest.writeInt(divider);
		dest.writeInt(iconSet);
		dest.writeInt(textColor);
		dest.writeInt(textVisibility);
		dest.writeInt(iconRefreshFrequency);
		
		// The size goes first so the reader knows how many flattened strings follow.
		dest.writeInt(this.size());
		for(Action action : this)
			dest.writeString(action.flatten());
		
	}
	public static final Parcelable.Creator<ActionSet> CREATOR = new Creator<ActionSet>() {

		@Override
		public ActionSet createFromParcel(Parcel source) {
			// The new set starts with the field defaults, and readFromParcel then overwrites every
			// one of them.
			ActionSet cutpoints = new ActionSet();
			cutpoints.readFromParcel(source);
			return cutpoints;
		}

		@Override
		public ActionSet[] newArray(int size) {
			return new ActionSet[size];
		}
	};

}
