/*
 * Samples the colour at the centre of a zoomable image and finds the nearest paint, two-paint mix
 * or three-paint mix in one brand's table, then shows the paints, their parts and the predicted
 * colour. Touches on the overlay call update(), which fills the parallel lists minP and mixR,
 * mixG, mixB slot by slot in a fixed order that the display branches read back by index. Mixes are
 * weighted geometric means of 36-band reflectance curves built by rgbtoref and turned back into
 * RGB by reftorgb. The loaded image, an untouched copy and the grid settings are kept in
 * SharedPreferences as Base64 PNG, and a local broadcast triggers colour-depth reduction.
 */
package com.draderex.android.customcolorpicker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import de.androidpit.androidcolorthief.ColorThief;
import de.androidpit.androidcolorthief.MMCQ;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as the NumberPicker listener for the grid dialog itself, so onValueChange writes the picked
 * cell count straight into gridDefault, which drawLine reads when the dialog's OK button is
 * pressed.
 */
public class PickerActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener{

    /**
     * Brand id from the launching intent; once filtered it is appended to "brand" to name the
     * table that every palette query in this class reads, so all palette positions and pcIds refer
     * to that one table.
     */
    String receivedID;
    /**
     * Database helper held by the application object; every query here goes through it, and each
     * cursor it returns is closed after reading.
     */
    DBManager dbManager;
    /**
     * origImage is the image the grid is drawn over: the scaled original or its colour-reduced
     * version, held without grid lines because drawLine paints onto a copy and noLine shows
     * origImage again to remove the grid.
     */
    private Bitmap mBitmap, imgColored, origImage;
    private ImageView imageView;
    private ImageButton getImage;
    ImageButton fitButton, aboutButton, colorDepthButton, gridButton, loadImage, history;
    /**
     * Centre marker over the image, made visible once an image has been loaded or restored.
     */
    ImageView target;
    private BroadcastReceiver mMessageReceiver;
    TextView listdata;
    /**
     * pcId values (column 0) of every row of the brand table, in the order the query returned
     * them. A palette position produced by getIndex is an index into this list, and getColors uses
     * the pcId found there to fetch the row again.
     */
    ArrayList<Integer> pcIdArray;
    /**
     * Palette positions, not pcIds, of the candidate paints. IdA is the paint nearest the target;
     * IdB, IdC and IdD are the partners for the 1:1, 1:2 and 2:1 two-paint mixes; IdE to IdK are
     * the third paints for the seven three-paint ratios. They are fields because the update
     * methods set them, later candidates check them for reuse, and the display branches read them.
     */
    Integer IdA, IdB, IdC, IdD, IdE, IdF, IdG, IdH, IdI, IdJ, IdK;
    /**
     * Distance of each candidate from the target, one slot per candidate in the order the update
     * methods append: 0 is the nearest paint alone, 1 to 3 the two-paint mixes, 4 to 10 the
     * three-paint mixes. A rejected mix gets 1000, far above any distance between two colours in
     * the 0 to 255 range (at most 441), so it loses to any ordinary score.
     */
    ArrayList<Integer> minP;
    /**
     * Predicted colour for each slot of minP, kept at the same indices; slot 0 holds the target
     * itself and rejected slots hold black.
     */
    ArrayList<Integer> mixR,mixG,mixB;
    /**
     * Grid dialog choices: widthSelected makes the width (true) or the height (false) the side
     * split into gridDefault cells, and noGrid makes drawLine remove the grid instead of drawing
     * one.
     */
    Boolean widthSelected = true, noGrid = false;
    /**
     * True while a grid is shown, so a colour-depth change or a reset to the original draws it
     * again over the new image.
     */
    Boolean gridSet = false;
    /**
     * Cells along the chosen side, as set by the dialog's picker (10 to 50); the grid button puts
     * it back to 10 each time the dialog opens.
     */
    int gridDefault = 10;
    static Dialog dialog;
    EncryptedPreferences encryptedPrefs;
    String encryptionPassword = "ENCRYPTION_PASSWORD";
    /**
     * Zoomable view that displays the image; topView passes each touch on to it after sampling.
     */
    protected ZoomableImageView touch;
    /**
     * Running state shared by getIndex and getMin: minZ is the best distance so far, starting at
     * 765, above any distance between in-range colours; minI counts rows seen; iZ is the 1-based
     * row of the best. After getIndex returns, minZ still holds the best distance, which updateA
     * stores as slot 0.
     */
    Integer minZ = 3*255, iZ = 0, minI = 0;
    Boolean albumPressed = false, dispatchActive = false, backPressed = false;
    /**
     * Size the loaded image was scaled to, with the width fixed at 700; imgConvert and drawLine
     * use these values as the bitmap dimensions, so they must match the image being shown.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * SharedPreferences file holding the image strings, the depth slider value and the grid
     * settings that this screen reads and writes.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        encryptedPrefs = new EncryptedPreferences.Builder(this).withEncryptionPassword(encryptionPassword)
                .build();
        dbManager = ((MyApplication) getApplication()).dbManager;
        AsyncCaller runner = new AsyncCaller();
        runner.execute();
        // The grid starts width-based with 10 cells and hidden; restoring history or loading an
        // image sets these again.
        widthSelected = true;
        gridDefault = 10;
        gridSet = false;

        SharedPreferences prefsGuide = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        boolean pickerGuideShow = prefsGuide.getBoolean("pickerGuideShow", true);
        // Opens the guide with type "picker" two seconds after start while pickerGuideShow is
        // true; a missing key counts as true, and this class never writes that key.
        if (pickerGuideShow) new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
                intent.putExtra("type", "picker");
                startActivity(intent);
            }
        }, 2000);

        SharedPreferences prefs2 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

        // Writes each key back with its current value, or the default when absent (slider 6, depth
        // not set), so both keys exist from here on. Slider value 6 is the one the broadcast
        // receiver below treats as the unreduced image.
        editor.putInt("sliderValue", prefs2.getInt("sliderValue", 6));
        editor.putBoolean("colorDepthSet", prefs2.getBoolean("colorDepthSet", false));
        editor.apply();

        history = findViewById(R.id.history);
        // History is offered only when both the shown image and the untouched copy were stored,
        // since its click handler decodes both strings.
        if (prefs2.getString("currentImage", null) != null && prefs2.getString("untouchedImage", null) != null){
            history.setEnabled(true);
        }
        else history.setEnabled(false);

        colorDepthButton = findViewById(R.id.colorDepthButton);
        loadImage = findViewById(R.id.loadImage);
        target = findViewById(R.id.target);
        aboutButton = findViewById(R.id.btnAbout);
        gridButton = findViewById(R.id.btnGrid);
        fitButton = findViewById(R.id.btnFit);
        dispatchActive = true;

        CardView viewTertiary = findViewById(R.id.viewTertiary);
        // The tertiary slot starts as black with "---" placeholders until a sample fills it.
        viewTertiary.setCardBackgroundColor(Color.rgb(0, 0, 0));
        TextView codeTertiary = findViewById(R.id.codeTertiary);
        codeTertiary.setText("---");
        TextView descTertiary = findViewById(R.id.descTertiary);
        descTertiary.setText("---");
        topView = findViewById(R.id.topView);

        getImage = findViewById(R.id.btnAlbum);

        touch = findViewById(R.id.imageView4);

        Intent myIntent = getIntent();
        // name becomes the action-bar title further down; id selects the brand table.
        String name = myIntent.getStringExtra("name");
        receivedID = myIntent.getStringExtra("id");
        // the id becomes part of a table name, so only identifier characters are kept
        if (receivedID != null) receivedID = receivedID.replaceAll("[^A-Za-z0-9_]", "");
        pcIdArray = new ArrayList<Integer>();
        // Same query text as getIndex and getColors use; with no ORDER BY, the match between a
        // row's position here and the row count getIndex reaches relies on the table returning its
        // rows in the same order on each query.
        String sql = "SELECT * FROM brand" + receivedID;
        Cursor cursor = dbManager.viewData(sql);

        // Column 0 is parsed as the integer pcId; the list position of each entry is what the rest
        // of the class calls a palette index.
        while(cursor.moveToNext()){
            String pcIdX = cursor.getString(0);
            pcIdArray.add(Integer.parseInt(pcIdX));

            Log.i("index", pcIdX);
        }
        cursor.close();

        // Asks for storage read access straight away; onRequestPermissionsResult closes the screen
        // if it is refused.
        askForRuntimePermission();

        // Both the album button and the centre load button open the same gallery picker; the
        // result arrives in onActivityResult under RESULT_LOAD_IMAGE.
        getImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }

        });
        loadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }

        });

        //disable views while no image is loaded yet
        topView.setEnabled(false);
        // These are turned on again only once an image is shown, by the history handler or by
        // onActivityResult.
        fitButton.setEnabled(false);
        gridButton.setEnabled(false);
        colorDepthButton.setEnabled(false);

        // The overlay sits above the image: each touch first samples the colour, then is handed to
        // the zoomable view so panning and zooming still work through the overlay.
        topView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction keeps the pointer index bits, so ACTION_POINTER_UP matches only when
                // the pointer at index 0 lifts; ACTION_POINTER_DOWN and unmatched actions skip the
                // sample but are still forwarded below.
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        update();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        update();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        update();
                        break;
                    case MotionEvent.ACTION_UP:
                        update();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        update();
                        break;
                }
                // update() runs before the event reaches the zoomable view, so the sample reflects
                // the image as drawn before this event moves it.
                touch.dispatchTouchEvent(event);

                // Returning true keeps this listener receiving the rest of the gesture.
                return true;
            }

        });

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the standard title with the custom actionbar1 layout, whose title and back
        // views are looked up just below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar1);

        // The ids are resolved by name at run time because these views come from the custom
        // action-bar layout set above.
        TextView title = findViewById (getResources().getIdentifier("action_bar_title", "id", getPackageName()));
        ImageButton back = findViewById (getResources().getIdentifier("btnBack", "id", getPackageName()));


        title.setText(name);

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open about activity
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        fitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fitting moves the image under the centre mark, so the sample is taken again at
                // once.
                touch.scaleToFit();
                update();
            }
        });

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the last session: currentImage is the image as last shown (possibly
                // colour-reduced, never with grid lines) and untouchedImage the scaled original.
                Bitmap bitmapCurrent = decodeBase64(prefs2.getString("currentImage", null));
                Bitmap bitmapUntouched = decodeBase64(prefs2.getString("untouchedImage", null));

                // Stored images were scaled to 700 pixels wide when loaded, so the width is set
                // directly and only the height is read from the bitmap.
                mImageWidth = 700;
                mImageHeight = bitmapCurrent.getHeight();

                // The copies give mutable ARGB_8888 bitmaps; BitmapFactory returns immutable ones
                // by default.
                Bitmap mbitmapCurrent = bitmapCurrent.copy(Bitmap.Config.ARGB_8888,true);
                Bitmap mbitmapUntouched = bitmapUntouched.copy(Bitmap.Config.ARGB_8888,true);


                //set origimage correctly!
                origImage = mbitmapCurrent;
                // The untouched copy is kept as a Base64 string; imgConvert and setOrigImage
                // decode it each time they start again from the original.
                origImageUntouched = encodeTobase64(mbitmapUntouched);
                touch.setImageBitmap(origImage);

                // Same enabling and hiding as after a fresh load in onActivityResult.
                topView.setEnabled(true);
                fitButton.setEnabled(true);
                gridButton.setEnabled(true);
                colorDepthButton.setEnabled(true);
                target.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
                history.setVisibility(View.GONE);
                albumPressed = true;

                //restore saved grid info
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                // Slider and depth flags are written back unchanged, so they keep the values of
                // the restored session.
                editor.putInt("sliderValue", prefs2.getInt("sliderValue", 6));
                editor.putBoolean("colorDepthSet", prefs2.getBoolean("colorDepthSet", false));
                editor.apply();
                // Grid choices saved by drawLine are read back so the grid can be redrawn to match
                // the last session.
                widthSelected = prefs2.getBoolean("widthSelected", true);
                gridDefault = prefs2.getInt("grid", 10);
                gridSet = prefs2.getBoolean("gridSet", false);

                Log.d("height", String.valueOf(mImageHeight));
                // drawLine uses the height and origImage set above, so it has to run after them.
                if (gridSet) {
                    drawLine();
                    Log.d("gridSet", "true");
                    Log.d("noGrid", String.valueOf(noGrid));
                }

                // Posting defers the first sample to a later turn of the UI thread, after the
                // restored bitmap has been handed to the view.
                touch.post(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
            }
        });
        colorDepthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("gridSet", String.valueOf(gridSet));
                Intent intent = new Intent(getApplicationContext(), activity_colordepth.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        gridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show() returns as soon as the dialog is up, so the resets below run before the
                // user picks anything and each dialog session starts width-based, 10 cells, grid
                // on.
                show();
                //reset ('default', if no grid then it'll be normal)
                widthSelected = true;
                noGrid = false;
                gridDefault = 10;
            }

        });

        // Runs on each "custom-event-name" broadcast: reads sliderValue and either reduces the
        // image to a palette or restores the original.
        mMessageReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                SharedPreferences prefsQ1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                int sliderValue1 = prefsQ1.getInt("sliderValue", 6);

                // Values 0 to 5 map to 8 times 2 to that power colours, so 0 gives 8, 3 gives 64
                // and 5 gives 256; 6 restores the untouched image, and any other value does
                // nothing.
                if(sliderValue1 == 0) { //(8)
                    Log.i("sliderValue1","0");
                    imgConvert(8);
                }else if(sliderValue1 == 1) { //(16)
                    Log.i("sliderValue1","1");
                    imgConvert(16);
                }else if(sliderValue1 == 2) { //(32)
                    Log.i("sliderValue1","2");
                    imgConvert(32);
                }else if(sliderValue1 == 3) { //(64)
                    Log.i("sliderValue1","3");
                    imgConvert(64);
                }else if(sliderValue1 == 4) { //(128)
                    Log.i("sliderValue1","4");
                    imgConvert(128);
                }else if(sliderValue1 == 5) { //(256)
                    Log.i("sliderValue1","5");
                    imgConvert(256);
                }else if(sliderValue1 == 6) { //original image
                    Log.i("sliderValue1","6");
                    setOrigImage();
                }

            }
        };

        //register a BroadcastReceiver to listen to activities.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before finishing, the same as in onBackPressed.
                backPressed = true;
                PickerActivity.this.finish();

            }
        });

    }

    /**
     * Overlay above the image that takes the touches; disabled until an image is shown.
     */
    LinearLayout topView;
    /**
     * Request code that ties the gallery pick to onActivityResult.
     */
    private static final int RESULT_LOAD_IMAGE = 1;
    /**
     * Base64 PNG of the scaled, unreduced image; imgConvert and setOrigImage decode it each time
     * they run.
     */
    private String origImageUntouched;

