/*
 * Shows six seek bars, one per audio stream (ringer, notification, media, alarm, voice call,
 * system), each scaled to that stream's maximum index and preset to its current volume, and writes
 * the user's drags back through AudioManager. onStartTrackingTouch finds which bar is being
 * dragged and stores its stream in the shared type field, and onProgressChanged then applies each
 * user-driven progress value to that stream. The OK button closes the screen.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.mivavan.onetap.util.LocaleUtil;
import com.belrolia.onetap.R;

public class VolumeControlActivity extends Activity implements OnSeekBarChangeListener {

    private SeekBar ringer;
    private SeekBar notification;
    private SeekBar media;
    private SeekBar alarm;
    private SeekBar voiceCall;
    private SeekBar system;
    /**
     * Stream constant of the bar currently being touched; set in onStartTrackingTouch and read by
     * onProgressChanged.
     */
    private int type;
    private AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleUtil.setLocale(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this has to come before the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_volumn_control);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // initView must run first: it looks up the bars and sets their maxima, and initData then
        // uses those bars and sets progress within the new range.
        initView();
        initData();
    }

    private void initView() {
        ringer = (SeekBar) findViewById(R.id.skbRinger);
        ringer.setOnSeekBarChangeListener(this);
        // Progress maps one to one onto the stream's volume index, e.g. a media maximum of 15
        // makes progress 7 mean index 7.
        ringer.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        notification = (SeekBar) findViewById(R.id.skbNotification);
        notification.setOnSeekBarChangeListener(this);
        notification.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
        media = (SeekBar) findViewById(R.id.skbMedia);
        media.setOnSeekBarChangeListener(this);
        media.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        alarm = (SeekBar) findViewById(R.id.skbAlarm);
        alarm.setOnSeekBarChangeListener(this);
        alarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        voiceCall = (SeekBar) findViewById(R.id.skbVoiceCall);
        voiceCall.setOnSeekBarChangeListener(this);
        voiceCall.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        system = (SeekBar) findViewById(R.id.skbSystem);
        system.setOnSeekBarChangeListener(this);
        system.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM));
    }

    /**
     * Public with one View parameter, the form an XML onClick handler takes; only the OK button id
     * closes the screen, and other ids are ignored.
     */
    public void onButtonClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_vl_ok) {
            finish();
        }
    }

    /**
     * setProgress calls made here reach onProgressChanged with fromUser false, so seeding the bars
     * writes no volumes back.
     */
    private void initData() {
        ringer.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        notification.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        media.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        alarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        voiceCall.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        system.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change volume; the flag clears queued sounds or vibration, and without
        // FLAG_SHOW_UI no system volume panel appears.
        if (fromUser) {
            audioManager.setStreamVolume(type, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.skbAlarm) {
            type = AudioManager.STREAM_ALARM;
        } else if (seekBar.getId() == R.id.skbMedia) {
            type = AudioManager.STREAM_MUSIC;
        } else if (seekBar.getId() == R.id.skbNotification) {
            type = AudioManager.STREAM_NOTIFICATION;
        } else if (seekBar.getId() == R.id.skbRinger) {
            type = AudioManager.STREAM_RING;
        } else if (seekBar.getId() == R.id.skbSystem) {
            type = AudioManager.STREAM_SYSTEM;
        } else if (seekBar.getId() == R.id.skbVoiceCall) {
            type = AudioManager.STREAM_VOICE_CALL;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
