/*
 * Edits two preferences that PickerActivity reads: sliderValue and oneSwitch. The switch is saved
 * as soon as it changes. The slider is saved only when Apply is pressed, which also stores
 * colorDepthSet and sends the local broadcast custom-event-name. The dismissVC receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.draderex.android.customcolorpicker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Chooses the colour depth that PickerActivity reduces its image to, and the "oneSwitch" mode of
 * its search. Closes when PickerActivity answers with "dismissVC".
 */
public class activity_colordepth extends AppCompatActivity {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    // sliderValue 0 to 5 is 8 times 2 to that power colours; 6 is the original image
    static final String[] DEPTHS = {"8 colors", "16 colors", "32 colors", "64 colors", "128 colors", "256 colors", "Original"};
    SeekBar slider;
    TextView label;

    private final BroadcastReceiver dismiss = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colordepth);
        final SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        label = findViewById(R.id.depthLabel);
        slider = findViewById(R.id.depthSlider);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // DEPTHS has seven entries, so progress must stay between 0 and 6; a larger value
                // throws ArrayIndexOutOfBoundsException.
                label.setText(DEPTHS[progress]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The default of 6 is Original. The label is also set directly, because setProgress does
        // not call the listener when the value does not change.
        int stored = prefs.getInt("sliderValue", 6);
        slider.setProgress(stored);
        label.setText(DEPTHS[stored]);

        Switch oneSwitch = findViewById(R.id.oneSwitch);
        oneSwitch.setChecked(prefs.getBoolean("oneSwitch", false));
        oneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once, unlike the slider, which waits for Apply.
                prefs.edit().putBoolean("oneSwitch", isChecked).apply();
            }
        });

        // Registered before Apply can be pressed, so the dismissVC reply to the broadcast below
        // cannot arrive before there is a receiver for it.
        LocalBroadcastManager.getInstance(this).registerReceiver(dismiss, new IntentFilter("dismissVC"));
        Button apply = findViewById(R.id.applyButton);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // colorDepthSet is false only for Original; for example, progress 2 (32 colors)
                // stores true.
                prefs.edit().putInt("sliderValue", slider.getProgress())
                        .putBoolean("colorDepthSet", slider.getProgress() != 6).apply();
                // The screen stays open after sending; only the dismissVC reply closes it.
                LocalBroadcastManager.getInstance(activity_colordepth.this).sendBroadcast(new Intent("custom-event-name"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the receiver does not keep a destroyed activity alive.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dismiss);
        super.onDestroy();
    }
}
