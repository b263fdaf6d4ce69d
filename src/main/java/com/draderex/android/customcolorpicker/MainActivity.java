/*
 * Lists the user's palette sets, stored as rows of the SQLite table brand, each with its own
 * colour table named brand plus its id, and lets the user create, rename, edit, delete or open
 * them. Access is gated: the list and both buttons start disabled and are enabled when five values
 * in the encrypted preferences match, or while trial markers remain, and otherwise
 * PurchaseActivity is opened. When the values match, backupDB uploads the database file, then
 * doUiWork, setReady and getToken connect to billing and check owned purchases, and verifyDB asks
 * the server about the purchase token. Any failed check ends in hindiBayad, which clears the
 * values and disables the controls. The parallel lists brandName, brandID and hex are refilled
 * together by viewData and read by position from the adapter and every listener, and three local
 * broadcasts let other screens trigger a backup, a list reload or a delayed purchase screen.
 */
package com.draderex.android.customcolorpicker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener{
    /**
     * Password given to the EncryptedPreferences builder in onCreate; values in sc can only be
     * read back through a builder given the same password.
     */
    String hs = "YOUR_ENCRYPTION_PASSWORD";
    /**
     * Replaced with a fresh instance by the refreshTable receiver, so listeners always read this
     * field at the moment they run.
     */
    CustomAdapter customAdapter;
    private SwipeMenuListView mListView;
    /**
     * Shared by the rename and create dialogs; each dialog makes a new EditText and stores it
     * here, and its Save or Continue handler reads this field when clicked.
     */
    EditText editTextField;
    /**
     * Index i of brandName, brandID and hex always describes the same row, because viewData
     * replaces all three lists together from one cursor pass.
     */
    ArrayList<String> brandName;
    ArrayList<String> brandID;
    ArrayList<String> hex;
    String[] brandName1;
    String[] brandID1;
    String[] hex1;
    private DBManager dbManager;
    private SimpleCursorAdapter adapter;
    final String[] from = new String[] { "brandName", "hex" };
    ImageButton about;
    ImageButton add;
    /**
     * Encrypted store holding the five gate values, the five trial markers and the token sent by
     * backupDB.
     */
    EncryptedPreferences sc;
    /**
     * Values written into the trial keys isa, dalawa, tatlo, apat and lima, in that order, once
     * each trial is spent; a spent key no longer equals its start value, so it is skipped.
     */
    String[] susi = {"pat","robin","jordan","casey","drew"};
    /**
     * Plain SharedPreferences file holding the three guide flags, the shortId from the backup
     * reply and the server base address.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private static final int REQUEST_READ_PHONE_STATE = 101;
    /**
     * Created and started in verify and released in onDestroy.
     */
    private PiracyChecker checker;
    /**
     * Built in onCreate without connecting; setReady replaces it and connects whenever it is not
     * ready.
     */
    private BillingClient billingClient;
    /**
     * In-app product id queried in getToken and matched against the SKU of each owned purchase.
     */
    public static final String PRODUCT_ID = "com.draderex.android.customcolorpicker.ccpfull";
    public static final String PURCHASE_KEY = "purchase";

    /**
     * The order inside onCreate matters: the lists exist before the adapter, the brand table
     * exists before CustomAdapter reads it, and the controls are disabled before the gate runs, so
     * only the gate, checkBayad or a broadcast can enable them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);

        // Placeholders only; the CustomAdapter constructor calls viewData, which swaps in lists
        // filled from the database.
        brandName = new ArrayList<String>();
        brandID = new ArrayList<String>();
        hex = new ArrayList<String>();

        // Starts the installer and store checks first; a failed check shows a blocking dialog and
        // finishes the activity within 10 seconds.
        verify();

        // The same DBManager instance is held by the Application, so every screen works on one
        // database.
        dbManager = ((MyApplication)getApplication()).dbManager;
        // One row per palette set; the auto-increment brandID also names that set's colour table,
        // created when the set is added and dropped when it is deleted.
        dbManager.query("CREATE TABLE IF NOT EXISTS brand (brandID INTEGER PRIMARY KEY AUTOINCREMENT, brandName TEXT, hex TEXT, active INTEGER);");
        mListView = findViewById(R.id.listview);

        // Registered with this activity as the PurchasesUpdatedListener; no connection is opened
        // here, since setReady connects it when needed.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Each receiver registered here is unregistered in onDestroy, so broadcasts sent after the
        // activity is gone reach nothing.
        LocalBroadcastManager.getInstance(this).registerReceiver(startBackup, new IntentFilter("performBackup"));
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshTable, new IntentFilter("refreshTable"));
        LocalBroadcastManager.getInstance(this).registerReceiver(miniTimer, new IntentFilter("miniTimer"));

        // The constructor loads the brand rows through viewData, so the list has its data before
        // the first layout.
        customAdapter = new CustomAdapter(this);
        mListView.setAdapter(customAdapter);

        // Both buttons are found by resource name at runtime rather than through generated R ids.
        about = findViewById(getResources().getIdentifier("btnAbout1", "id", getPackageName()));
        add = findViewById(getResources().getIdentifier("add", "id", getPackageName()));

        // All three controls stay disabled until the gate below, checkBayad or the performBackup
        // broadcast enables them.
        about.setEnabled(false);
        add.setEnabled(false);
        mListView.setEnabled(false);

        sc = new EncryptedPreferences.Builder(this).withEncryptionPassword(hs).build();

        // The gate needs bayadnaba "oo", jordan "taylor", casey "morgan", morgan "robin" and sam
        // "lee"; on a fresh install bayadnaba falls back to "hindi", so the gate fails and
        // checkBayad runs.
        final String olidana = sc.getString("morgan","robin");
        String ramon = sc.getString("jordan","morgan");
        String mercy = sc.getString("casey","taylor");
        final String bayadnaba = sc.getString("bayadnaba","hindi");
        final String mikai = sc.getString("sam","morgan");

        // Same five-way test as the item click handler, which reuses these values captured here
        // rather than reading sc again.
        if (bayadnaba.equals("oo") && ramon.equals("taylor") && mercy.equals("morgan") && olidana.equals("robin") && mikai.equals("lee")){
            // Runs on its own thread; on success it continues into the billing check through
            // doUiWork, and on failure it retries every 10 seconds.
            backupDB();

            // Marking all three guides as seen makes checkBayad, if it runs later, take the trial
            // path instead of showing the demo intro.
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean("homeGuideShow", false);
            editor.putBoolean("recordGuideShow", false);
            editor.putBoolean("pickerGuideShow", false);
            editor.apply();

            about.setEnabled(true);
            add.setEnabled(true);
            mListView.setEnabled(true);
        }
        else {
            // Decides whether the controls are enabled, a demo intro is shown or PurchaseActivity
            // opens.
            checkBayad();
        }

        // Opening a set needs at least 12 colours, and then either the gate values or an unspent
        // trial.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Trial markers are read fresh on every click, while the gate values are the ones
                // captured in onCreate and stay fixed until the activity is recreated.
                String sayed1 = sc.getString("isa","una1");
                String sayed2 = sc.getString("dalawa","pangalawa1");
                String sayed3 = sc.getString("tatlo","pangatlo1");
                String sayed4 = sc.getString("apat","pang-apat1");
                String sayed5 = sc.getString("lima","pang-lima1");

                // Counts the rows of this set's colour table by stepping the cursor to its end;
                // the table name is brand followed by the row's brandID.
                Cursor count = dbManager.viewData("SELECT * FROM brand" + brandID.get(position));

                int colors = 0;
                while (count.moveToNext()){
                    colors += 1;
                }
                count.close();

                // Example: a set with 11 colours gets the Add more colors dialog; with 12 or more
                // it goes on to the gate and trial checks.
                if (colors >= 12) {

                    // Paid path: opens PickerActivity directly with the set's name and id,
                    // spending no trial.
                    if (bayadnaba.equals("oo") && ramon.equals("taylor") && mercy.equals("morgan") && olidana.equals("robin") && mikai.equals("lee")) {
                        Log.i("bayadna", "sc");
                        Intent intent = new Intent(getApplicationContext(), PickerActivity.class);
                        intent.putExtra("name",brandName.get(position));
                        intent.putExtra("id",brandID.get(position));
                        startActivity(intent);
                    } else {
                        // Built up front but shown only by the second to fifth trial branches; the
                        // first trial opens the picker without a dialog.
                        final AlertDialog demo = new AlertDialog.Builder(MainActivity.this).create();
                        demo.setTitle("Demo Mode");

                        // The first key still holding its start value wins. Example: isa is
                        // already spent and dalawa holds its start value, so the dialog says 4
                        // trials left and Okay writes susi[1] into dalawa and opens the picker.
                        // Closing the dialog any other way leaves the key unchanged, so that trial
                        // is not spent.
                        if (sayed1 != susi[0] && sayed1.equals("una")) {
                            Log.i("trial1", "sc");
                            sc.edit().putString("isa", susi[0]).apply();
                            Intent intent = new Intent(getApplicationContext(), PickerActivity.class);
                            intent.putExtra("name",brandName.get(position));
                            intent.putExtra("id",brandID.get(position));
                            startActivity(intent);
                        } else if (sayed2 != susi[1] && sayed2.equals("pangalawa")) {
                            demo.setMessage("4 trials left.");
                            demo.setButton(DialogInterface.BUTTON_NEGATIVE, "Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Log.i("trial2", "sc");
                                    sc.edit().putString("dalawa", susi[1]).apply();
                                    Intent intent = new Intent(getApplicationContext(), PickerActivity.class);
                                    intent.putExtra("name",brandName.get(position));
                                    intent.putExtra("id",brandID.get(position));
                                    startActivity(intent);
                                }
                            });
                            demo.show();
                        } else if (sayed3 != susi[2] && sayed3.equals("pangatlo")) {
                            demo.setMessage("3 trials left.");
                            demo.setButton(DialogInterface.BUTTON_NEGATIVE, "Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Log.i("trial3", "sc");
                                    sc.edit().putString("tatlo", susi[2]).apply();
                                    Intent intent = new Intent(getApplicationContext(), PickerActivity.class);
                                    intent.putExtra("name",brandName.get(position));
                                    intent.putExtra("id",brandID.get(position));
                                    startActivity(intent);
                                }
                            });
                            demo.show();
                        } else if (sayed4 != susi[3] && sayed4.equals("pang-apat")) {
                            demo.setMessage("2 trials left.");
                            demo.setButton(DialogInterface.BUTTON_NEGATIVE, "Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Log.i("trial4", "sc");
                                    sc.edit().putString("apat", susi[3]).apply();
                                    Intent intent = new Intent(getApplicationContext(), PickerActivity.class);
                                    intent.putExtra("name",brandName.get(position));
                                    intent.putExtra("id",brandID.get(position));
                                    startActivity(intent);
                                }
                            });
                            demo.show();
                        } else if (sayed5 != susi[4] && sayed5.equals("pang-lima")) {
                            demo.setMessage("1 trial left.");
                            demo.setButton(DialogInterface.BUTTON_NEGATIVE, "Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Log.i("trial5", "sc");
                                    sc.edit().putString("lima", susi[4]).apply();
                                    Intent intent = new Intent(getApplicationContext(), PickerActivity.class);
                                    intent.putExtra("name",brandName.get(position));
                                    intent.putExtra("id",brandID.get(position));
                                    startActivity(intent);
                                }
                            });
                            demo.show();
                        } else {
                            Log.i("checkbaytad", "sc");
                            // Reached when all five keys are spent or were never set, as their
                            // defaults match none of the start values.
                            checkBayad();
                        }

                    }
                } else {
                    // Fewer than 12 colours: only an explanatory dialog is shown, whatever the
                    // gate state.
                    final AlertDialog demo = new AlertDialog.Builder(MainActivity.this).create();
                    demo.setTitle("Add more colors!");
                    demo.setMessage("Minimum number of colors is 12.\n \nEdit palette set.");
                    demo.setButton(DialogInterface.BUTTON_POSITIVE, "Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    demo.show();
                }
            }
        });

        // Menu items are added as Rename, Edit, Delete, and onMenuItemClick receives them as index
        // 0, 1 and 2 in that order.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "rename" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x7F, 0x7F,
                        0x7F)));
                // set item width
                openItem.setWidth(dp2px(80));
                // set item title
                openItem.setTitle("Rename");
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "edit" item
                SwipeMenuItem openItem2 = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem2.setBackground(new ColorDrawable(Color.rgb(0xAA, 0xAA,
                        0xAA)));
                // set item width
                openItem2.setWidth(dp2px(80));
                // set item title
                openItem2.setTitle("Edit");
                // set item title fontsize
                openItem2.setTitleSize(16);
                // set item title font color
                openItem2.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem2);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x00,
                        0x00)));
                // set item width
                deleteItem.setWidth(dp2px(80));
                // set item title
                deleteItem.setTitle("Delete");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        //set MenuCreator
        mListView.setMenuCreator(creator);

        // position is the row index into the parallel lists; index picks the swipe action.
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    // rename
                    case 0:
                        // A new field per dialog, prefilled with the current name and stored in
                        // editTextField for the Save handler.
                        editTextField = new EditText(MainActivity.this);
                        editTextField.setText(brandName.get(position));
                        editTextField.setMaxLines(1);
                        editTextField.setInputType(InputType.TYPE_CLASS_TEXT);
                        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                        dialog.setTitle("Rename Palette");

                        // The four numbers are spacing in pixels around the field: left, top,
                        // right, bottom.
                        dialog.setView(editTextField,60,10,60,10);

                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = editTextField.getText().toString();
                                // Only leading whitespace is removed, so "Blue " and "Blue" count
                                // as different names in the duplicate check.
                                String trimmedName = name.replaceFirst("^\\s*","");
                                // Exact, case-sensitive match against every loaded name, including
                                // the set being renamed, so saving the unchanged name shows the
                                // Duplicate dialog.
                                if (brandName.contains(trimmedName)) {
                                    AlertDialog sample = new AlertDialog.Builder(MainActivity.this).create();
                                    sample.setTitle("Duplicate!");
                                    sample.setMessage("Use another name");
                                    sample.setButton(DialogInterface.BUTTON_NEGATIVE, "Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    sample.show();
                                } else if (!trimmedName.equals("")) {
                                    // quotes are doubled so the name stays inside the SQL literal
                                    dbManager.query(" UPDATE brand SET brandName = '"+trimmedName.replace("'", "''")+"' WHERE brandID="+ brandID.get(position) +";");
                                    // Reload before notifying so the adapter redraws from lists
                                    // that hold the new name.
                                    viewData();
                                    customAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Save is enabled only while the field holds text; whitespace-only text
                        // enables it, but the trimmed-empty check in the Save handler then writes
                        // nothing.
                        editTextField.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {}

                            @Override
                            public void afterTextChanged (Editable s){
                                if (s.toString().length() == 0) {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                } else {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                                }
                            }
                        });

                        dialog.show();
                        // Buttons exist only after show, so the disabling has to follow it; Save
                        // stays disabled until the prefilled name is edited.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

                        break;
                    // edit
                    case 1:
                        String ramon = sc.getString("jordan","morgan");
                        String mercy = sc.getString("casey","taylor");
                        String olidana = sc.getString("morgan","robin");
                        String bayadnaba = sc.getString("bayadnaba","hindi");
                        String mikai = sc.getString("sam","morgan");

                        // Edit opens CreateActivity for this set; the values read just above play
                        // no part in it.
                        Intent intent = new Intent(getApplicationContext(), CreateActivity.class);
                        intent.putExtra("name",brandName.get(position));
                        intent.putExtra("id",brandID.get(position));
                        startActivity(intent);
                        break;
                    // delete
                    case 2:
                        // Nothing is deleted until Yes is pressed and the row animation has
                        // finished.
                        final AlertDialog del = new AlertDialog.Builder(MainActivity.this).create();
                        del.setTitle("Delete Palette Set");
                        del.setMessage("Are you sure you want to delete this palette set?");

                        del.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        del.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // List children exist only for visible rows, so child indexes are
                                // relative to the first visible position.
                                final int firstListItemPosition = mListView.getFirstVisiblePosition();

                                ArrayList<Animator> animatorList=new ArrayList<Animator>();
                                Animator animator1;
                                int count = 0;
                                // Example: first visible position 3 and tapped row 5 give child
                                // index 2.
                                View animatedView=mListView.getChildAt(position - firstListItemPosition);
                                // The rows below move up by the removed row's height plus one
                                // divider, closing the gap it leaves.
                                int animatedViewHeight=animatedView.getHeight();
                                int animatedViewDivider=mListView.getDividerHeight();

                                animator1 = ObjectAnimator.ofFloat(animatedView, "alpha", 1f, 0f);
                                animatorList.add(animator1);

                                // Each lower row starts 100 ms later than the one above it: the
                                // first at 0 ms, the next at 100 ms and so on.
                                for(int i=position-firstListItemPosition+1;i<mListView.getChildCount();i++) {
                                    //if the view is below the view being animated, move it from 0 to animatedViewHeight+dividerHeight
                                    animator1=ObjectAnimator.ofFloat(mListView.getChildAt(i), View.TRANSLATION_Y,0,-animatedViewHeight-animatedViewDivider);
                                    animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                                    animator1.setStartDelay(count);
                                    count+=100;
                                    animatorList.add(animator1);
                                }

                                AnimatorSet animatorSet=new AnimatorSet();
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Deletes the row and its colour table, then reloads, once
                                        // every animation has ended.
                                        customAdapter.remove(position);

                                        // Recycled row views keep alpha and translation, so they
                                        // are reset or the reused rows would stay faded or
                                        // shifted.
                                        for(int i=0;i<mListView.getChildCount();i++){
                                            View v=mListView.getChildAt(i);
                                            v.setAlpha(1.0f);
                                            v.setTranslationY(0);
                                        }

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                // playTogether starts the animators as one set; the per-row start
                                // delays still stagger them.
                                animatorSet.playTogether(animatorList);
                                animatorSet.start();
                                dialog.dismiss();
                            }
                        });
                        del.show();

                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set swipe direction
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // About stays reachable only while the gate or trial logic has enabled the button.
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        // Creates a palette set, its colour table and opens CreateActivity for it in one step.
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editTextField = new EditText(MainActivity.this);
                editTextField.setMaxLines(1);
                editTextField.setInputType(InputType.TYPE_CLASS_TEXT);
                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                dialog.setTitle("Create Palette");

                dialog.setView(editTextField,60,10,60,10);

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editTextField.getText().toString();
                        // Leading whitespace is stripped before both the duplicate check and the
                        // insert.
                        name = name.replaceFirst("^\\s*","");
                        // Exact, case-sensitive check against the names currently loaded.
                        if (brandName.contains(name)) {
                            AlertDialog sample = new AlertDialog.Builder(MainActivity.this).create();
                            sample.setTitle("Duplicate!");
                            sample.setMessage("Use another name");
                            sample.setButton(DialogInterface.BUTTON_NEGATIVE, "Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            sample.show();
                        } else {
                            // Non-cancelable; the database work below runs on the UI thread and
                            // the dialog is dismissed when it ends.
                            final ProgressDialog loading = new ProgressDialog(MainActivity.this);
                            loading.setMessage("Loading. Please wait...");
                            loading.setCancelable(false);
                            loading.show();

                            // Thirteen preset colours; nextInt(13) returns 0 to 12, so every entry
                            // can be chosen.
                            String[] getHex = {"197ba3","1f598d","253b79","213269","1a2854","0f1833","ff8a6a","c36951","fbd03b","f2c13e","dbac3b","daba8b","666666"};
                            int rand = new Random().nextInt(getHex.length);

                            // quotes are doubled so the name stays inside the SQL literal
                            String escapedName = name.replace("'", "''");

                            // After the insert and reload the code treats the last entry of
                            // brandID as the new row.
                            dbManager.query("INSERT INTO brand (brandName, hex) VALUES ('"+escapedName+"', '"+getHex[rand]+"' );");
                            viewData();
                            customAdapter.notifyDataSetChanged();

                            // If the reload still found no rows, the insert and reload are done
                            // once more before going on.
                            if (brandName.size() == 0) {
                                dbManager.query("INSERT INTO brand (brandName, hex) VALUES ('" + escapedName + "', '" + getHex[rand] + "' );");
                                viewData();
                                customAdapter.notifyDataSetChanged();
                            }
                            // Posted, so it scrolls after the list has laid out the new row.
                            scrollMyListViewToBottom();

                            // Per-set colour table named brand plus the new id; the item click
                            // counts its rows and remove drops it.
                            dbManager.query("CREATE TABLE brand" + brandID.get(brandID.size()-1) +" (pcId INTEGER PRIMARY KEY AUTOINCREMENT, pcCode TEXT, pcName TEXT, R INTEGER, G INTEGER, B INTEGER);");

                            loading.dismiss();

                            // Name and id are taken from the same last index used to name the new
                            // colour table.
                            Intent intent = new Intent(getApplicationContext(), CreateActivity.class);
                            intent.putExtra("name",brandName.get(brandID.size()-1));
                            intent.putExtra("id",brandID.get(brandID.size()-1));
                            startActivity(intent);

                        }
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Continue is enabled only when a non-whitespace character remains after leading
                // whitespace is stripped: "  " keeps it disabled, " a" enables it.
                editTextField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged (Editable s){
                        if (s.toString().replaceFirst("^\\s*","").length() == 0) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });
                dialog.show();
                // The field starts empty, so Continue starts disabled; getButton only works once
                // the dialog is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        });
    }

    /**
     * Configures the checker with a list of installer packages to look for plus the store check,
     * and starts it; only doNotAllow acts on the result.
     */
    private void verify(){
        // Each PirateApp pairs a display label with a package name; all twelve are passed to
        // addAppToCheck below.
        PirateApp mp43 = new PirateApp("Lucky Patcher1","com.android.vending.billing.InAppBillingService.CLON");
        PirateApp mp44 = new PirateApp("Lucky Patcher2","com.android.vending.billing.InAppBillingService.COIN");
        PirateApp happy = new PirateApp("Lucky Patcher3","ru.HUounqZv.qGDvALdrY");
        PirateApp happy2 = new PirateApp("Lucky Patcher4","rru.aaaaaaae.installer");
        PirateApp happy3 = new PirateApp("Lucky Patcher5","ru.AErUdxIQ.QpAVuEHKU");
        PirateApp happy4 = new PirateApp("Lucky Patcher6","ru.aaaaaaas.installer");
        PirateApp happy5 = new PirateApp("Lucky Patcher7","ru.aaaaaaat.installer");
        PirateApp happy6 = new PirateApp("Lucky Patcher8","ru.aaaaaacz.installer");
        PirateApp happy7 = new PirateApp("Lucky Patcher9","ru.aaaaaadz.installer");
        PirateApp happy8 = new PirateApp("Lucky Patcher10","ru.aaaaaabz.installer");
        PirateApp happy9 = new PirateApp("Lucky Patcher11","ru.aaaaaabz.installer");
        PirateApp happy10 = new PirateApp("Lucky Patcher12","ru.aaaaaadz.installer");
        // Blocked apps won't allow the app to be opened, like Lucky Patcher

        checker = new PiracyChecker(this)
                .enableUnauthorizedAppsCheck(true)
                .blockIfUnauthorizedAppUninstalled("sam", "morgan")
                .addAppToCheck(mp43)
                .addAppToCheck(mp44)
                .addAppToCheck(happy)
                .addAppToCheck(happy2)
                .addAppToCheck(happy3)
                .addAppToCheck(happy4)
                .addAppToCheck(happy5)
                .addAppToCheck(happy6)
                .addAppToCheck(happy7)
                .addAppToCheck(happy8)
                .addAppToCheck(happy9)
                .addAppToCheck(happy10)
                .enableStoresCheck(true)
                .callback(new PiracyCheckerCallback() {
                    @Override
                    public void allow() {

                    }

                    // Blocks the screen with a non-cancelable dialog; Exit finishes the activity,
                    // and the delayed task finishes it after 10 000 ms even if Exit is never
                    // pressed.
                    @Override
                    public void doNotAllow(@NonNull final PiracyCheckerError piracyCheckerError, @Nullable PirateApp app) {
                        final AlertDialog demo = new AlertDialog.Builder(MainActivity.this).create();
                        demo.setCancelable(false);
                        demo.setCanceledOnTouchOutside(false);
                        demo.setTitle("Piracy Apps Detected");
                        demo.setMessage("Access to this App denied. To gain access, delete Piracy Apps (e.g. Lucky Patcher, HappyMod, etc.) and re-install this app.");
                        demo.setButton(DialogInterface.BUTTON_POSITIVE, "Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        demo.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 10000);
                    }

                    @Override
                    public void onError(@NonNull PiracyCheckerError piracyCheckerError) {

                    }
                });

        // The result arrives through the callback above.
        checker.start();
        Log.i("called","oo");
    }

    /**
     * Example: 80 dp at a density of 2.0 gives 160 px; the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    protected void onResume() {
        super.onResume();

    }

    //load db data
    private void viewData(){
        // New lists are made rather than clearing the old ones; columns 0, 1 and 2 follow the
        // CREATE order brandID, brandName, hex.
        brandName = new ArrayList<String>();
        brandID = new ArrayList<String>();
        hex = new ArrayList<String>();

        // No ORDER BY is given, so the rows come back in the order SQLite returns them.
        Cursor cursor = dbManager.viewData("SELECT * FROM brand;");
        while (cursor.moveToNext()){
            brandName.add(cursor.getString(1));
            brandID.add(cursor.getString(0));
            hex.add(cursor.getString(2));
        }
        cursor.close();
    }

    /**
     * Decides the unpaid state from the three guide flags and the five trial markers.
     */
    private void checkBayad(){

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // Each flag defaults to true, so a fresh install reaches the demo intro branch below.
        Boolean home = prefs.getBoolean("homeGuideShow",true);
        Boolean picker = prefs.getBoolean("pickerGuideShow",true);
        Boolean record = prefs.getBoolean("recordGuideShow",true);

        // All guides seen: the same trial chain as the item click, but it only enables the
        // controls and spends no trial.
        if (!home && !picker && !record) {
            Log.i("showBayad", "hindi pa bayad");
            String sayed1 = sc.getString("isa", "una1");
            String sayed2 = sc.getString("dalawa", "pangalawa1");
            String sayed3 = sc.getString("tatlo", "pangatlo1");
            String sayed4 = sc.getString("apat", "pang-apat1");
            String sayed5 = sc.getString("lima", "pang-lima1");

            Log.i(sayed1,"sc1");
            Log.i(sayed2,"sc1");
            Log.i(sayed3,"sc1");
            Log.i(sayed4,"sc1");
            Log.i(sayed5,"sc1");

            if (sayed1 != susi[0] && sayed1.equals("una")) {
                Log.i("trial1","sc1");
                about.setEnabled(true);
                add.setEnabled(true);
                mListView.setEnabled(true);
            } else if (sayed2 != susi[1] && sayed2.equals("pangalawa")) {
                Log.i("trial2","sc1");
                about.setEnabled(true);
                add.setEnabled(true);
                mListView.setEnabled(true);
            }else if (sayed3 != susi[2] && sayed3.equals("pangatlo")) {
                Log.i("trial3","sc1");
                about.setEnabled(true);
                add.setEnabled(true);
                mListView.setEnabled(true);
            }else if (sayed4 != susi[3] && sayed4.equals("pang-apat")) {
                Log.i("trial4","sc1");
                about.setEnabled(true);
                add.setEnabled(true);
                mListView.setEnabled(true);
            }else if (sayed5 != susi[4] && sayed5.equals("pang-lima")) {
                Log.i("trial5","sc1");
                about.setEnabled(true);
                add.setEnabled(true);
                mListView.setEnabled(true);
            } else {
                Log.i("trial6","sc1");
                // No trial left: the purchase screen opens and the controls stay disabled.
                startActivity(new Intent(getApplicationContext(), PurchaseActivity.class));
            }
        } else {
            // Home guide seen but another guide still pending: the controls are enabled with no
            // trial check.
            if (!home) {
                about.setEnabled(true);
                add.setEnabled(true);
                mListView.setEnabled(true);
            } else {
                // After a 2 s delay the demo intro appears; the controls below are enabled at
                // once, before it shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog demo = new AlertDialog.Builder(MainActivity.this).create();
                        demo.setTitle("Demo Mode");
                        demo.setCanceledOnTouchOutside(false);
                        demo.setMessage("You have 5 trials to use all the features before the purchase page pop-ups.");
                        demo.setButton(DialogInterface.BUTTON_POSITIVE, "I understand", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Writes the start values that the trial chains look for, so the
                                // next five openings each spend one trial.
                                sc.edit()
                                        .putString("isa", "una")
                                        .putString("dalawa", "pangalawa")
                                        .putString("tatlo", "pangatlo")
                                        .putString("apat", "pang-apat")
                                        .putString("lima", "pang-lima").apply();
                                Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
                                intent.putExtra("type","home");
                                startActivity(intent);
                            }
                        });
                        demo.show();
                    }
                }, 2000);
                about.setEnabled(true);
                add.setEnabled(true);
                mListView.setEnabled(true);
            }
        }

    }

    /**
     * Posted so it runs after the list has handled notifyDataSetChanged. Example: 4 rows select
     * index 3.
     */
    private void scrollMyListViewToBottom() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                mListView.setSelection(customAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Reads the activity's parallel lists directly; getItem returns null and getItemId returns 0,
     * so the listeners work from position alone.
     */
    public class CustomAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Calls viewData, so every new adapter, including the one made by refreshTable, reloads
         * from the database.
         */
        public CustomAdapter(Context applicationContext) {
            this.mContext = applicationContext;
            viewData();
        }
        @Override
        public int getCount() {
            return brandName.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public void remove(int position){
            // An out-of-range position skips the delete and drop but still reloads and redraws.
            if (position < brandID.size()) {
                // The brand row and that set's colour table are removed together.
                dbManager.query("DELETE FROM brand WHERE brandID=" + brandID.get(position) + ";");
                dbManager.query(" DROP TABLE brand" + brandID.get(position) + ";");
            }

            viewData();
            notifyDataSetChanged();
        }
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_data,viewGroup,false);
            }
            TextView lblThumb = convertView.findViewById(R.id.lblThumb);
            TextView lblName = convertView.findViewById(R.id.lblName);

            // substring(0,1) needs a non-empty name; the add and rename dialogs only store names
            // with at least one character.
            String firstletter = brandName.get(i).substring(0,1).toUpperCase();

            lblThumb.setText(firstletter);
            lblName.setText(brandName.get(i));

            CardView colorview = convertView.findViewById(R.id.colorView);
            // Hex is stored without the leading hash, e.g. "197ba3" becomes "#197ba3"; parseColor
            // throws on text it cannot read.
            colorview.setCardBackgroundColor(Color.parseColor("#"+hex.get(i)));

            return convertView;
        }
    }

    /**
     * On a worker thread, uploads the database file with os and uid to ccpbackup.php, saves the
     * reply's shortID as shortId and then starts the billing check. Any exception schedules a new
     * attempt on the main looper 10 s later, so attempts repeat until one succeeds or the activity
     * is destroyed.
     */
    public void backupDB(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    final File ccpDB = getDatabasePath("ccpDB.sqlite");

                    // The uid sent is the token value from sc, or "no-uid" when none is stored.
                    final String mikai = sc.getString("token","no-uid");
                    Log.i("backup","performing backup");
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)

                            //file backup
                            .addFormDataPart("file",ccpDB.getName(), RequestBody.create(MediaType.parse("image/png"), ccpDB))

                            //passing data
                            .addFormDataPart("os","android")
                            .addFormDataPart("uid",mikai)

                            .build();

                    //api url
                    Request request = new Request.Builder()
                            .url(serverUrl(MainActivity.this, "ccpbackup.php"))
                            .post(requestBody)
                            .build();

                    // try-with-resources closes the response even when reading or parsing throws.
                    try (Response response = client.newCall(request).execute()) {

                        //get | post result
                        String jsonResult = response.body().string();
                        // A body that is not JSON, or lacks shortID, throws and goes to the retry
                        // path instead of saving anything.
                        JSONObject responseJsonObject = new JSONObject(jsonResult);

                        String shortid = responseJsonObject.getString("shortID");
                        Log.i("backup",jsonResult);
                        Log.i("backup",shortid);

                        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor.putString("shortId",shortid);
                        editor.apply();
                        // Reached only after shortId is saved, so the billing check follows a
                        // successful backup.
                        doUiWork();

                    }
                } catch (Exception e) {
                    // tries again after a pause, unless this screen has gone
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) backupDB();
                        }
                    }, 10000);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Lets another screen enable the controls and start a backup, which then runs the billing
     * check.
     */
    private BroadcastReceiver startBackup = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            about.setEnabled(true);
            add.setEnabled(true);
            mListView.setEnabled(true);
            backupDB();
        }
    };

    /**
     * Moves the billing check off the backup thread onto the UI thread.
     */
    private void doUiWork(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //do stuff which involves ui
                setReady();
            }
        });
    }

    /**
     * Rebuilding the adapter reloads the brand rows, e.g. after colours or names change in another
     * screen.
     */
    private BroadcastReceiver refreshTable = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            customAdapter = new CustomAdapter(MainActivity.this);
            mListView.setAdapter(customAdapter);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the checker and all three receivers registered in onCreate.
        checker.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startBackup);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshTable);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(miniTimer);
    }

    /**
     * Every miniTimer broadcast schedules its own PurchaseActivity launch 600 000 ms (10 minutes)
     * later.
     */
    private BroadcastReceiver miniTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("miniTimer","called");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(),PurchaseActivity.class);
                    startActivity(intent);
                }
            },600000);
        }
    };

    //android iap
    private void setReady() {


        // A ready client goes straight to getToken; otherwise a new client is built and getToken
        // runs only when setup reports OK.
        if (billingClient.isReady()){
            Log.i("bayad","ready");
            getToken();
        } else {
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        getToken();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onBillingServiceDisconnected() {
                }

            });
        }
    }

    /**
     * Looks up PRODUCT_ID; if found, each owned purchase is judged on its own: a PURCHASED entry
     * for the product sends its token to verifyDB, and any other entry calls hindiBayad. An empty
     * or null purchase list calls neither.
     */
    public void getToken(){

        List<String> skuList = new ArrayList<> ();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            // Purchase item
                            if (skuDetailsList != null && skuDetailsList.size() > 0)
                            {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();

                                // Reads the purchases the billing client already knows, without
                                // opening a purchase flow.
                                Purchase.PurchasesResult unusedQueryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                                final List<Purchase> purchases = unusedQueryPurchases.getPurchasesList();
                                if (purchases != null) {
                                    for (Purchase purchase : purchases)
                                    {

                                        if (PRODUCT_ID.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            Log.i("purchase","oo");
                                            verifyDB(purchase.getPurchaseToken());

                                        } else {
                                            Log.i("purchase","hindi");
                                            hindiBayad();
                                        }
                                    }
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), " Error "+billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Only USER_CANCELED and unlisted codes give feedback, a toast; the OK and ITEM_ALREADY_OWNED
     * branches take no further action here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null) {
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Purchase.PurchasesResult queryAlreadyPurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> alreadyPurchases = queryAlreadyPurchasesResult.getPurchasesList();

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On a worker thread, posts os and the purchase token as uid to ccpverify.php; a reply whose
     * download value is not 1 calls hindiBayad.
     */
    public void verifyDB(final String uid){
        new Thread(new Runnable() {
            public void run() {
                try {

                    final FormBody formBody = new FormBody.Builder()

                            //passing data
                            .add("os","android")
                            .add("uid",uid)
                            .build();

                    //api url
                    Request request = new Request.Builder()
                            .url(serverUrl(MainActivity.this, "ccpverify.php"))
                            .post(formBody)
                            .build();
                    OkHttpClient client = new OkHttpClient();

                    try (Response response = client.newCall(request).execute()) {

                        //get | post result
                        String jsonResult = response.body().string();
                        JSONObject responseJsonObject = new JSONObject(jsonResult);

                        // getInt throws when download is missing, and such exceptions, like
                        // network ones, are only printed, leaving the current state as it is.
                        Integer download = responseJsonObject.getInt("download");
                        Log.i("download",jsonResult);
                        Log.i("download", String.valueOf(download));

                        // Example: a reply with download 0 removes the gate values; download 1
                        // changes nothing.
                        if (!download.equals(1)) hindiBayad();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /** The address of a page of the backup server, whose base is the "server" setting. */
    static String serverUrl(Context context, String page) {
        // The page is appended as-is, so the stored base has to end with a slash; e.g. base plus
        // "ccpverify.php".
        return context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("server", "https://www.app-server.example/") + page;
    }

    /**
     * Runs on the UI thread because verifyDB calls it from a worker thread.
     */
    private void hindiBayad(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //do stuff which involves ui
                sc.edit().remove("jordan").remove("casey").remove("bayadnaba").remove("morgan").remove("sam").apply();
                // Removing the gate keys above makes the onCreate gate fail on the next launch;
                // the controls are disabled now and the purchase screen opens.
                about.setEnabled(false);
                add.setEnabled(false);
                mListView.setEnabled(false);
                Intent intent = new Intent(getApplicationContext(),PurchaseActivity.class);
                startActivity(intent);
            }
        });
    }

}