    //runtime permission request
    private void askForRuntimePermission(){
        // Runtime requests exist only from Android M on; on older versions the manifest grant
        // applies and nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }
    //handle runtime response to permission request
    private static final int MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 101;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Check if permission granted
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_READ_EXTERNAL_STORAGE:
                // An empty result, which happens when the request is interrupted, counts the same
                // as a refusal and closes the screen.
                if ((grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)) { }
                else {
                    Toast.makeText(this.getApplicationContext(), "this app requires permission to read external storage", Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                break;
        }
    }

    /**
     * The oneSwitch preference (false when absent) selects the short search without part counts;
     * otherwise the full eleven-slot search runs.
     */
    public void update(){
        if (getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getBoolean("oneSwitch", false)) updateOne();
        else updateMain();
    }

    /**
     * Full search: samples the target, finds the nearest paint A, tries A with one partner in 1:1,
     * 1:2 and 2:1, and, unless no partner helps, tries seven three-paint ratios built on the best
     * partner. The slot with the smallest distance in minP decides which of the eleven display
     * branches runs.
     */
    public void updateMain(){
        minP = new ArrayList<Integer>();
        mixR = new ArrayList<Integer>();
        mixG = new ArrayList<Integer>();
        mixB = new ArrayList<Integer>();

        // container1 is rendered to a bitmap and its centre pixel is the target; with a 1080 by
        // 900 view the pixel read is (540, 450), by integer division.
        View v1 = findViewById(R.id.container1);
        int w = v1.getWidth();
        int h = v1.getHeight();
        Bitmap bmp1 = loadBitmapFromView(v1);
        int center1 = bmp1.getPixel(w/2,h/2);
        int targetred = Color.red(center1);
        int targetgreen = Color.green(center1);
        int targetblue = Color.blue(center1);

        CardView viewTarget = findViewById(R.id.viewTarget);
        viewTarget.setCardBackgroundColor(Color.rgb(targetred, targetgreen, targetblue));

        //clear array
        ArrayList<Double> listA = new ArrayList<Double>();
        ArrayList<Double> listB = new ArrayList<Double>();
        ArrayList<Double> listC = new ArrayList<Double>();

        listA.clear();
        listB.clear();
        listC.clear();

        //rgbtoref
        ArrayList<Double> listTarget = rgbtoref(targetred, targetgreen, targetblue);
        // Slot 0 is the nearest single paint, with the target colour itself as its swatch.
        updateA(targetred, targetgreen, targetblue);

        // A's stored RGB (fields 2 to 4 of its row) is turned into a reflectance curve that every
        // mix below combines with.
        String[] aColor = getColors(IdA);
        ArrayList<Double> listaColor = rgbtoref(Integer.parseInt(aColor[2]), Integer.parseInt(aColor[3]), Integer.parseInt(aColor[4])); //done A

        // Slots 1, 2 and 3 are A with a partner in the ratios 1:1, 1:2 and 2:1; the order of these
        // calls fixes which slot is which.
        updateB(targetred, targetgreen, targetblue, listTarget, listaColor);

        updateC(targetred, targetgreen, targetblue, listTarget, listaColor);

        updateD(targetred, targetgreen, targetblue, listTarget, listaColor);

        //find the mix with the lowest distance
        int minpMinIndex = Collections.min(minP);
        // indexOf finds the first slot holding the minimum, so ties go to the lower slot: A alone
        // beats any mix, and two-paint mixes beat three-paint ones.
        Integer minPindex = minP.indexOf(minpMinIndex);

        int secondary = 0;
        // Three-paint mixes are skipped only when A alone is best and slots 1 to 3 are equal, as
        // with minP = [20, 1000, 1000, 1000] when every partner turned out to be A itself; minP
        // then has four slots and the final choice can only be slot 0.
        if (minP.get(1).equals(minP.get(2)) && minP.get(1).equals(minP.get(3)) && minP.get(2).equals(minP.get(3)) && minPindex.equals(0)) {
            Log.i("minP", "dont call mix3");
        }else{
            // The best of slots 1 to 3 names the second paint for all three-paint mixes; with
            // listD = [1000, 14, 14] the first 14 wins and IdC becomes the secondary.
            ArrayList<Integer> listD = new ArrayList<Integer>();
            listD.add(minP.get(1));
            listD.add(minP.get(2));
            listD.add(minP.get(3));

            int minD = Collections.min(listD);
            Integer minDindex = listD.indexOf(minD);
            Integer secondaryID;
            if (minDindex.equals(0)) secondaryID = IdB;
            else if(minDindex.equals(1)) secondaryID = IdC;
            else secondaryID = IdD;

            // secondary keeps the chosen position for the display branches of slots 4 to 10; it
            // stays 0 in the skipped case, where none of those branches can be chosen.
            secondary = secondaryID;

            // The secondary's reflectance is passed as the second curve to updateE through
            // updateK, whichever two-paint ratio it came from.
            String[] aColor2 = getColors(secondaryID);
            ArrayList<Double> listaColor2 = rgbtoref(Integer.parseInt(aColor2[2]), Integer.parseInt(aColor2[3]), Integer.parseInt(aColor2[4]));
            // Slots 4 to 10 are A : secondary : third paint in the ratios 1:1:1, 1:1:2, 1:2:1,
            // 2:1:1, 1:2:2, 2:2:1 and 2:1:2, in that call order.
            updateE(targetred, targetgreen, targetblue, listTarget, listaColor, listaColor2);
            updateF(targetred, targetgreen, targetblue, listTarget, listaColor, listaColor2);
            updateG(targetred, targetgreen, targetblue, listTarget, listaColor, listaColor2);
            updateH(targetred, targetgreen, targetblue, listTarget, listaColor, listaColor2);
            updateI(targetred, targetgreen, targetblue, listTarget, listaColor, listaColor2);
            updateJ(targetred, targetgreen, targetblue, listTarget, listaColor, listaColor2);
            updateK(targetred, targetgreen, targetblue, listTarget, listaColor, listaColor2);
        }

        Log.i("minP", String.valueOf(minP));


        // minP may now hold eleven slots, so the minimum is found again over all of them with the
        // same first-slot tie rule.
        int minpMinIndexFinal = Collections.min(minP);
        Integer minPindexFinal = minP.indexOf(minpMinIndexFinal);
        if (minPindexFinal.equals(0)) {
            // Slot 0: A alone; the other paint slots are cleared to black with "---", and the mix
            // swatch shows neutral grey.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("");

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText("---");
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText("---");
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("");

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(58, 58, 58));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("");
        }
        else if (minPindexFinal.equals(1)) {
            // Slot 1: A and B in equal parts; the swatch shows the predicted mix stored at index
            // 1.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("1");

            String[] bColor1 = getColors(IdB);
            int getred1b = Integer.parseInt(bColor1[2]);
            int getgreen1b = Integer.parseInt(bColor1[3]);
            int getblue1b = Integer.parseInt(bColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(bColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(bColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("1");

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(1), mixG.get(1), mixB.get(1)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1");
        }
        else if (minPindexFinal.equals(2)) {
            // Slot 2: one part A to two parts C, the candidate found by updateC.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("1");

            String[] cColor1 = getColors(IdC);
            int getred1b = Integer.parseInt(cColor1[2]);
            int getgreen1b = Integer.parseInt(cColor1[3]);
            int getblue1b = Integer.parseInt(cColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(cColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(cColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("2");

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(2), mixG.get(2), mixB.get(2)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:2");

        }
        else if (minPindexFinal.equals(3)) {
            // Slot 3: two parts A to one part D, the candidate found by updateD.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("2");

            String[] dColor1 = getColors(IdD);
            int getred1b = Integer.parseInt(dColor1[2]);
            int getgreen1b = Integer.parseInt(dColor1[3]);
            int getblue1b = Integer.parseInt(dColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(dColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(dColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("1");

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(3), mixG.get(3), mixB.get(3)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("2:1");
        }
        else if (minPindexFinal.equals(4)) {
            // Slot 4: equal parts of A, the secondary chosen from B, C or D, and E.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("1");

            // The second paint in slots 4 to 10 is secondary, not IdB, since the three-paint mixes
            // were built on whichever two-paint partner scored best.
            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("1");

            String[] eColor1 = getColors(IdE);
            int getred1c = Integer.parseInt(eColor1[2]);
            int getgreen1c = Integer.parseInt(eColor1[3]);
            int getblue1c = Integer.parseInt(eColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(eColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(eColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("1");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(4), mixG.get(4), mixB.get(4)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1:1");
        }
        else if (minPindexFinal.equals(5)) {
            // Slot 5: A, secondary and F in 1:1:2.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("1");

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("1");

            String[] fColor1 = getColors(IdF);
            int getred1c = Integer.parseInt(fColor1[2]);
            int getgreen1c = Integer.parseInt(fColor1[3]);
            int getblue1c = Integer.parseInt(fColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(fColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(fColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("2");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(5), mixG.get(5), mixB.get(5)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1:2");
        }
        else if (minPindexFinal.equals(6)) {
            // Slot 6: A, secondary and G in 1:2:1.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("1");

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("2");

            String[] gColor1 = getColors(IdG);
            int getred1c = Integer.parseInt(gColor1[2]);
            int getgreen1c = Integer.parseInt(gColor1[3]);
            int getblue1c = Integer.parseInt(gColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(gColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(gColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("1");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(6), mixG.get(6), mixB.get(6)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:2:1");
        }
        else if (minPindexFinal.equals(7)) {
            // Slot 7: A, secondary and H in 2:1:1.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("2");

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("1");

            String[] hColor1 = getColors(IdH);
            int getred1c = Integer.parseInt(hColor1[2]);
            int getgreen1c = Integer.parseInt(hColor1[3]);
            int getblue1c = Integer.parseInt(hColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(hColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(hColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("1");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(7), mixG.get(7), mixB.get(7)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("2:1:1");
        }
        else if (minPindexFinal.equals(8)) {
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("1");

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("2");

            String[] iColor1 = getColors(IdI);
            int getred1c = Integer.parseInt(iColor1[2]);
            int getgreen1c = Integer.parseInt(iColor1[3]);
            int getblue1c = Integer.parseInt(iColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(iColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(iColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("2");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(8), mixG.get(8), mixB.get(8)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:2:2");
        }
        else if (minPindexFinal.equals(9)) {
            // Slot 9: A, secondary and J in 2:2:1; the local names match the slot-8 branch but
            // hold J's row.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("2");

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("2");

            String[] iColor1 = getColors(IdJ);
            int getred1c = Integer.parseInt(iColor1[2]);
            int getgreen1c = Integer.parseInt(iColor1[3]);
            int getblue1c = Integer.parseInt(iColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(iColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(iColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("1");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(9), mixG.get(9), mixB.get(9)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("2:2:1");
        }
        else if (minPindexFinal.equals(10)) {
            // Slot 10: A, secondary and K in 2:1:2, with the third paint read from IdK.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("2");

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("1");

            String[] iColor1 = getColors(IdK);
            int getred1c = Integer.parseInt(iColor1[2]);
            int getgreen1c = Integer.parseInt(iColor1[3]);
            int getblue1c = Integer.parseInt(iColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(iColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(iColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("2");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(10), mixG.get(10), mixB.get(10)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("2:1:2");
        }
    }

    /**
     * Two-slot variant: only A alone and the 1:1 mix of A and B are tried, and the tertiary texts
     * read "Locked" instead of naming a third paint. It writes no part counts.
     */
    public void updateFree(){
        minP = new ArrayList<Integer>();
        mixR = new ArrayList<Integer>();
        mixG = new ArrayList<Integer>();
        mixB = new ArrayList<Integer>();

        View v1 = findViewById(R.id.container1);
        int w = v1.getWidth();
        int h = v1.getHeight();
        Bitmap bmp1 = loadBitmapFromView(v1);
        int center1 = bmp1.getPixel(w/2,h/2);
        int targetred = Color.red(center1);
        int targetgreen = Color.green(center1);
        int targetblue = Color.blue(center1);

        CardView viewTarget = findViewById(R.id.viewTarget);
        viewTarget.setCardBackgroundColor(Color.rgb(targetred, targetgreen, targetblue));

        //clear array
        ArrayList<Double> listA = new ArrayList<Double>();
        ArrayList<Double> listB = new ArrayList<Double>();
        listA.clear();
        listB.clear();

        //rgbtoref
        ArrayList<Double> listTarget = rgbtoref(targetred, targetgreen, targetblue);
        // Slot 0 and then slot 1 only; no 1:2 or 2:1 partner is tried here.
        updateA(targetred, targetgreen, targetblue);

        String[] aColor = getColors(IdA);
        ArrayList<Double> listaColor = rgbtoref(Integer.parseInt(aColor[2]), Integer.parseInt(aColor[3]), Integer.parseInt(aColor[4])); //done A

        updateB(targetred, targetgreen, targetblue, listTarget, listaColor);

        //find the mix with the lowest distance
        int minpMinIndex = Collections.min(minP);
        Integer minPindex = minP.indexOf(minpMinIndex);
        // minP has just two slots here, so index 0 means A alone is at least as close as the 1:1
        // mix.
        if (minPindex.equals(0)) {
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText("---");
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText("---");

            TextView codeTertiary = findViewById(R.id.codeTertiary);
            // Only the tertiary texts change; the tertiary card keeps whatever colour it last had.
            codeTertiary.setText("Locked");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("Locked");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(58, 58, 58));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("");

        }else{
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);

            String[] aColor2 = getColors(IdB);
            int getred2 = Integer.parseInt(aColor2[2]);
            int getgreen2 = Integer.parseInt(aColor2[3]);
            int getblue2 = Integer.parseInt(aColor2[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred2, getgreen2, getblue2));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(aColor2[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(aColor2[1]);

            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("Locked");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("Locked");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(1), mixG.get(1), mixB.get(1)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1");

        }

        Log.i("minP", String.valueOf(minP));
    }

    /**
     * Variant with up to three slots: A alone, A and B 1:1, and, when that mix beats A alone, A, B
     * and a third paint in equal parts through updateEfree. Part-count texts are left as they
     * were.
     */
    public void updateAds(){
        minP = new ArrayList<Integer>();
        mixR = new ArrayList<Integer>();
        mixG = new ArrayList<Integer>();
        mixB = new ArrayList<Integer>();

        View v1 = findViewById(R.id.container1);
        int w = v1.getWidth();
        int h = v1.getHeight();
        Bitmap bmp1 = loadBitmapFromView(v1);
        int center1 = bmp1.getPixel(w/2,h/2);
        int targetred = Color.red(center1);
        int targetgreen = Color.green(center1);
        int targetblue = Color.blue(center1);

        CardView viewTarget = findViewById(R.id.viewTarget);
        viewTarget.setCardBackgroundColor(Color.rgb(targetred, targetgreen, targetblue));

        //clear array
        ArrayList<Double> listA = new ArrayList<Double>();
        ArrayList<Double> listB = new ArrayList<Double>();
        ArrayList<Double> listC = new ArrayList<Double>();

        listA.clear();
        listB.clear();
        listC.clear();

        //rgbtoref
        ArrayList<Double> listTarget = rgbtoref(targetred, targetgreen, targetblue);
        updateA(targetred, targetgreen, targetblue);

        String[] aColor = getColors(IdA);
        ArrayList<Double> listaColor = rgbtoref(Integer.parseInt(aColor[2]), Integer.parseInt(aColor[3]), Integer.parseInt(aColor[4])); //done A

        updateB(targetred, targetgreen, targetblue, listTarget, listaColor);

        int secondary = 0;
        int minpMinIndex = Collections.min(minP);
        Integer minPindex = minP.indexOf(minpMinIndex);

        // A tie between A alone and the 1:1 mix resolves to A, so no third paint is tried; with
        // minP = [18, 18] the list stays at two slots.
        if (minPindex.equals(0)) {
            secondary = 0;
        }else{
            // Here the secondary is always B, the only partner tried.
            secondary = IdB;

            String[] bColor = getColors(secondary);
            ArrayList<Double> listbColor = rgbtoref(Integer.parseInt(bColor[2]), Integer.parseInt(bColor[3]), Integer.parseInt(bColor[4]));

            updateEfree(targetred, targetgreen, targetblue, listTarget, listaColor,listbColor);
        }

        Log.i("minP", String.valueOf(minP));


        // The minimum is taken again: 0 is A alone, 1 the 1:1 mix, and any other index the 1:1:1
        // mix.
        int minpMinIndexFinal = Collections.min(minP);
        Integer minPindexFinal = minP.indexOf(minpMinIndexFinal);
        if (minPindexFinal.equals(0)) {
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText("---");
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText("---");

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(58, 58, 58));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("");
        }
        else if (minPindexFinal.equals(1)) {
            // Slot 1: A and B 1:1, with the tertiary slot cleared.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);

            String[] bColor1 = getColors(IdB);
            int getred1b = Integer.parseInt(bColor1[2]);
            int getgreen1b = Integer.parseInt(bColor1[3]);
            int getblue1b = Integer.parseInt(bColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(bColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(bColor1[1]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(1), mixG.get(1), mixB.get(1)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1");

        }else{

            // Only slot 2 can reach this branch, since minP holds at most three entries here.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);

            String[] eColor1 = getColors(IdE);
            int getred1c = Integer.parseInt(eColor1[2]);
            int getgreen1c = Integer.parseInt(eColor1[3]);
            int getblue1c = Integer.parseInt(eColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(eColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(eColor1[1]);

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(2), mixG.get(2), mixB.get(2)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1:1");

        }
    }

    /**
     * Same search as updateAds, used when oneSwitch is on: A alone, A and B 1:1, then A, B and E
     * 1:1:1 if the pair beats A alone. Unlike updateAds it blanks all part-count texts, so only
     * the mix ratio is shown.
     */
    public void updateOne(){
        minP = new ArrayList<Integer>();
        mixR = new ArrayList<Integer>();
        mixG = new ArrayList<Integer>();
        mixB = new ArrayList<Integer>();

        View v1 = findViewById(R.id.container1);
        int w = v1.getWidth();
        int h = v1.getHeight();
        Bitmap bmp1 = loadBitmapFromView(v1);
        int center1 = bmp1.getPixel(w/2,h/2);
        int targetred = Color.red(center1);
        int targetgreen = Color.green(center1);
        int targetblue = Color.blue(center1);

        CardView viewTarget = findViewById(R.id.viewTarget);
        viewTarget.setCardBackgroundColor(Color.rgb(targetred, targetgreen, targetblue));

        //clear array
        ArrayList<Double> listA = new ArrayList<Double>();
        ArrayList<Double> listB = new ArrayList<Double>();
        ArrayList<Double> listC = new ArrayList<Double>();

        listA.clear();
        listB.clear();
        listC.clear();

        //rgbtoref
        ArrayList<Double> listTarget = rgbtoref(targetred, targetgreen, targetblue);
        updateA(targetred, targetgreen, targetblue);

        String[] aColor = getColors(IdA);
        ArrayList<Double> listaColor = rgbtoref(Integer.parseInt(aColor[2]), Integer.parseInt(aColor[3]), Integer.parseInt(aColor[4])); //done A

        // updateB is the only partner search here, filling slot 1.
        updateB(targetred, targetgreen, targetblue, listTarget, listaColor);

        int secondary = 0;
        int minpMinIndex = Collections.min(minP);
        Integer minPindex = minP.indexOf(minpMinIndex);

        // Same tie rule as updateAds: a pair no closer than A alone stops the search at two slots.
        if (minPindex.equals(0)) {
            secondary = 0;
        }else{
            secondary = IdB;

            String[] bColor = getColors(secondary);
            ArrayList<Double> listbColor = rgbtoref(Integer.parseInt(bColor[2]), Integer.parseInt(bColor[3]), Integer.parseInt(bColor[4]));

            updateEfree(targetred, targetgreen, targetblue, listTarget, listaColor,listbColor);
        }

        Log.i("minP", String.valueOf(minP));


        int minpMinIndexFinal = Collections.min(minP);
        Integer minPindexFinal = minP.indexOf(minpMinIndexFinal);
        if (minPindexFinal.equals(0)) {
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("");

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText("---");
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText("---");
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("");

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(58, 58, 58));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("");
        }
        else if (minPindexFinal.equals(1)) {
            // Slot 1 as in updateAds, but with every part-count text blank.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("");

            String[] bColor1 = getColors(IdB);
            int getred1b = Integer.parseInt(bColor1[2]);
            int getgreen1b = Integer.parseInt(bColor1[3]);
            int getblue1b = Integer.parseInt(bColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(bColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(bColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("");

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(0,0,0));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText("---");
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText("---");
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(1), mixG.get(1), mixB.get(1)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1");

        }else{
            // Slot 2, the 1:1:1 mix of A, B and E, again with blank part counts.
            String[] aColor1 = getColors(IdA);
            int getred1 = Integer.parseInt(aColor1[2]);
            int getgreen1 = Integer.parseInt(aColor1[3]);
            int getblue1 = Integer.parseInt(aColor1[4]);

            CardView viewPrimary = findViewById(R.id.viewPrimary);
            viewPrimary.setCardBackgroundColor(Color.rgb(getred1, getgreen1, getblue1));
            TextView codePrimary = findViewById(R.id.codePrimary);
            codePrimary.setText(aColor1[0]);
            TextView descPrimary = findViewById(R.id.descPrimary);
            descPrimary.setText(aColor1[1]);
            TextView firstratio = findViewById(R.id.firstratio);
            firstratio.setText("");

            String[] secondaryColor1 = getColors(secondary);
            int getred1b = Integer.parseInt(secondaryColor1[2]);
            int getgreen1b = Integer.parseInt(secondaryColor1[3]);
            int getblue1b = Integer.parseInt(secondaryColor1[4]);

            CardView viewSecondary = findViewById(R.id.viewSecondary);
            viewSecondary.setCardBackgroundColor(Color.rgb(getred1b, getgreen1b, getblue1b));
            TextView codeSecondary = findViewById(R.id.codeSecondary);
            codeSecondary.setText(secondaryColor1[0]);
            TextView descSecondary = findViewById(R.id.descSecondary);
            descSecondary.setText(secondaryColor1[1]);
            TextView secondratio = findViewById(R.id.secondratio);
            secondratio.setText("");

            String[] eColor1 = getColors(IdE);
            int getred1c = Integer.parseInt(eColor1[2]);
            int getgreen1c = Integer.parseInt(eColor1[3]);
            int getblue1c = Integer.parseInt(eColor1[4]);

            CardView viewTertiary = findViewById(R.id.viewTertiary);
            viewTertiary.setCardBackgroundColor(Color.rgb(getred1c, getgreen1c, getblue1c));
            TextView codeTertiary = findViewById(R.id.codeTertiary);
            codeTertiary.setText(eColor1[0]);
            TextView descTertiary = findViewById(R.id.descTertiary);
            descTertiary.setText(eColor1[1]);
            TextView thirdratio = findViewById(R.id.thirdratio);
            thirdratio.setText("");

            CardView viewThird = findViewById(R.id.viewThird);
            viewThird.setCardBackgroundColor(Color.rgb(mixR.get(2), mixG.get(2), mixB.get(2)));
            TextView mixratio = findViewById(R.id.mixratio);
            mixratio.setText("1:1:1");

        }
    }

    /**
     * Fills slot 0: the nearest paint on its own. getIndex leaves its best distance in minZ, which
     * becomes the slot's score.
     */
    public void updateA(int targetred, int targetgreen, int targetblue){
        // IdA must be set before the other update methods run, since each compares its candidate
        // with it.
        IdA = getIndex(targetred, targetgreen, targetblue);
        minP.add(minZ);
        mixR.add(targetred);
        mixG.add(targetgreen);
        mixB.add(targetblue);
    }
    /**
     * Finds the 1:1 partner: solves for the curve B with sqrt(A * B) equal to the target in every
     * band, snaps it to the nearest paint, then scores the actual mix of A and that paint.
     */
    public void updateB(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor){
        //mixb should now be: mixb = (tomix/ratio)^2
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;
        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // Per band B = target^2 / A; with target 0.25 and A 0.5 this gives 0.125, and sqrt(0.5
            // * 0.125) is 0.25 again.
            Double tempmix = (Math.pow((listTarget.get(k)/Math.pow(listaColor.get(k),0.5)), 2));

            // Math.pow of a negative base with a fractional exponent is NaN, and rgbtoref curves
            // can dip below zero, so such bands count as 0 instead of turning the sums in reftorgb
            // into NaN.
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }
        // The solved curve becomes an RGB colour, which can fall outside 0 to 255 and is clamped
        // before the palette search.
        int[] mixedresultb = reftorgb(listtempmix);
        int b1 = mixedresultb[0];
        int b2 = mixedresultb[1];
        int b3 = mixedresultb[2];

        //Checklimit
        if (b1<0) b1 = 0; else if (b1>255) b1 = 255;
        if (b2<0) b2 = 0; else if (b2>255) b2 = 255;
        if (b3<0) b3 = 0; else if (b3>255) b3 = 255;

        // The ideal partner is replaced by the nearest real paint, whose stored colour gives the
        // curve actually mixed below.
        IdB = getIndex(b1, b2, b3);
        String[] bColor = getColors(IdB);
        ArrayList<Double> listbColor = rgbtoref(Integer.parseInt(bColor[2]), Integer.parseInt(bColor[3]), Integer.parseInt(bColor[4]));

        //mix A & B by factors of 1:1
        if (IdA.equals(IdB)){
            // A partner equal to A is not a mix, so the slot is scored 1000; the slot still gets
            // an entry so later indices keep their meaning.
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            for(int k = 0; k < 36; k++) {
                // The mix is the per-band geometric mean with equal weights; because the weights
                // sum to 1, mixing a curve with itself gives it back unchanged.
                Double tempmixx = (Math.pow(listaColor.get(k),0.5)*Math.pow(listbColor.get(k),0.5));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresultb2 = reftorgb(listtempmix2);
            int bb1 = mixedresultb2[0];
            int bb2 = mixedresultb2[1];
            int bb3 = mixedresultb2[2];
            // The score is the RGB distance, with each squared term truncated to int and the root
            // truncated; a mix of (110, 60, 40) against (100, 50, 50) gives sqrt(300) = 17.32,
            // stored as 17. The mix colour itself is not clamped.
            int d2i = (int) (Math.sqrt((int)Math.pow((bb1 - targetred), 2) + (int)Math.pow((bb2 - targetgreen), 2) + (int)Math.pow((bb3 - targetblue), 2)));
            minpX = d2i;
            minP.add(minpX);

            mixR.add(bb1);
            mixG.add(bb2);
            mixB.add(bb3);
        }
    }

    /**
     * Like updateB for one part A to two parts C: the mix is A^(1/3) * C^(2/3) per band.
     */
    public void updateC(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // Solving target = A^(1/3) * C^(2/3) gives C = (target / A^(1/3))^1.5; with target 0.4
            // and A 0.8 that is about 0.283.
            Double tempmix = (Math.pow((listTarget.get(k)/Math.pow(listaColor.get(k),0.3333333)), 1.5));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }
        int[] mixedresultc = reftorgb(listtempmix);
        int c1 = mixedresultc[0];
        int c2 = mixedresultc[1];
        int c3 = mixedresultc[2];

        //Checklimit
        if (c1<0) c1 = 0; else if (c1>255) c1 = 255;
        if (c2<0) c2 = 0; else if (c2>255) c2 = 255;
        if (c3<0) c3 = 0; else if (c3>255) c3 = 255;

        // Snapped to the nearest paint after clamping, as in updateB.
        IdC = getIndex(c1, c2, c3);
        String[] cColor = getColors(IdC);
        ArrayList<Double> listcColor = rgbtoref(Integer.parseInt(cColor[2]), Integer.parseInt(cColor[3]), Integer.parseInt(cColor[4]));

        if (IdA.equals(IdC)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            for(int k = 0; k < 36; k++) {
                // The weights 1/3 and 2/3 are the parts 1 and 2 out of a total of 3.
                Double tempmixx = (Math.pow(listaColor.get(k),0.3333333)*Math.pow(listcColor.get(k),0.666667));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresultc2 = reftorgb(listtempmix2);
            int cc1 = mixedresultc2[0];
            int cc2 = mixedresultc2[1];
            int cc3 = mixedresultc2[2];
            int d2i = (int) (Math.sqrt((int)Math.pow((cc1 - targetred), 2) + (int)Math.pow((cc2 - targetgreen), 2) + (int)Math.pow((cc3 - targetblue), 2)));
            minpX = d2i;
            minP.add(minpX);

            mixR.add(cc1);
            mixG.add(cc2);
            mixB.add(cc3);
        }
    }

    /**
     * Like updateC with the parts reversed: two parts A to one part D, mixed as A^(2/3) * D^(1/3).
     */
    public void updateD(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // D = (target / A^(2/3))^3; with target 0.5 and A 0.8 this is 0.125 / 0.64, about
            // 0.195, and 0.8^(2/3) * 0.195^(1/3) is about 0.5.
            Double tempmix = (Math.pow((listTarget.get(k)/Math.pow(listaColor.get(k),0.666667)), 3));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }
        int[] mixedresultd = reftorgb(listtempmix);
        int d1 = mixedresultd[0];
        int d2 = mixedresultd[1];
        int d3 = mixedresultd[2];

        //Checklimit
        if (d1<0) d1 = 0; else if (d1>255) d1 = 255;
        if (d2<0) d2 = 0; else if (d2>255) d2 = 255;
        if (d3<0) d3 = 0; else if (d3>255) d3 = 255;

        IdD = getIndex(d1, d2, d3);
        Log.i("minP","checkpointDaa");
        Log.i("minP", String.valueOf(IdD));

        String[] dColor = getColors(IdD);
        ArrayList<Double> listdColor = rgbtoref(Integer.parseInt(dColor[2]), Integer.parseInt(dColor[3]), Integer.parseInt(dColor[4]));

        // As with B and C, a candidate equal to A scores 1000.
        if (IdA.equals(IdD)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            for(int k = 0; k < 36; k++) {
                // Weights 2/3 and 1/3 for two parts A and one part D.
                Double tempmixx = (Math.pow(listaColor.get(k),0.666667)*Math.pow(listdColor.get(k),0.333333));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresultd2 = reftorgb(listtempmix2);
            int dd1 = mixedresultd2[0];
            int dd2 = mixedresultd2[1];
            int dd3 = mixedresultd2[2];
            int d2i = (int) (Math.sqrt((int)Math.pow((dd1 - targetred), 2) + (int)Math.pow((dd2 - targetgreen), 2) + (int)Math.pow((dd3 - targetblue), 2)));
            minpX = d2i;
            minP.add(minpX);

            mixR.add(dd1);
            mixG.add(dd2);
            mixB.add(dd3);
        }
    }

    /**
     * Three-paint mix in equal parts: given A and the secondary (passed in as listbColor), solves
     * for a third curve, snaps it to a paint and scores A^(1/3) * S^(1/3) * E^(1/3).
     */
    public void updateE(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // E = target^3 / (A * S); with target 0.3, A 0.5 and S 0.6 this gives 0.09, and the
            // cube root of 0.5 * 0.6 * 0.09 is 0.3.
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.33333333)*Math.pow(listbColor.get(k),0.33333333))), 3));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresulte = reftorgb(listtempmix);
        int e1 = mixedresulte[0];
        int e2 = mixedresulte[1];
        int e3 = mixedresulte[2];

        //Checklimit
        if (e1<0) e1 = 0; else if (e1>255) e1 = 255;
        if (e2<0) e2 = 0; else if (e2>255) e2 = 255;
        if (e3<0) e3 = 0; else if (e3>255) e3 = 255;

        IdE = getIndex(e1, e2, e3);
        String[] eColor = getColors(IdE);
        ArrayList<Double> listeColor = rgbtoref(Integer.parseInt(eColor[2]), Integer.parseInt(eColor[3]), Integer.parseInt(eColor[4]));
        Log.i("minP","checkpointDaa");
        Log.i("minP", String.valueOf(IdE));

        // The third paint must differ from A, B, C and D; since the secondary is one of B, C and
        // D, this also rules out reusing it.
        if (IdA.equals(IdE) || IdB.equals(IdE) || IdC.equals(IdE) || IdD.equals(IdE)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                // Equal weights of one third on each of the three curves.
                Double tempmixx = (Math.pow(listaColor.get(k),0.33333333)*Math.pow(listbColor.get(k),0.33333333)*Math.pow(listeColor.get(k),0.33333333));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresulte2 = reftorgb(listtempmix2);

            int ee1 = mixedresulte2[0];
            int ee2 = mixedresulte2[1];
            int ee3 = mixedresulte2[2];
            int e2i = (int) (Math.sqrt((int)Math.pow((ee1 - targetred), 2) + (int)Math.pow((ee2 - targetgreen), 2) + (int)Math.pow((ee3 - targetblue), 2)));
            minpX = e2i;
            minP.add(minpX);

            mixR.add(ee1);
            mixG.add(ee2);
            mixB.add(ee3);
        }
    }

    /**
     * Equal-parts three-paint mix for the shorter searches, where only A and B have been found;
     * the solving and scoring match updateE.
     */
    public void updateEfree(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.33333333)*Math.pow(listbColor.get(k),0.33333333))), 3));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresulte = reftorgb(listtempmix);
        int e1 = mixedresulte[0];
        int e2 = mixedresulte[1];
        int e3 = mixedresulte[2];

        //Checklimit
        if (e1<0) e1 = 0; else if (e1>255) e1 = 255;
        if (e2<0) e2 = 0; else if (e2>255) e2 = 255;
        if (e3<0) e3 = 0; else if (e3>255) e3 = 255;

        IdE = getIndex(e1, e2, e3);
        String[] eColor = getColors(IdE);
        ArrayList<Double> listeColor = rgbtoref(Integer.parseInt(eColor[2]), Integer.parseInt(eColor[3]), Integer.parseInt(eColor[4]));
        Log.i("minP","checkpointDaa");
        Log.i("minP", String.valueOf(IdE));

        // Only A and B are checked, because C and D are not computed on this path and may still
        // hold positions from an earlier full search.
        if (IdA.equals(IdE) || IdB.equals(IdE)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                Double tempmixx = (Math.pow(listaColor.get(k),0.33333333)*Math.pow(listbColor.get(k),0.33333333)*Math.pow(listeColor.get(k),0.33333333));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresulte2 = reftorgb(listtempmix2);

            int ee1 = mixedresulte2[0];
            int ee2 = mixedresulte2[1];
            int ee3 = mixedresulte2[2];
            int e2i = (int) (Math.sqrt((int)Math.pow((ee1 - targetred), 2) + (int)Math.pow((ee2 - targetgreen), 2) + (int)Math.pow((ee3 - targetblue), 2)));
            minpX = e2i;
            minP.add(minpX);

            mixR.add(ee1);
            mixG.add(ee2);
            mixB.add(ee3);
        }
    }

    /**
     * Parts 1:1:2 for A, secondary and F: the mix is A^0.25 * S^0.25 * F^0.5.
     */
    public void updateF(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // F = target^2 / (A * S)^0.5, which squaring target / (A * S)^0.25 produces.
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.25)*Math.pow(listbColor.get(k),0.25))), 2));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresultf = reftorgb(listtempmix);
        int f1 = mixedresultf[0];
        int f2 = mixedresultf[1];
        int f3 = mixedresultf[2];

        //Checklimit
        if (f1<0) f1 = 0; else if (f1>255) f1 = 255;
        if (f2<0) f2 = 0; else if (f2>255) f2 = 255;
        if (f3<0) f3 = 0; else if (f3>255) f3 = 255;

        IdF = getIndex(f1, f2, f3);
        String[] fColor = getColors(IdF);
        ArrayList<Double> listfColor = rgbtoref(Integer.parseInt(fColor[2]), Integer.parseInt(fColor[3]), Integer.parseInt(fColor[4]));

        // Same reuse rule as updateE: a candidate matching any of A to D scores 1000.
        if (IdA.equals(IdF) || IdB.equals(IdF) || IdC.equals(IdF)|| IdD.equals(IdF)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                // The third paint carries half the weight and the other two a quarter each.
                Double tempmixx = (Math.pow(listaColor.get(k),0.25)*Math.pow(listbColor.get(k),0.25)*Math.pow(listfColor.get(k),0.5));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresultf2 = reftorgb(listtempmix2);

            int ff1 = mixedresultf2[0];
            int ff2 = mixedresultf2[1];
            int ff3 = mixedresultf2[2];
            int f2i = (int) (Math.sqrt((int)Math.pow((ff1 - targetred), 2) + (int)Math.pow((ff2 - targetgreen), 2) + (int)Math.pow((ff3 - targetblue), 2)));
            minpX = f2i;
            minP.add(minpX);

            mixR.add(ff1);
            mixG.add(ff2);
            mixB.add(ff3);
        }
    }

    /**
     * Parts 1:2:1: A^0.25 * S^0.5 * G^0.25, so the secondary carries twice the weight of each
     * other paint.
     */
    public void updateG(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // G = target^4 / (A * S^2).
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.25)*Math.pow(listbColor.get(k),0.5))), 4));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresultg = reftorgb(listtempmix);
        int g1 = mixedresultg[0];
        int g2 = mixedresultg[1];
        int g3 = mixedresultg[2];

        //Checklimit
        if (g1<0) g1 = 0; else if (g1>255) g1 = 255;
        if (g2<0) g2 = 0; else if (g2>255) g2 = 255;
        if (g3<0) g3 = 0; else if (g3>255) g3 = 255;

        IdG = getIndex(g1, g2, g3);
        String[] gColor = getColors(IdG);
        ArrayList<Double> listgColor = rgbtoref(Integer.parseInt(gColor[2]), Integer.parseInt(gColor[3]), Integer.parseInt(gColor[4]));

        if (IdA.equals(IdG) || IdB.equals(IdG) || IdC.equals(IdG)|| IdD.equals(IdG)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                // The secondary carries half the weight, A and G a quarter each.
                Double tempmixx = (Math.pow(listaColor.get(k),0.25)*Math.pow(listbColor.get(k),0.5)*Math.pow(listgColor.get(k),0.25));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresultg2 = reftorgb(listtempmix2);

            int gg1 = mixedresultg2[0];
            int gg2 = mixedresultg2[1];
            int gg3 = mixedresultg2[2];
            int g2i = (int) (Math.sqrt((int)Math.pow((gg1 - targetred), 2) + (int)Math.pow((gg2 - targetgreen), 2) + (int)Math.pow((gg3 - targetblue), 2)));
            minpX = g2i;
            minP.add(minpX);

            mixR.add(gg1);
            mixG.add(gg2);
            mixB.add(gg3);
        }
    }

    /**
     * Parts 2:1:1: A^0.5 * S^0.25 * H^0.25, so A carries twice the weight of each other paint.
     */
    public void updateH(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // H = target^4 / (A^2 * S).
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.5)*Math.pow(listbColor.get(k),0.25))), 4));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresulth = reftorgb(listtempmix);
        int h1 = mixedresulth[0];
        int h2 = mixedresulth[1];
        int h3 = mixedresulth[2];

        //Checklimit
        if (h1<0) h1 = 0; else if (h1>255) h1 = 255;
        if (h2<0) h2 = 0; else if (h2>255) h2 = 255;
        if (h3<0) h3 = 0; else if (h3>255) h3 = 255;

        IdH = getIndex(h1, h2, h3);
        String[] hColor = getColors(IdH);
        ArrayList<Double> listhColor = rgbtoref(Integer.parseInt(hColor[2]), Integer.parseInt(hColor[3]), Integer.parseInt(hColor[4]));

        if (IdA.equals(IdH) || IdB.equals(IdH) || IdC.equals(IdH)|| IdD.equals(IdH)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                // A carries half the weight here, the secondary and H a quarter each.
                Double tempmixx = (Math.pow(listaColor.get(k),0.5)*Math.pow(listbColor.get(k),0.25)*Math.pow(listhColor.get(k),0.25));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresulth2 = reftorgb(listtempmix2);

            int hh1 = mixedresulth2[0];
            int hh2 = mixedresulth2[1];
            int hh3 = mixedresulth2[2];
            int h2i = (int) (Math.sqrt((int)Math.pow((hh1 - targetred), 2) + (int)Math.pow((hh2 - targetgreen), 2) + (int)Math.pow((hh3 - targetblue), 2)));
            minpX = h2i;
            minP.add(minpX);

            mixR.add(hh1);
            mixG.add(hh2);
            mixB.add(hh3);
        }
    }

    /**
     * Parts 1:2:2 out of five: A^0.2 * S^0.4 * I^0.4.
     */
    public void updateI(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // I = target^2.5 / (A^0.5 * S).
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.2)*Math.pow(listbColor.get(k),0.4))), 2.5));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresulti = reftorgb(listtempmix);
        int i1 = mixedresulti[0];
        int i2 = mixedresulti[1];
        int i3 = mixedresulti[2];

        //Checklimit
        if (i1<0) i1 = 0; else if (i1>255) i1 = 255;
        if (i2<0) i2 = 0; else if (i2>255) i2 = 255;
        if (i3<0) i3 = 0; else if (i3>255) i3 = 255;

        IdI = getIndex(i1, i2, i3);
        String[] iColor = getColors(IdI);
        ArrayList<Double> listiColor = rgbtoref(Integer.parseInt(iColor[2]), Integer.parseInt(iColor[3]), Integer.parseInt(iColor[4]));

        if (IdA.equals(IdI) || IdB.equals(IdI) || IdC.equals(IdI)|| IdD.equals(IdI)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                // Weights 0.2, 0.4 and 0.4, matching one part A and two parts each of the others.
                Double tempmixx = (Math.pow(listaColor.get(k),0.2)*Math.pow(listbColor.get(k),0.4)*Math.pow(listiColor.get(k),0.4));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresulti2 = reftorgb(listtempmix2);

            int ii1 = mixedresulti2[0];
            int ii2 = mixedresulti2[1];
            int ii3 = mixedresulti2[2];
            int i2i = (int) (Math.sqrt((int)Math.pow((ii1 - targetred), 2) + (int)Math.pow((ii2 - targetgreen), 2) + (int)Math.pow((ii3 - targetblue), 2)));
            minpX = i2i;
            minP.add(minpX);

            mixR.add(ii1);
            mixG.add(ii2);
            mixB.add(ii3);
        }
    }

    /**
     * Parts 2:2:1 out of five: A^0.4 * S^0.4 * J^0.2.
     */
    public void updateJ(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // J = target^5 / (A^2 * S^2); the fifth power follows from J having a weight of only
            // 0.2.
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.4)*Math.pow(listbColor.get(k),0.4))), 5));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresultj = reftorgb(listtempmix);
        int j1 = mixedresultj[0];
        int j2 = mixedresultj[1];
        int j3 = mixedresultj[2];

        //Checklimit
        if (j1<0) j1 = 0; else if (j1>255) j1 = 255;
        if (j2<0) j2 = 0; else if (j2>255) j2 = 255;
        if (j3<0) j3 = 0; else if (j3>255) j3 = 255;

        IdJ = getIndex(j1, j2, j3);
        String[] jColor = getColors(IdJ);
        ArrayList<Double> listjColor = rgbtoref(Integer.parseInt(jColor[2]), Integer.parseInt(jColor[3]), Integer.parseInt(jColor[4]));

        if (IdA.equals(IdJ) || IdB.equals(IdJ) || IdC.equals(IdJ)|| IdD.equals(IdJ)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                // Weights 0.4, 0.4 and 0.2.
                Double tempmixx = (Math.pow(listaColor.get(k),0.4)*Math.pow(listbColor.get(k),0.4)*Math.pow(listjColor.get(k),0.2));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresultj2 = reftorgb(listtempmix2);

            int jj1 = mixedresultj2[0];
            int jj2 = mixedresultj2[1];
            int jj3 = mixedresultj2[2];
            int j2i = (int) (Math.sqrt((int)Math.pow((jj1 - targetred), 2) + (int)Math.pow((jj2 - targetgreen), 2) + (int)Math.pow((jj3 - targetblue), 2)));
            minpX = j2i;
            minP.add(minpX);

            mixR.add(jj1);
            mixG.add(jj2);
            mixB.add(jj3);
        }
    }

