/*
 * Drives the notification design editor. setup binds six option lists, four ListViews and two
 * Spinners found in the activity, to adapters that also act as their own click or selection
 * listeners, and wires five tab buttons to a Workspace of screens. load then copies one
 * ActionSet's stored design values into each adapter's selectedPos, so setup must run first. When
 * the user picks an option, the adapter records the position, maps it back to a stored value and
 * reports it through OnDesignChangedCallback with a ThemeHelper key. Each adapter relies on a
 * fixed array or switch whose order must match its displayed rows, and falls back to a default
 * when nothing is selected.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.ui.view.Workspace;
import com.belrolia.onetap.R;

public class NotificationDesignSetup implements CONST, View.OnClickListener,
		Workspace.OnScreenChangeListener {
	
    /**
     * Base for the two Spinner adapters: rows show each item's toString, and the spinner's current
     * position is mirrored into selectedPos, with -1 when the spinner reports nothing selected.
     */
    private static abstract class SpinnerAdapter<E> extends ArrayAdapter<E> implements AdapterView.OnItemSelectedListener{

    	/**
    	 * Position of the chosen row, or -1; subclasses translate it to a stored value in
    	 * getSelected.
    	 */
    	protected int selectedPos=-1;
    	
		public SpinnerAdapter(Context context, E[] objects) {
			// Resource ids are passed as 0 because both getView and getDropDownView are
			// overridden, so ArrayAdapter never inflates its own row layout.
			super(context, 0, 0, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if( convertView == null){
				// The inflated root itself is cast to TextView below, so list_item_single_text
				// must have a TextView as its root. A recycled convertView is reused and only its
				// text replaced.
				convertView=LayoutInflater.from(getContext()).inflate(R.layout.list_item_single_text, null);
			}
			((TextView)convertView).setText(getItem(position).toString());
			return convertView;
		}
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if( convertView == null){
				convertView=LayoutInflater.from(getContext()).inflate(R.layout.list_item_single_text, null);
			}
			((TextView)convertView).setText(getItem(position).toString());
			return convertView;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			selectedPos = position;
			
		}


		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			selectedPos=-1;
		}
		
    }
    
	/**
	 * Base for the four ListView adapters: a click moves the checkmark by storing the position and
	 * redrawing. Subclasses override onItemClick, call this first, then report getSelected to the
	 * callback, so the callback fires even when the same row is clicked again.
	 */
	private static abstract class Adapter<E> extends ArrayAdapter<E> implements AdapterView.OnItemClickListener {
		/**
		 * Index of the checked row; -1 leaves every row unchecked and makes getSelected return the
		 * subclass default.
		 */
		protected int selectedPos=-1;
		public Adapter(Context context,E[] objects){
			super(context, 0,0,objects);
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Redrawing only on a real change avoids rebinding every visible row when the checked
			// row is tapped again.
			if( selectedPos != position){
				selectedPos=position;
				notifyDataSetChanged();
			}
		}
	}
	
    
	/**
	 * Receives each change as a ThemeHelper key plus its value.
	 */
	private OnDesignChangedCallback mCallback;
	private NotificationIconAdapter mIconAdapter;
	private BackgroundAdapter mBgAdapter;
	private IconSetAdapter mIconSetAdapter;
	private textColorAdapter mTextColorAdapter;
	private TextVibilityAdapter mTextVisibilityAdapter;
	private DividerAdapter mDividerAdapter;
	private Spinner mDividerSpinner;
	private Spinner mTextVisibilitySpinner;
	private Activity mActivity;
	private Workspace mCustomizeWorkspace;

	/**
	 * Must run before load, since load dereferences the adapters and spinners created here. Views
	 * are looked up by id in the activity, so its content view must already be set and hold all of
	 * these ids; a missing id yields a null view and the calls below throw.
	 */
	public void setup(NotificationSetupActivity activity,OnDesignChangedCallback callback) {
		mActivity=activity;
		mCallback=callback;
		mIconAdapter=new NotificationIconAdapter(mActivity);
		mBgAdapter=new BackgroundAdapter(mActivity);
		mIconSetAdapter=new IconSetAdapter(mActivity);
		mTextColorAdapter=new textColorAdapter(mActivity);
		mTextVisibilityAdapter=new TextVibilityAdapter(mActivity);
		mDividerAdapter=new DividerAdapter(mActivity);
		
		ListView listIcon=(ListView) mActivity.findViewById(R.id.list_notification_icon);
		ListView listBackground=(ListView) mActivity.findViewById(R.id.list_notification_bg);
		ListView listIconSet=(ListView) mActivity.findViewById(R.id.list_notification_icon_set);
		ListView listTextColor=(ListView) mActivity.findViewById(R.id.list_text_color);
		mTextVisibilitySpinner=(Spinner) mActivity.findViewById(R.id.spin_text_visibility);
		mDividerSpinner=(Spinner) mActivity.findViewById(R.id.spin_divider);
		
		listIcon.setAdapter(mIconAdapter);
		listBackground.setAdapter(mBgAdapter);
		listIconSet.setAdapter(mIconSetAdapter);
		listTextColor.setAdapter(mTextColorAdapter);
		mTextVisibilitySpinner.setAdapter(mTextVisibilityAdapter);
		mDividerSpinner.setAdapter(mDividerAdapter);
		
		// Each adapter is also its own list's listener, so its selectedPos and the callback stay
		// in step with user taps.
		listIcon.setOnItemClickListener(mIconAdapter);
		listBackground.setOnItemClickListener(mBgAdapter);
		listIconSet.setOnItemClickListener(mIconSetAdapter);
		listTextColor.setOnItemClickListener(mTextColorAdapter);
		mTextVisibilitySpinner.setOnItemSelectedListener(mTextVisibilityAdapter);
		mDividerSpinner.setOnItemSelectedListener(mDividerAdapter);
		
		mCustomizeWorkspace = (Workspace) mActivity.findViewById(R.id.workspace_notification_customize);
		// Screen changes keep the tab buttons' selected state in step with the visible page.
		mCustomizeWorkspace.setOnScreenChangeListener(this);
		
		mActivity.findViewById(R.id.btn_background).setOnClickListener(this);		
		mActivity.findViewById(R.id.btn_icon_set).setOnClickListener(this);		
		mActivity.findViewById(R.id.btn_text).setOnClickListener(this);		
		mActivity.findViewById(R.id.btn_status_icon).setOnClickListener(this);		
		mActivity.findViewById(R.id.btn_other_design).setOnClickListener(this);		
	}
	
	/**
	 * Turns stored values into row positions. The list adapters may receive -1 for an unknown
	 * value, which leaves no row checked; the spinner adapters map unknown values to position 0,
	 * so setSelection never gets -1.
	 */
	public void load( ActionSet notification){
		mIconAdapter.selectedPos=mIconAdapter.indexOf(notification.getTickerType());
		mBgAdapter.selectedPos=mBgAdapter.indexOf(notification.getBackground());
		mIconSetAdapter.selectedPos=mIconSetAdapter.indexOf(notification.getIconSet());
		mTextColorAdapter.selectedPos=mTextColorAdapter.indexOf(notification.getTextColor());
		mTextVisibilityAdapter.selectedPos=mTextVisibilityAdapter.indexOf(notification.getTextVisibility());
		mDividerAdapter.selectedPos=mDividerAdapter.indexOf(notification.getDivider());
		
		// List rows draw the check from selectedPos in getView, so they must be redrawn; spinners
		// are moved with setSelection instead.
		mIconAdapter.notifyDataSetChanged();
		mBgAdapter.notifyDataSetChanged();
		mIconSetAdapter.notifyDataSetChanged();
		mTextColorAdapter.notifyDataSetChanged();
		mTextVisibilitySpinner.setSelection(mTextVisibilityAdapter.selectedPos);
		mDividerSpinner.setSelection(mDividerAdapter.selectedPos);
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private static class IconViewHolder{
		TextView label;
		ImageView icon;
		View selected;
	}
	/**
	 * Rows are the labels from arr_notification_icons; position i is paired with TYPEIDS[i] both
	 * for the icon drawn and the value reported, so the two must line up one to one; a longer
	 * string array would index past TYPEIDS in getView.
	 */
	private class NotificationIconAdapter extends
			Adapter<String> {
		
		public NotificationIconAdapter(Context context) {
			super(context,context.getResources().getStringArray(R.array.arr_notification_icons));
		}

		// ticker type ids, in the order of arr_notification_icons
		private int[] TYPEIDS={
			TICKER_APP_ICON,
			TICKER_TRANSPARENT,
			TICKER_ORB_RED,
			TICKER_ORB_GREEN,
			TICKER_ORB_BLUE,
			TICKER_BATTERY,
			TICKER_BATTERY_BLACK,
			TICKER_BATTERY_BLUE,
			TICKER_BATTERY_GREEN,
			TICKER_MEMORY,
			TICKER_UNREAD_SMS,
			TICKER_DAY,
			TICKER_MONTH,
			TICKER_DAY_OF_WEEK,
		};
		/**
		 * Linear search from ticker type to row, returning the first matching index or -1 when the
		 * type isn't listed.
		 */
		public int indexOf(int iconType){
			for( int i=0;i<TYPEIDS.length;i++){
				if( TYPEIDS[i]== iconType)return i;
			}
			return -1;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IconViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_notification_icon, null);

				holder = new IconViewHolder();
				holder.label=(TextView)convertView.findViewById(R.id.text_notification_label);
				holder.icon=(ImageView)convertView.findViewById(R.id.img_notification_icon);
				holder.selected=convertView.findViewById(R.id.img_checked);
				convertView.setTag(holder);
			}else{
				holder = (IconViewHolder) convertView.getTag();
			}
			
			// The icon comes from ThemeHelper for the type, while the label comes from the string
			// resource at the same position.
			holder.icon.setImageResource(ThemeHelper.getTickerIcon(
					getContext(), TYPEIDS[position]));
			holder.label.setText(getItem(position));
			// Visibility is set both ways because a recycled row may still show the check from
			// another position; INVISIBLE rather than GONE keeps the row layout the same.
			holder.selected.setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 super.onItemClick(parent, view, position, id);
			 // Reported under ThemeHelper.STATUS_ICON as a boxed int.
			 mCallback.onChanged(ThemeHelper.STATUS_ICON, getSelected());
		}

		public int getSelected() {
			// Falls back to TICKER_APP_ICON when no row is checked, for example after load met an
			// unknown type.
			return selectedPos != -1 ? TYPEIDS[selectedPos] : TICKER_APP_ICON;
		}
		
	}

	private static class BgViewHolder{
		View bg,selected;
	}
	
	/**
	 * Drawables shown for each background row; entry i must describe the same background as
	 * bgName[i], since rows are drawn from this array but the stored value comes from bgName. Both
	 * hold 18 entries.
	 */
	private static Integer[] bgResId={
			R.drawable.transparent_indic,
			R.drawable.notification_bg_white,
			R.drawable.notification_bg_black,
			R.drawable.notification_bg_black_light,
			R.drawable.notification_bg_dark_noise,
			R.drawable.notification_bg_rainbow_line,
			R.drawable.notification_bg_nami,
			R.drawable.notification_bg_hixs,
			R.drawable.notification_bg_metal,
			R.drawable.notification_bg_black_hex,
			R.drawable.notification_bg_blue_arch,
			R.drawable.notification_bg_gear,
			R.drawable.notification_bg_wood,
			R.drawable.notification_bg_floral_2,
			R.drawable.notification_bg_floral_3,
			
			R.drawable.notification_bg_cloud,
			R.drawable.notification_bg_sub_pink,
			R.drawable.notification_bg_red_hex
	};	
	
	/**
	 * Names stored in the ActionSet for each background, in the same order as bgResId.
	 */
	private static String[] bgName={
			"notification_bg_transparent",
			"notification_bg_white",
			"notification_bg_black",
			"notification_bg_black_light",
			"notification_bg_dark_noise",
			"notification_bg_rainbow_line",
			"notification_bg_nami",
			"notification_bg_hixs",
			"notification_bg_metal",
			"notification_bg_black_hex",
			"notification_bg_blue_arch",
			"notification_bg_gear",
			"notification_bg_wood",
			"notification_bg_floral_2",
			"notification_bg_floral_3",
			"notification_bg_cloud",
			"notification_bg_sub_pink",
			"notification_bg_red_hex",
	};
	/**
	 * Items are drawable ids, so getItem returns the resource that paints each row's preview,
	 * while selection is saved and restored by name.
	 */
	private class BackgroundAdapter extends Adapter<Integer>{
		
		public BackgroundAdapter(Context context) {
			super(context, bgResId);
		}
		
		/**
		 * Matches with equals on bgName, so a null name gives -1 rather than an exception; an
		 * unknown name also gives -1 and no checked row.
		 */
		public int indexOf(String bg){
			for(int i=0;i<bgName.length;i++){
				if( bgName[i].equals(bg))return i;
			}
			return -1;
		}


		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BgViewHolder holder;
			if( convertView == null){
				convertView=LayoutInflater.from(getContext()).inflate(R.layout.list_item_notification_bg, null);
				
				holder=new BgViewHolder();
				holder.bg=convertView.findViewById(R.id.view_notification_bg);
				holder.selected=convertView.findViewById(R.id.img_checked);
				
				convertView.setTag(holder);
			}else{
				holder = (BgViewHolder) convertView.getTag();
			}
			
			// Setting the drawable as the preview view's background shows the notification
			// backdrop itself in the row.
			holder.bg.setBackgroundResource(getItem(position));
			holder.selected.setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
			
			return convertView;
		}
		
		public String getSelected(){
			// With no row checked the default is the dark-noise name, which sits at index 4, so
			// the reported value is one that load can find again.
			return selectedPos==-1?"notification_bg_dark_noise":bgName[selectedPos];
		}
		
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 super.onItemClick(parent, view, position, id);
			 // Background is the only setting reported as a String rather than an int.
			 mCallback.onChanged(ThemeHelper.BACKGROUND, getSelected());
		}

	}
	
	/**
	 * Icon-set ids in row order; they are also the adapter's items, which getView hands to
	 * IconSetViewHolder.set.
	 */
	private static  Integer[] ICONSETS={
		ICON_LIGHT_BLUE,
		ICON_DARK_BLUE,
		ICON_LIGHT_RED,
		ICON_DARK_RED,
		ICON_LIGHT_DARK,
		ICON_DARK_LIGHT,
	};
	private static class IconSetViewHolder{
		ImageView setting_off,setting_on,call;
		View selected;
		
		/**
		 * Chooses the off, on and call previews for one icon set; a type without a case leaves
		 * whatever images a recycled row already had.
		 */
		public void set(int type){
			switch(type){
			case ICON_LIGHT_BLUE:
				setting_off.setImageResource(R.drawable.action_wifi);
				setting_on.setImageResource(R.drawable.action_wifi_blue);
				call.setImageResource(R.drawable.action_call_blue);
				break;
			case ICON_DARK_BLUE:
				setting_off.setImageResource(R.drawable.action_wifi_gray);
				setting_on.setImageResource(R.drawable.action_wifi_blue);
				call.setImageResource(R.drawable.action_call_blue);
				break;
			case ICON_LIGHT_RED:
				setting_off.setImageResource(R.drawable.action_wifi);
				setting_on.setImageResource(R.drawable.action_wifi_red);
				call.setImageResource(R.drawable.action_call_red);
				break;
			case ICON_DARK_RED:
				setting_off.setImageResource(R.drawable.action_wifi_gray);
				setting_on.setImageResource(R.drawable.action_wifi_red);
				call.setImageResource(R.drawable.action_call_red);
				break;
			case ICON_LIGHT_DARK:
				setting_off.setImageResource(R.drawable.action_wifi);
				setting_on.setImageResource(R.drawable.action_wifi_gray);
				call.setImageResource(R.drawable.action_call_gray);
				break;
			case ICON_DARK_LIGHT:
				setting_off.setImageResource(R.drawable.action_wifi_gray);
				setting_on.setImageResource(R.drawable.action_wifi);
				call.setImageResource(R.drawable.action_call);
				break;
			}
		}
	}
	private class IconSetAdapter extends Adapter<Integer>{

		
		public IconSetAdapter( Context context){
			super(context,ICONSETS);
		}
		
		/**
		 * ICONSETS holds Integer objects, so == here unboxes and compares numbers, not references.
		 */
		public int indexOf(int iconSet){
			for( int i=0;i< ICONSETS.length;i++){
				if( ICONSETS[i] == iconSet)return i;
			}
			return -1;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IconSetViewHolder holder;
			if( convertView == null){
				convertView=LayoutInflater.from(getContext()).inflate(R.layout.list_item_notification_icon_set, null);
				
				holder=new IconSetViewHolder();
				holder.call=(ImageView) convertView.findViewById(R.id.img_icon_set_call);
				holder.setting_off=(ImageView) convertView.findViewById(R.id.img_icon_set_setting_off);
				holder.setting_on=(ImageView) convertView.findViewById(R.id.img_icon_set_setting_on);
				
				holder.selected=convertView.findViewById(R.id.img_checked);
				convertView.setTag(holder);
				
			}else{
				holder = (IconSetViewHolder) convertView.getTag();
			}
			
			holder.set(getItem(position));
			
			holder.selected.setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
		
		public int getSelected(){
			// ICON_LIGHT_BLUE, the first row, is the default when nothing is checked.
			return selectedPos!=-1? ICONSETS[selectedPos]: ICON_LIGHT_BLUE;
		}
		
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 super.onItemClick(parent, view, position, id);
			 mCallback.onChanged(ThemeHelper.ICON_SET, getSelected());
		}
	}
	
	/**
	 * Rows of arr_divider_mode are mapped by fixed positions rather than an array: 0 is no
	 * divider, 1 dark, 2 light, 3 DIVIDER_3, so the string array must list them in that order.
	 */
	private class DividerAdapter extends SpinnerAdapter<String>{

		public DividerAdapter(Context context) {
			super(context, context.getResources().getStringArray(
					R.array.arr_divider_mode));
		}

		/**
		 * Inverse of getSelected; any value without a case lands on row 0. Example: DIVIDER_LIGHT
		 * gives 2, and picking row 2 reports DIVIDER_LIGHT back.
		 */
		public int indexOf(int divider) {
			switch (divider) {
			case DIVIDER_DARK:
				return 1;
			case DIVIDER_LIGHT:
				return 2;
			case DIVIDER_3:
				return 3;
			default:
				return 0;
			}
		}
		
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			super.onItemSelected(parent, view, position, id);
			// Runs on spinner selection, so the callback receives the divider as a boxed int under
			// ThemeHelper.DIVIDER.
			mCallback.onChanged(ThemeHelper.DIVIDER, getSelected());
		}
		
		/**
		 * Position -1, or anything above 3, falls to DIVIDER_NONE.
		 */
		public int getSelected(){
			switch (selectedPos) {
			case 1:
				return DIVIDER_DARK;
			case 2:
				return DIVIDER_LIGHT;
			case 3:
				return DIVIDER_3;
			default:
				return DIVIDER_NONE;
			}
		}
		
	}
	
	/**
	 * Same fixed-position scheme as DividerAdapter for arr_label_mode: row 0 means TEXT_DEPEND_ON,
	 * 1 TEXT_ALWAYS_SHOW, 2 TEXT_HIDDEN.
	 */
	private class TextVibilityAdapter extends SpinnerAdapter<String> {

		public TextVibilityAdapter(Context context) {
			super(context, context.getResources().getStringArray(
					R.array.arr_label_mode));
		}

		/**
		 * Values other than the two cases map to row 0, which getSelected reads back as
		 * TEXT_DEPEND_ON.
		 */
		public int indexOf(int visibility) {
			switch (visibility) {
			case TEXT_ALWAYS_SHOW:
				return 1;
			case TEXT_HIDDEN:
				return 2;
			default:
				return 0;
			}
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			 super.onItemSelected(parent, view, position, id);
			 mCallback.onChanged(ThemeHelper.TEXT_VISIBILITY, getSelected());
		}
		
		public int getSelected(){
			switch (selectedPos) {
			case 1:
				return TEXT_ALWAYS_SHOW;
			case 2:
				return TEXT_HIDDEN;
			default:
				return TEXT_DEPEND_ON;
			}
		}
	}
	
	private static class TextColorViewHolder{
		View selected;
		TextView text;
	}
	/**
	 * Text colours as ARGB ints with a leading ff for full alpha; as int literals above
	 * Integer.MAX_VALUE they are negative numbers, compared by value after unboxing in indexOf.
	 */
	private static Integer[] COLORS={
		0xffeeeeee,0xffaaaaaa,0xff555555,0xff111111,
		0xff950804,
		0xff3de4eb,0xff185b17
	};
	
	private class textColorAdapter extends Adapter<Integer>{

		public textColorAdapter(Context context) {
			super(context, COLORS);
		}
		
		/**
		 * Exact match only: a stored colour not in COLORS gives -1 and no checked row.
		 */
		public int indexOf(int color){
			for( int i=0;i<COLORS.length;i++){
				if( COLORS[i]== color)return i;
			}
			return -1;
		}
		

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextColorViewHolder holder;
			if( convertView == null){
				convertView=LayoutInflater.from(getContext()).inflate(R.layout.list_item_notification_text_color, null);
				
				holder=new TextColorViewHolder();
				holder.text=(TextView)convertView.findViewById(R.id.text_text_color);
				holder.selected=convertView.findViewById(R.id.img_checked);
				
				convertView.setTag(holder);
			}else{
				holder=(TextColorViewHolder)convertView.getTag();
			}
			
			// Each row previews its colour by tinting the sample text.
			holder.text.setTextColor(getItem(position));
			holder.selected.setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
			
			return convertView;
		}

		
		public int getSelected(){
			// The default 0xffffffff is not itself in COLORS, so if it is stored and later loaded,
			// indexOf returns -1 and no row shows a check.
			return selectedPos!=-1?COLORS[selectedPos]:0xffffffff;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			super.onItemClick(parent, view, position, id);
			mCallback.onChanged(ThemeHelper.TEXT_COLOR, getSelected());
		}
		
	}

	/**
	 * Left empty; tab state changes only in onScreenChanged.
	 */
	@Override
	public void onScreenChanging(View newScreen, int newScreenIndex) {
		
	}

	/**
	 * Clears all five tab buttons first, then selects the one whose screen index matches; an index
	 * outside 0 to 4 leaves none selected. The index order must match onClick.
	 */
	@Override
	public void onScreenChanged(View newScreen, int newScreenIndex) {
		mActivity.findViewById(R.id.btn_background).setSelected(false);		
		mActivity.findViewById(R.id.btn_icon_set).setSelected(false);		
		mActivity.findViewById(R.id.btn_text).setSelected(false);		
		mActivity.findViewById(R.id.btn_status_icon).setSelected(false);		
		mActivity.findViewById(R.id.btn_other_design).setSelected(false);
		switch( newScreenIndex ){
		case 0:
			mActivity.findViewById(R.id.btn_background).setSelected(true);		
			break;
		case 1:
			mActivity.findViewById(R.id.btn_icon_set).setSelected(true);		
			break;
		case 2:
			mActivity.findViewById(R.id.btn_text).setSelected(true);		
			break;
		case 3:
			mActivity.findViewById(R.id.btn_status_icon).setSelected(true);		
			break;
		case 4:
			mActivity.findViewById(R.id.btn_other_design).setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.btn_background){
			mCustomizeWorkspace.snapToScreen(0);
		}else if( v.getId() == R.id.btn_icon_set){
			mCustomizeWorkspace.snapToScreen(1);
		}else if( v.getId() == R.id.btn_text){
			mCustomizeWorkspace.snapToScreen(2);
		}else if( v.getId() == R.id.btn_status_icon){
			mCustomizeWorkspace.snapToScreen(3);
		}else if( v.getId() == R.id.btn_other_design){
			mCustomizeWorkspace.snapToScreen(4);
		}
	}
	
	/**
	 * type is a ThemeHelper key; value is a boxed Integer for every setting except BACKGROUND,
	 * which passes a String.
	 */
	public interface OnDesignChangedCallback{
		public void onChanged(int type, Object value );
	}
}
