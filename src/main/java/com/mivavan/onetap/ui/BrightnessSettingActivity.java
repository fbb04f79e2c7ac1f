/*
 * Lets the user set screen brightness and automatic mode in one of two ways. One is a dialog with
 * a slider and a checkbox. The other applies a level from the intent and finishes at once when the
 * activity is started with ACTION_SETTING. Every change goes through the private setBrightness,
 * which writes the system mode and level and then adds a 1x1 overlay window whose screenBrightness
 * shows the level right away. The dialog path records the prior level and mode in onCreate so that
 * cancel or back can write them back.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings.SettingNotFoundException;
import android.provider.Settings.System;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.setting.DisplayUtil;
import com.belrolia.onetap.R;

public class BrightnessSettingActivity extends Activity implements CONST, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private CheckBox mCheckBox;
	private SeekBar mSeekBar;
	private boolean mAutomaticAvailable = true;
	/**
	 * Both values are read in onCreate before any change is made, and the cancel button restores
	 * them.
	 */
	private int mOldBrightness, mOldAutomatic;
	/**
	 * The slider is offset by this minimum: it runs from 0 to 245, and the level is progress + 10,
	 * so progress 150 means level 160.
	 */
	private static final int MINIMUM_BACKLIGHT = 10;
	private static final int MAXIMUM_BACKLIGHT = 255;
	private View mOverlay;
	
	/**
	 * Starts this activity in one-shot mode with the level in EXTRA_DATA. NEW_TASK is needed
	 * because c need not be an Activity. No EXTRA_DATA_2 is added, so onAttachedToWindow reads
	 * automatic mode as true.
	 */
	public static void setBrightness(Context c, int brightness){
		Intent intent = new Intent(c, BrightnessSettingActivity.class);
		intent.setAction(ACTION_SETTING);
		intent.putExtra(EXTRA_DATA, brightness);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleUtil.setLocale(this);
		
		super.onCreate(savedInstanceState);

		setTitle(R.string.screen_brightness);
		
		// Only the dialog path inflates a layout and sets up controls. In ACTION_SETTING mode the
		// view fields stay null and the work waits for onAttachedToWindow.
		if(!ACTION_SETTING.equals(getIntent().getAction())){
			setContentView(R.layout.activity_brightness_setting);
			
			mAutomaticAvailable = DisplayUtil.isAutoBrightnessAvailable(this);
			
			mSeekBar = (SeekBar) findViewById(R.id.seekbar);
			mSeekBar.setMax(MAXIMUM_BACKLIGHT - MINIMUM_BACKLIGHT);
			try{
				mOldBrightness = System.getInt(getContentResolver(), System.SCREEN_BRIGHTNESS);
			}catch(SettingNotFoundException e){
				// A missing setting is treated as full brightness.
				mOldBrightness = MAXIMUM_BACKLIGHT;
			}
			mSeekBar.setProgress(mOldBrightness - MINIMUM_BACKLIGHT);
			
			mCheckBox = (CheckBox) findViewById(R.id.automatic_mode);
			if(mAutomaticAvailable){
				mCheckBox.setOnCheckedChangeListener(this);
				
				try{
					mOldAutomatic = System.getInt(getContentResolver(), System.SCREEN_BRIGHTNESS_MODE);
				}catch(SettingNotFoundException e){
					mOldAutomatic = System.SCREEN_BRIGHTNESS_MODE_MANUAL;
				}
				mCheckBox.setChecked(mOldAutomatic != System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			} else {
				mCheckBox.setVisibility(View.GONE);
			}
			
			mSeekBar.setOnSeekBarChangeListener(this);
			
			findViewById(R.id.button_cancel).setOnClickListener(this);
			findViewById(R.id.button_ok).setOnClickListener(this);
			
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The one-shot work runs here rather than in onCreate, so the overlay window is added only
		// after this activity's window is attached. With no extras, level 160 and automatic mode
		// are used.
		if(ACTION_SETTING.equals(getIntent().getAction())){

			int brightness = getIntent().getIntExtra(EXTRA_DATA, 160);
			boolean automatic = getIntent().getBooleanExtra(EXTRA_DATA_2, true);
		
			setBrightness(brightness, automatic);
			
			finish();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Dragging applies the level first and then unchecks automatic mode. That uncheck fires
		// onCheckedChanged, which applies the same level again in manual mode so the level is
		// stored.
		setBrightness(progress + MINIMUM_BACKLIGHT, mCheckBox.isChecked());
		
		if(mCheckBox.isChecked()){
			mCheckBox.setChecked(false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
    public void onBackPressed() //user cancel
    {
        if(mSeekBar != null){ // toggle mode has no dialog to cancel
            onClick(findViewById(R.id.button_cancel));
        }
        super.onBackPressed();
        // Cancel has already restored the old settings and called finish; RefreshScreen is then
        // started with mOldBrightness under the extra "a".
        startActivity(new Intent(this, RefreshScreen.class).putExtra("a", mOldBrightness).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
	
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		setBrightness(mSeekBar.getProgress() + MINIMUM_BACKLIGHT, isChecked);
	}
	
    private void setBrightness(int brightness, boolean automatic) {
    	// Levels below 10 are raised to 10. There is no upper clamp here; the slider itself cannot
    	// go past 255.
    	if(brightness < MINIMUM_BACKLIGHT){
    		brightness = MINIMUM_BACKLIGHT;
    	}
        
        WindowManager windowManager  = (WindowManager)getSystemService(WINDOW_SERVICE);

        // Each write is wrapped so that a failing settings write does not stop the overlay step
        // below.
        try{
        	System.putInt(getContentResolver(), System.SCREEN_BRIGHTNESS_MODE, !automatic ? System.SCREEN_BRIGHTNESS_MODE_MANUAL:System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch(Throwable t){
        	t.printStackTrace();
        }
        
        // In automatic mode the stored level is left unchanged.
        if(!automatic){
	        try{
	        	System.putInt(getContentResolver(), System.SCREEN_BRIGHTNESS, brightness);
	        } catch(Throwable t){
	        	t.printStackTrace();
	        }
        }
        
        try{
	        View oldOverlay = mOverlay;
	        
	        // A 1x1 overlay window applies the new brightness to the screen immediately
	        mOverlay = getLayoutInflater().inflate(R.layout.item_action, null);
	        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, 1,      
	        		WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,   
	        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);   
	        // Maps 0..255 onto the window's 0..1 range, so 128 gives about 0.5.
	        layoutParams.screenBrightness = brightness/255.0f;
	
	        windowManager.addView(mOverlay, layoutParams);
	        
	        // The new overlay is added before the previous one is removed, so one overlay is
	        // always present. The latest one stays until onDestroy removes it.
	        if(oldOverlay != null){
	        	windowManager.removeView(oldOverlay);
	        }
        } catch(Throwable t){
        	t.printStackTrace();
        }
    }
    
    /**
     * Called only by cancel. It disables the slider while automatic mode is on and writes the mode
     * without catching errors.
     */
    private void setMode(int mode){
    	if(mode == System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC){
    		mSeekBar.setEnabled(false);
    	} else {
    		mSeekBar.setEnabled(true);
    	}
    	
    	System.putInt(getContentResolver(), System.SCREEN_BRIGHTNESS_MODE, mode);
    }

	/**
	 * The last overlay window, if it was added, is removed with the activity, so it does not
	 * outlive it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mOverlay != null && mOverlay.getParent() != null){
			((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(mOverlay);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_ok){
		    // OK stores only the slider level, because each change has already written the mode.
		    System.putInt(getContentResolver(), System.SCREEN_BRIGHTNESS, mSeekBar.getProgress() + MINIMUM_BACKLIGHT);
		    
		    finish();
		} else if(v.getId() == R.id.button_cancel){
			if(mAutomaticAvailable){
				setMode(mOldAutomatic);
			}
			// The old level is written back only when manual mode was in effect or automatic mode
			// is not supported; in automatic mode the system picks the level.
			if(!mAutomaticAvailable || mOldAutomatic == System.SCREEN_BRIGHTNESS_MODE_MANUAL){
		    	setBrightness(mOldBrightness, System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == mOldAutomatic);
			}
			
			finish();
		}
	}
	
}