    /**
     * Parts 2:1:2 out of five: A^0.4 * S^0.2 * K^0.4.
     */
    public void updateK(int targetred, int targetgreen, int targetblue, ArrayList<Double> listTarget, ArrayList<Double> listaColor, ArrayList<Double> listbColor){
        ArrayList<Double> listtempmix = new ArrayList<Double>();
        ArrayList<Double> listtempmix2 = new ArrayList<Double>();
        Integer minpX;

        listtempmix.clear();
        listtempmix2.clear();
        for(int k = 0; k < 36; k++) {
            // K = target^2.5 / (A * S^0.5).
            Double tempmix = (Math.pow((listTarget.get(k)/(Math.pow(listaColor.get(k),0.4)*Math.pow(listbColor.get(k),0.2))), 2.5));
            if (Double.isNaN(tempmix)) {
                listtempmix.add((double) 0);
            }
            else listtempmix.add(tempmix);
        }

        int[] mixedresultk = reftorgb(listtempmix);
        int k1 = mixedresultk[0];
        int k2 = mixedresultk[1];
        int k3 = mixedresultk[2];

        //Checklimit
        if (k1<0) k1 = 0; else if (k1>255) k1 = 255;
        if (k2<0) k2 = 0; else if (k2>255) k2 = 255;
        if (k3<0) k3 = 0; else if (k3>255) k3 = 255;

        IdK = getIndex(k1, k2, k3);
        String[] kColor = getColors(IdK);
        ArrayList<Double> listkColor = rgbtoref(Integer.parseInt(kColor[2]), Integer.parseInt(kColor[3]), Integer.parseInt(kColor[4]));

        if (IdA.equals(IdK) || IdB.equals(IdK) || IdC.equals(IdK)|| IdD.equals(IdK)){
            minpX = 1000;
            minP.add(minpX);
            mixR.add(0);
            mixG.add(0);
            mixB.add(0);
        }
        else {
            listtempmix2.clear();
            for(int k = 0; k < 36; k++) {
                // Weights 0.4, 0.2 and 0.4.
                Double tempmixx = (Math.pow(listaColor.get(k),0.4)*Math.pow(listbColor.get(k),0.2)*Math.pow(listkColor.get(k),0.4));
                if (Double.isNaN(tempmixx)) {
                    listtempmix2.add((double) 0);
                }
                else listtempmix2.add(tempmixx);
            }
            int[] mixedresultk2 = reftorgb(listtempmix2);

            int kk1 = mixedresultk2[0];
            int kk2 = mixedresultk2[1];
            int kk3 = mixedresultk2[2];
            int k2i = (int) (Math.sqrt((int)Math.pow((kk1 - targetred), 2) + (int)Math.pow((kk2 - targetgreen), 2) + (int)Math.pow((kk3 - targetblue), 2)));
            minpX = k2i;
            minP.add(minpX);

            mixR.add(kk1);
            mixG.add(kk2);
            mixB.add(kk3);
        }
    }

