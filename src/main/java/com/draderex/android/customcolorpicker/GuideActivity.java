/*
 * Shows a swipeable picture guide that is chosen by the "type" intent extra: "home", "record", or
 * any other value, which picks the picker guide. A page indicator follows the pager, and the done
 * button appears only when the last page is selected. Pressing done sets the matching "GuideShow"
 * flag to false in the private preferences file and closes the activity. For the picker guide it
 * also reads five encrypted preference values and sends a local "miniTimer" broadcast unless every
 * value equals its fixed comparison string.
 */
package com.draderex.android.customcolorpicker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends AppCompatActivity {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private CircleIndicator circleIndicator;
    String mType;
    Button btn;
    Context context;
    EncryptedPreferences encryptedPrefs;
    String encryptionPassword = "YOUR_ENCRYPTION_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // mType must not be null, because the click and page listeners below call equals on it.
        mType = getIntent().getStringExtra("type");

        getSupportActionBar().hide();

        final ViewPager viewPager = findViewById(R.id.viewPage);

        viewPager.setAdapter(new ImageAdapter(this, mType));
        circleIndicator = findViewById(R.id.circle);
        circleIndicator.setViewPager(viewPager);
        btn = findViewById(R.id.btnDone4);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                // Only "home" and "record" are matched exactly, so any other type, including an
                // unexpected one, is handled as the picker guide.
                if(mType.equals("home")){
                    editor.putBoolean("homeGuideShow", false);
                }else if(mType.equals("record")){
                    editor.putBoolean("recordGuideShow", false);
                }else{
                    editor.putBoolean("pickerGuideShow", false);

                    encryptedPrefs = new EncryptedPreferences.Builder(GuideActivity.this).withEncryptionPassword(encryptionPassword).build();
                    // Each read returns its second argument when the key is absent, so with no
                    // stored values the comparison below fails and the broadcast is sent.
                    String alder = encryptedPrefs.getString("alder", "birchwood");
                    String cedar = encryptedPrefs.getString("cedar", "dunmore");
                    String birchwood = encryptedPrefs.getString("birchwood", "elmira");
                    String bayadnaba = encryptedPrefs.getString("bayadnaba", "hindi");
                    String fenwick = encryptedPrefs.getString("fenwick", "birchwood");

                    // Broadcast unless all stored values match the expected ones
                    if(bayadnaba.equals("oo") && alder.equals("dunmore") && cedar.equals("birchwood") && birchwood.equals("elmira") && fenwick.equals("garnet")){
                    }else{
                        // The broadcast reaches only receivers registered with
                        // LocalBroadcastManager in this app process.
                        Intent intent3 = new Intent("miniTimer");
                        LocalBroadcastManager.getInstance(GuideActivity.this).sendBroadcast(intent3);
                    }

                }

                // The editor gathers the single flag write, and apply() commits it in the
                // background before finish() closes the activity.
                editor.apply();
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                int lastpage;
                if(mType.equals("home")){
                    // lastpage is a zero-based index, so 4, 3 and 8 match the 5, 4 and 9 images
                    // the adapter supplies for home, record and picker.
                    lastpage = 4;
                }else if(mType.equals("record")){
                    lastpage = 3;
                }else{
                    lastpage = 8;
                }
                if(position == lastpage){
                    //last page
                    Handler handler = new Handler();
                    // The button is shown 200 ms after the last page is selected, through a
                    // Handler on the thread running this listener.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btn.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }else{
                    // Any other page hides the button again, and INVISIBLE keeps its layout space
                    // so the screen does not shift.
                    btn.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Left empty so the back button does nothing, and the guide is closed by the done button's
     * finish call.
     */
    @Override
    public void onBackPressed() {
    }

}