    //takes a view and returns a bitmap of what it currently draws
    public static Bitmap loadBitmapFromView(View v) {
        // Renders the view at its current size; createBitmap rejects a zero width or height, so
        // this only works once the view has been laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow goes through onBackPressed so it sets backPressed the same way as the
        // system back key.
        if (id == android.R.id.home) { onBackPressed(); }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the flag is set afterwards.
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate; LocalBroadcastManager would otherwise keep
        // delivering to this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code is RESULT_OK only if the user selected an Image
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            // Content URI of the image chosen in the gallery.
            Uri selectedImage = data.getData();
            Bitmap bitmap = null;
            try {
                // getBitmap decodes the full-size image; it is scaled down right after.
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // an image that can't be read leaves the picker as it was
            if (bitmap == null) return;

            int currentHeight = bitmap.getHeight();
            int currentWidth = bitmap.getWidth();

            mImageWidth = 700;

            // The height follows the image's aspect ratio: a 1400 by 1000 photo gives a factor of
            // about 0.714 and a 700 by 500 result.
            float scaleFactor = (float) currentHeight / currentWidth;
            mImageHeight = Math.round( mImageWidth * scaleFactor);

            // Scaling happens once here, so every stored copy and all later processing work at 700
            // pixels wide.
            mBitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
            // A mutable copy is shown and kept as origImage, so later grids and reductions never
            // touch mBitmap.
            Bitmap mbitmap = mBitmap.copy(Bitmap.Config.ARGB_8888,true);

            //set origimage correctly!
            origImage = mbitmap;
            origImageUntouched = encodeTobase64(mbitmap);

            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            // Both keys get the same fresh image; currentImage follows later reductions while
            // untouchedImage keeps the original.
            editor.putString("currentImage", encodeTobase64(mbitmap));
            editor.putString("untouchedImage", encodeTobase64(mbitmap));
            // A new image starts unreduced (slider 6), with no grid and the default grid settings.
            editor.putInt("sliderValue", 6);
            editor.putBoolean("widthSelected", true);
            editor.putInt("grid", 10);
            editor.putInt("originalHeight", mImageHeight);
            editor.putBoolean("gridSet", false);
            editor.putBoolean("colorDepthSet", false);
            editor.apply();

            // The view shows the same mutable copy that origImage holds.
            touch.setImageBitmap(mbitmap);
            topView.setEnabled(true);
            fitButton.setEnabled(true);
            gridButton.setEnabled(true);
            colorDepthButton.setEnabled(true);
            target.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
            history.setVisibility(View.GONE);
            // albumPressed records that an image has been loaded during this visit.
            albumPressed = true;

            //reset ('default', if no grid then it'll be normal)
            widthSelected = true;
            gridDefault = 10;
            gridSet = false;

            // Sampling is posted so it runs after the new bitmap is set, as in the history
            // handler.
            touch.post(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    }

    //Base64 Images
    public static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so decoding the string gives back the
        // same pixels.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        // Base64.DEFAULT inserts line breaks; decodeBase64 uses the same flag, which accepts them.
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    public static Bitmap decodeBase64(String input)
    {
        // decodeByteArray returns null when the bytes do not form an image.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Saves the bitmap into the device media store under the title "Title" and returns the content
     * URI parsed from the string insertImage reports.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Loads an image by URI and scales it to 700 wide exactly as onActivityResult does, updating
     * mImageWidth, mImageHeight and mBitmap along the way.
     */
    private Bitmap imagetoBitmap(Uri selectedImage) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int currentHeight = bitmap.getHeight();
        int currentWidth = bitmap.getWidth();

        mImageWidth = 700;

        // A 1000 by 2000 portrait gives a factor of 2.0 and a 700 by 1400 bitmap.
        float scaleFactor = (float) currentHeight / currentWidth;
        mImageHeight = Math.round( mImageWidth * scaleFactor);

        mBitmap = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
        return mBitmap.copy(Bitmap.Config.ARGB_8888,true);
    }

    //gridlinefunction
    private void drawLine(){
        // Draws a grid over a copy of origImage, or removes it when noGrid is set, and stores the
        // choice so the history button can restore it.
        if (!noGrid) {
            // The cell count is saved under "grid" before drawing; the history handler reads it
            // back.
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putInt("grid", gridDefault);
            editor.apply();

            // Lines go on a new bitmap made from origImage, so origImage stays without lines and
            // noLine can show it again.
            Bitmap bitmap = Bitmap.createBitmap(origImage);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(128, 128, 128));
            paint.setStrokeWidth(2);

            Float space;
            Float horizontalStartPoint = 0f;
            Float horizontalEndPoint = 0f;
            Float verticalStartPoint = 0f;
            Float verticalEndPoint = 0f;

            // space is one cell: 700 wide split into 10 gives 70; height-based on a 500-high image
            // with 10 cells gives 50.
            space = Float.valueOf(widthSelected ? mImageWidth : mImageHeight) / gridDefault;

            // The chosen side gets gridDefault cells and the other side as many whole cells as
            // fit: width-based 700 by 500 with 10 cells gives x = 10 and y = floor(500 / 70) = 7;
            // height-based gives x = floor(700 / 50) = 14 and y = 10.
            int x = widthSelected ? gridDefault : (int) Math.floor(mImageWidth / space);
            int y = widthSelected ? (int) Math.floor(mImageHeight / space) : gridDefault;

            horizontalStartPoint = space;
            horizontalEndPoint = space;

            // i runs from 0 to x, so x + 1 vertical lines are drawn at space, 2 * space and so on;
            // with space 70 and x = 10 they land at 70 to 770, and the ones at 700 and 770 lie on
            // or past the right edge of the 700-wide canvas.
            for (int i = 0; i <= x; i++) {
                canvas.drawLine(horizontalStartPoint, 0f, horizontalEndPoint, mImageHeight, paint);
                horizontalStartPoint += space;
                horizontalEndPoint += space;
            }

            verticalStartPoint = space;
            verticalEndPoint = space;

            // Horizontal lines follow the same pattern for y + 1 lines; with y = 7 and space 70
            // they fall at 70 to 560 on a 500-high image.
            for (int i = 0; i <= y; i++) {
                canvas.drawLine(0f, verticalStartPoint, mImageWidth, verticalEndPoint, paint);
                verticalStartPoint += space;
                verticalEndPoint += space;
            }

            // The lined copy is shown while origImage keeps the plain image.
            touch.setImageBitmap(bitmap);
            gridSet = true;

            // Saving widthSelected and gridSet lets the history button redraw the same kind of
            // grid.
            SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor1.putBoolean("widthSelected", widthSelected);
            editor1.putBoolean("gridSet", true);
            editor1.apply();

        }else{
            // Removing the grid shows origImage again and stores the width-based default with no
            // grid.
            noLine();
            gridSet = false;

            SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor1.putBoolean("widthSelected", true);
            editor1.putBoolean("gridSet", false);
            editor1.apply();
        }
    }

    /**
     * Shows origImage, which never carries grid lines.
     */
    private void noLine(){
        touch.setImageBitmap(origImage);
    }

    /**
     * Returns the palette position of the paint whose stored RGB (columns 3 to 5) is nearest the
     * given colour by Euclidean distance. On a tie the later row wins because getMin uses <=, and
     * a table with no rows gives -1.
     */
    public int getIndex(int targetred, int targetgreen, int targetblue){
        minZ = 3*255;
        iZ = 0;
        minI = 0;
        // Scans the whole brand table on each call, and updateMain calls it eleven times per
        // sample, once per candidate.
        String sql = "SELECT * FROM brand" + receivedID;
        Cursor cursor = dbManager.viewData(sql);

        while(cursor.moveToNext()){
            String rX = cursor.getString(3);
            String gX = cursor.getString(4);
            String bX = cursor.getString(5);
            // Each row's distance goes to getMin, which keeps the running best in the shared
            // fields; a row (120, 60, 30) against target (100, 50, 50) gives sqrt(400 + 100 + 400)
            // = 30.
            getMin((int) (Math.sqrt((int)Math.pow((Integer.parseInt(rX) - targetred), 2) + (int)Math.pow((Integer.parseInt(gX) - targetgreen), 2) + (int)Math.pow((Integer.parseInt(bX) - targetblue), 2))));
        }
        cursor.close();

        // iZ counts rows from 1, so subtracting 1 gives the 0-based position used with pcIdArray.
        int y = iZ - 1;
        Log.i("y", String.valueOf(y));
        return(y);
    }

    /**
     * Counts the row and keeps it as the best when its distance is at most the best so far;
     * distances 10, 7, 7 end with minZ 7 and iZ 3.
     */
    public void getMin(int d){
        minI = minI+1;
        if (d<=minZ) {
            minZ = d;
            iZ=minI;
        }
    }

    /**
     * Fetches one paint by palette position: the position picks a pcId from pcIdArray, and the row
     * with that pcId is read. Returns the texts shown as code and description (columns 1 and 2)
     * and red, green and blue (columns 3 to 5), all as strings; if no row matches, all five stay
     * empty.
     */
    public String[] getColors(int minPindexFinal){
        String tbl = "brand"+receivedID;
        String c = "";
        String d = "";
        String r = "";
        String g = "";
        String b = "";

        // The pcId comes from the list built in onCreate, so the position must be one getIndex
        // produced from the same table.
        String sql3 = "SELECT * FROM "+ tbl + " WHERE pcId=" + String.valueOf(pcIdArray.get(minPindexFinal));
        Log.i("yy", String.valueOf(pcIdArray.get(minPindexFinal)));

        Cursor cursor = dbManager.viewData(sql3);

        // If more than one row matches, later rows overwrite earlier ones.
        while(cursor.moveToNext()){
            c = cursor.getString(1);
            d = cursor.getString(2);
            r = cursor.getString(3);
            g = cursor.getString(4);
            b = cursor.getString(5);
        }
        cursor.close();

        // Colour values stay strings; callers parse fields 2 to 4 with Integer.parseInt.
        return(new String[]{c, d, r, g, b});

    }

    /**
     * Shows the untouched image again, makes it origImage and stores it as currentImage, then
     * redraws the grid if one was shown and signals completion.
     */
    private void setOrigImage(){
        // Decoding the stored string and copying it gives a fresh mutable bitmap, separate from
        // any earlier reduced one.
        Bitmap mbitmap = decodeBase64(origImageUntouched).copy(Bitmap.Config.ARGB_8888,true);

        touch.setImageBitmap(mbitmap);
        origImage = mbitmap;

        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("currentImage", encodeTobase64(mbitmap));
        editor.apply();

        // With a grid shown, drawLine redraws it over the restored image; otherwise the stored
        // flag is reset.
        if (gridSet) {
            drawLine();
        }else{
            SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor1.putBoolean("gridSet", false);
            editor1.apply();
        }
        updater();

    }

    /**
     * Reduces the image to colorCount colours. It always starts from the stored untouched
     * copy, so choosing a new depth never stacks on an earlier reduction.
     */
    private void imgConvert(int colorCount){

        // Reset Zoom
        touch.scaleToFit();
        // Decoding the stored string and copying it gives a fresh mutable bitmap each call, so the
        // pixel loop below can write into it.
        Bitmap origImageReset = decodeBase64(origImageUntouched).copy(Bitmap.Config.ARGB_8888,true);
        touch.setImageBitmap(origImageReset);

        // currentImage is first set to the unreduced image and is overwritten with the reduced one
        // after the pixel loop, through the same editor.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("currentImage", encodeTobase64(origImageReset));
        editor.apply();

        //reduced palette
        MMCQ.CMap cmap = ColorThief.getColorMap(origImageReset, colorCount, 1, false);

        Canvas canvas = new Canvas(origImageReset);
        Paint paint = new Paint();

        //remap each pixel to its nearest palette colour
        int x1 = mImageWidth;
        // Width and height come from the fields, which must equal this bitmap's size for getPixels
        // and setPixels to cover it exactly.
        int y1 = mImageHeight;
        int[] allpixels = new int[x1 * y1];
        // All pixels are read into one row-major array with stride x1, so index i is row i / x1,
        // column i % x1.
        origImageReset.getPixels(allpixels, 0, x1, 0, 0, x1, y1);

        //loop through all pixels
        ArrayList<Integer> dstOld;
        Integer minD;
        // The loop covers width times height pixels, the same count the array was sized for.
        for (int i = 0; i < (mImageWidth * mImageHeight); i++) {
            int selColor = allpixels[i];
            int alpha = Color.alpha(selColor);
            int cR = Color.red(selColor);
            int g = Color.green(selColor);
            int b = Color.blue(selColor);

            int d = 0;

            dstOld = new ArrayList<Integer>();
            // cmap comes from ColorThief's median-cut quantiser with the requested colour count,
            // quality 1 and white not ignored; each box's average colour is compared with the
            // pixel, giving one distance per box in box order.
            for (int box=0; box<cmap.size();box++){
                int[] c1 = cmap.vboxes.get(box).avg(false);
                // Distances are truncated to int, so a pixel can tie between two boxes whose true
                // distances differ by less than one.
                d = (int)Math.sqrt((c1[0]-cR)*(c1[0]-cR)+(c1[1]-g)*(c1[1]-g)+(c1[2]-b)*(c1[2]-b));
                dstOld.add(d);
            }

            //find minimum
            int minDpX = Collections.min(dstOld);
            // indexOf returns the first box holding the minimum, so ties go to the lower box
            // number.
            Integer minDindexX = dstOld.indexOf(minDpX);

            //if the nearest palette entry is the first one, use the next nearest entry instead
            if (minDindexX<1){
                // Distances are sorted and walked from the second smallest, taking the first whose
                // first matching box is above 0. With [5, 5, 9] the rank-1 value 5 maps back to
                // box 0, so box 2 is chosen; with a single box, or with [4, 4], the index stays 0.
                Integer[] arr = new Integer[dstOld.size()];
                arr = dstOld.toArray(arr); //get array within the arraylist

                Arrays.sort(arr, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    } //ascending
                });

                //walk the sorted distances until one maps to an index above zero; then set new index
                for (int rank=1; rank<dstOld.size();rank++){
                    // indexOf maps a sorted distance back to the first box with that distance.
                    Integer checkedminPindexX = dstOld.indexOf(arr[rank]);
                    if (checkedminPindexX>0){
                        minDindexX = checkedminPindexX;
                        break;
                    }
                }

            }

            // The chosen box's average is recomputed for the new colour; alpha is kept from the
            // source pixel.
            int[] c1 = cmap.vboxes.get(minDindexX).avg(false); //get average color from palette
            int newRed =  c1[0];
            int newGreen = c1[1];
            int newBlue = c1[2];

            //Skip white
            if (cR >= 240 &&  g>= 240 && b>=240) selColor = Color.argb(alpha, 255,255,255);
            else selColor = Color.argb(alpha, newRed,newGreen,newBlue);

            // The value stored is pure white for any source pixel with all three channels at 240
            // or more, such as (245, 250, 241), while (239, 255, 255) still takes the palette
            // colour.
            allpixels[i] = selColor;
        }
        //use setPixels
        origImageReset.setPixels(allpixels, 0, x1, 0, 0, x1, y1 );
        // The reduced bitmap becomes origImage, so a grid or a later reset works from it.
        touch.setImageBitmap(origImageReset);
        origImage = origImageReset;

        // The reduced image replaces the unreduced one written earlier as currentImage.
        editor.putString("currentImage", encodeTobase64(origImageReset));
        editor.apply();

        // The grid is redrawn over the reduced image if it was showing.
        if (gridSet) {
            drawLine();
        }else{
            SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor1.putBoolean("gridSet", false);
            editor1.apply();
        }
        // Completion is signalled only after the image and grid are final.
        updater();
    }

    /**
     * Sends a local broadcast with action "dismissVC" once the image has been reset or reduced.
     */
    private void updater(){
        Intent intent = new Intent(
                "dismissVC");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //gridDefault DIALOGUE-----------------------------------------------
    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        // Keeps the latest picker value; it takes effect only when OK calls drawLine.
        gridDefault = newVal;
    }

    /**
     * Builds and shows the grid dialog; it returns at once, and the buttons act later through the
     * fields widthSelected, noGrid and gridDefault.
     */
    public void show() {
        final Dialog d = new Dialog(PickerActivity.this);
        d.setTitle("NumberPicker");
        d.setContentView(R.layout.griddialogue);
        Button b1 = d.findViewById(R.id.button1);
        Button b2 = d.findViewById(R.id.button2);
        RadioButton b21 = d.findViewById(R.id.button21);
        RadioButton b22 = d.findViewById(R.id.button22);
        RadioButton b23 = d.findViewById(R.id.button23);
        NumberPicker np = d.findViewById(R.id.numberPicker1);
        // Cells range from 10 to 50.
        np.setMaxValue(50); // max value 50
        np.setMinValue(10);   // min value 10
        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // come only from scrolling.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Without wrapping, scrolling stops at 10 and 50 instead of jumping from one end to the
        // other.
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);
        // OK draws, or removes, the grid with the choices made in the dialog.
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawLine();
                d.dismiss();
            }
        });
        // Cancel only closes the dialog; the grid on screen stays as it was.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });

        //to check which radio is pressed
        b21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widthSelected = true;
            }
        });
        // The height option makes the height the side split into gridDefault cells.
        b22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                widthSelected = false;
            }
        });
        // The no-grid option makes the next drawLine remove the grid.
        b23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noGrid = true;
            }
        });
        d.show();
    }

    /**
     * Tries a TCP connection to the host and port within timeOut milliseconds; true if it
     * connects, false on any IOException such as a refusal or a timeout. The socket is closed
     * again straight away.
     */
    public boolean isDatabaseAvailable(String url, int port, int timeOut){
        try {
            Socket sock  = new Socket();
            sock.connect(new InetSocketAddress(url, port), timeOut);
            sock.close();
            return true;
        }catch (IOException e) {
            return false;
        }
    }

    private class AsyncCaller extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }


    public void buttonOnclick(View view){
    }

    /**
     * Turns an sRGB colour into a 36-band reflectance curve: each channel is linearised, then the
     * three basis curves are weighted by the linear values and added band by band.
     */
    public ArrayList<Double> rgbtoref(int r, int g, int b) {
        // 36-band reflectance basis curves for the red, green and blue channels
        Double r1_lst[] = {0.0933, 0.0933, 0.0932, 0.0927, 0.0910, 0.0854, 0.0723, 0.0487, 0.0147, -0.0264, -0.0693, -0.1080, -0.1374, -0.1517, -0.1437, -0.1080, -0.0424, 0.0501, 0.1641, 0.2912, 0.4217, 0.5455, 0.6545, 0.7421, 0.8064, 0.8494, 0.8765, 0.8922, 0.9007, 0.9052, 0.9073, 0.9083, 0.9088, 0.9090, 0.9091, 0.9091};
        Double g1_lst[] = {-0.1729, -0.1728, -0.1725, -0.1710, -0.1654, -0.1469, -0.1031, -0.0223, 0.0980, 0.2513, 0.4234, 0.5983, 0.7625, 0.9032, 1.0056, 1.0581, 1.0546, 0.9985, 0.8972, 0.7635, 0.6129, 0.4616, 0.3238, 0.2105, 0.1262, 0.0692, 0.0330, 0.0121, 0.0006, -0.0053, -0.0082, -0.0096, -0.0102, -0.0105, -0.0106, -0.0107};
        Double b1_lst[] = {1.0796, 1.0796, 1.0794, 1.0783, 1.0744, 1.0615, 1.0308, 0.9736, 0.8873, 0.7751, 0.6459, 0.5097, 0.3749, 0.2486, 0.1381, 0.0499, -0.0122, -0.0487, -0.0613, -0.0547, -0.0346, -0.0071, 0.0217, 0.0474, 0.0675, 0.0814, 0.0905, 0.0957, 0.0987, 0.1002, 0.1009, 0.1012, 0.1014, 0.1015, 0.1015, 0.1015};

        // Normalize to 1
        Double r2, g2, b2;

        // r norm
        if (((double) r)/255 < 0.04045) {
            // Channels below 0.04045 are divided by 12.92: 10/255 = 0.0392 becomes 0.00304.
            r2 = (((double) r)/255)/12.92;
        }
        else
        {
            // Larger values follow the sRGB power curve: 128 gives ((0.502 + 0.055) / 1.055)^2.4,
            // about 0.216.
            r2 = Math.pow((((double) r)/255 + 0.055)/1.055, 2.4);
        }

        // g norm
        if (((double) g)/255 < 0.04045) {
            g2 = (((double) g)/255)/12.92;
        }
        else
        {
            g2 = Math.pow((((double) g)/255 + 0.055)/1.055, 2.4);
        }

        // b norm
        if (((double) b)/255 < 0.04045) {
            b2 = (((double) b)/255)/12.92;
        }
        else
        {
            b2 = Math.pow((((double) b)/255 + 0.055)/1.055, 2.4);
        }

        // Multiply each value of the matrices and return list
        ArrayList<Double> total_lst = new ArrayList<Double>();
        // White (1, 1, 1) gives about 1.0 in every band, e.g. band 0 is 0.0933 - 0.1729 + 1.0796 =
        // 1.0000; saturated colours can give small negative bands, such as pure red at band 9.
        for (int i = 0; i < 36; i++) {
            double total = r1_lst[i]*r2 + g1_lst[i]*g2 + b1_lst[i]*b2;
            total_lst.add(total);
        }

        return total_lst;
    }

    /**
     * Turns a 36-band curve back into sRGB 0 to 255: weighted band sums give X, Y and Z, a 3 by 3
     * matrix gives linear RGB, and the sRGB curve plus scaling by 255 gives the result. Values are
     * rounded but not clamped.
     */
    public int [] reftorgb(ArrayList<Double> x){

        // colour matching weights for X, Y and Z over the 36 bands
        Double x_lst[] = {0.0000646936115728, 0.0002194153691716, 0.0011206022841436, 0.0037667073042769, 0.0118808497572766, 0.0232870228938867, 0.0345602796797156, 0.0372247180152918, 0.0324191842208867, 0.0212337349018611, 0.0104912522835777, 0.0032959197370556, 0.0005070478025409, 0.0009486978538685, 0.0062738744884560, 0.0168650445840847, 0.0286903641895679, 0.0426758762490725, 0.0562561504260008, 0.0694721289967602, 0.0830552220141023, 0.0861282432155783, 0.0904683927868683, 0.0850059839999687, 0.0709084366392777, 0.0506301536932269, 0.0354748461653679, 0.0214687454102844, 0.0125167687669176, 0.0068047512607853, 0.0034646521579016, 0.0014976470824862, 0.0007697196677001, 0.0004073782128323, 0.0001690146161821, 0.0000952268887535};
        Double y_lst[] = {0.0000018443354176, 0.0000062054782702, 0.0000310103776744, 0.0001047509960509, 0.0003536493453572, 0.0009514951235262, 0.0022823200661349, 0.0042074339220140, 0.0066889651074732, 0.0098886425131620, 0.0152498315815870, 0.0214188448516808, 0.0334237633103485, 0.0513112925264347, 0.0704038388936896, 0.0878408968669549, 0.0942514030194481, 0.0979591120948518, 0.0941545326726170, 0.0867831869897857, 0.0788584995659380, 0.0635282861874625, 0.0537427564004085, 0.0426471274206905, 0.0316181374233466, 0.0208857265390802, 0.0138604556350511, 0.0081028421830703, 0.0046302176760580, 0.0024914421092120, 0.0012593347591261, 0.0005416600241063, 0.0002779598207003, 0.0001471117344339, 0.0000610342686916, 0.0000343881801452};
        Double z_lst[] = {0.0003050247509780, 0.0010368325114409, 0.0053132687760423, 0.0179548401495523, 0.0570790043406590, 0.1136544519963700, 0.1733630475974620, 0.1962114665142140, 0.1860870092899040, 0.1399539640101990, 0.0891767523322851, 0.0478974052884572, 0.0281463269981882, 0.0161380645679562, 0.0077592953371730, 0.0042962554662539, 0.0020055592047115, 0.0008614925842722, 0.0003690479170082, 0.0001914335007128, 0.0001495593139567, 0.0000923132295987, 0.0000681366166725, 0.0000288270841412, 0.0000157675750930, 0.0000039407023324, 0.0000015840520726, 0.0000000000000000, 0.0000000000000000, 0.0000000000000000, 0.0000000000000000, 0.0000000000000000, 0.0000000000000000, 0.0000000000000000, 0.0000000000000000, 0.0000000000000000};

        // XYZ to linear RGB matrix
        Double m[] = {3.243063328, -1.538376194, -0.49893282, -0.968963091, 1.875424508, 0.041543029, 0.055683923, -0.204174384, 1.057994536};

        // Multiply each value of the matrices and return list
        ArrayList<Double> X = new ArrayList<Double>();
        // Each band is multiplied by its weight; the three sums below are the X, Y and Z of the
        // curve, held in variables named R, G and B.
        for (int i = 0; i < 36; i++) {
            double total = x_lst[i]*x.get(i);
            X.add(total);
        }

        ArrayList<Double> Y = new ArrayList<Double>();
        for (int i = 0; i < 36; i++) {
            double total = y_lst[i]*x.get(i);
            Y.add(total);
        }

        ArrayList<Double> Z = new ArrayList<Double>();
        for (int i = 0; i < 36; i++) {
            double total = z_lst[i]*x.get(i);
            Z.add(total);
        }


        // Sum all values in list
        double R = 0;
        for (double i: X) {
            R += i;
        }

        double G = 0;
        for (double i: Y) {
            G += i;
        }

        double B = 0;
        for (double i: Z) {
            B += i;
        }

        // XYZ to RGB CONVERSION
        double r2 = m[0]*R + m[1]*G + m[2]*B;
        // Row by row, m turns X, Y and Z into linear red, green and blue.
        double g2 = m[3]*R + m[4]*G + m[5]*B;
        double b2 = m[6]*R + m[7]*G + m[8]*B;

        // r norm
        if (r2 < 0.0031308) {
            // Small and negative values use the linear part, so Math.pow never sees a negative
            // base; -0.01 becomes round(-0.129 * 255) = -33.
            r2 = 12.92*r2;
            r2 = Math.round(r2*255);
        }
        else
        {
            // 1/2.4 is a double division since 2.4 is a double; linear 0.216 comes back as 0.502,
            // and times 255 rounds to 128.
            r2 = 1.055*Math.pow(r2, (1/2.4))-0.055;
            r2 = Math.round(r2*255);
        }

        // g norm
        if (g2 < 0.0031308) {
            g2 = 12.92*g2;
            g2 = Math.round(g2*255);
        }
        else
        {
            g2 = 1.055*Math.pow(g2, (1/2.4))-0.055;
            g2 = Math.round(g2*255);
        }

        // b norm
        if (b2 < 0.0031308) {
            b2 = 12.92*b2;
            b2 =  Math.round(b2*255);
        }
        else
        {
            b2 = 1.055*Math.pow(b2, (1/2.4))-0.055;
            b2 = Math.round(b2*255);
        }

        // Math.round gave long values held in doubles; the casts give the ints returned, which can
        // lie outside 0 to 255.
        int r_x = (int) r2;
        int g_x = (int) g2;
        int b_x = (int) b2;

        return new int[]{r_x, g_x, b_x};
    }


}
