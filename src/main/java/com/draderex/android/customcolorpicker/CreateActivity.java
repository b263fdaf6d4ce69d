/*
 * Shows and edits the colours of one palette, whose rows live in a table named "brand" followed by
 * the id from the intent. CustomAdapter.reload reads every row into the colors list and redraws
 * the list. The swipe-delete handler and the add dialog both write through the app-wide dbManager
 * and then call reload, so the list matches the table after every change. A list position is also
 * an index into colors, which is how a swipe finds the pcId to delete.
 */
package com.draderex.android.customcolorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * Lists the colours of one palette, the rows of table brand<id>, and adds and deletes them.
 */
public class CreateActivity extends AppCompatActivity {
    /**
     * The same preferences file that the other activities use; recordGuideShow is read from it.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    DBManager dbManager;
    /**
     * Only the cleaned id is kept, so every table name built from it holds letters, digits and
     * underscores only; for example "12-b" becomes brand12b.
     */
    String receivedID;
    CustomAdapter customAdapter;
    /**
     * One String[] per row, in the order pcId, pcCode, pcName, R, G, B. reload swaps in a new
     * list, and the delete handler reads whichever list is current.
     */
    ArrayList<String[]> colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        setTitle(getIntent().getStringExtra("name"));
        // The database was already opened in MyApplication.onCreate, so no open call is needed
        // here.
        dbManager = ((MyApplication) getApplication()).dbManager;
        // the id becomes part of a table name, so only identifier characters are kept
        receivedID = getIntent().getStringExtra("id").replaceAll("[^A-Za-z0-9_]", "");

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // While recordGuideShow is true or unset, the guide opens 2000 ms after this screen is
        // created, on top of it, each time this code runs.
        if (prefs.getBoolean("recordGuideShow", true)) new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), GuideActivity.class);
                intent.putExtra("type", "record");
                startActivity(intent);
            }
        }, 2000);

        SwipeMenuListView listView = findViewById(R.id.listviewC);
        customAdapter = new CustomAdapter(this);
        listView.setAdapter(customAdapter);
        listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x00, 0x00)));
                // Converts 80 dp to pixels for the screen density; for example, density 3 gives
                // 240 px.
                deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
                deleteItem.setTitle("Delete");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position matches colors as of the last reload. The pcId is bound as a
                // parameter, but the table name is concatenated, which is why receivedID was
                // filtered.
                dbManager.query("DELETE FROM brand" + receivedID + " WHERE pcId = ?", colors.get(position)[0]);
                customAdapter.reload();
                return false;
            }
        });
        // Only a left swipe opens the delete menu.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        Button add = findViewById(R.id.addColor);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
    }

    private void showAddDialog() {
        // Inflated with no parent because the dialog supplies the container when setView is
        // called.
        View form = LayoutInflater.from(this).inflate(R.layout.dialog_color, null);
        // The order matters: complete checks indexes 2 to 4 as R, G and B, and the insert reads
        // the fields in this same order.
        final EditText[] fields = new EditText[] {form.findViewById(R.id.editCode), form.findViewById(R.id.editName),
                form.findViewById(R.id.editR), form.findViewById(R.id.editG), form.findViewById(R.id.editB)};
        // create rather than show, so the buttons and the view can be set before the dialog
        // appears.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Add Color");
        dialog.setView(form);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // parseInt cannot fail here because Save is enabled only when complete accepted
                // all five fields.
                dbManager.query("INSERT INTO brand" + receivedID + " (pcCode, pcName, R, G, B) VALUES (?, ?, ?, ?, ?)",
                        fields[0].getText().toString(), fields[1].getText().toString(),
                        Integer.parseInt(fields[2].getText().toString()), Integer.parseInt(fields[3].getText().toString()),
                        Integer.parseInt(fields[4].getText().toString()));
                customAdapter.reload();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit in any of the five fields, because they all share
                // this one watcher.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(complete(fields));
            }
        };
        for (EditText field : fields) field.addTextChangedListener(watcher);
        dialog.show();
        // getButton returns the button only once the dialog has been shown, so this must come
        // after show; Save starts disabled because every field is empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /** Every field is filled, and R, G and B are 0 to 255. */
    private static boolean complete(EditText[] fields) {
        // For R, G and B: "12a" fails the pattern, "300" matches but is over 255, "07" passes as
        // 7, and " 5" fails because the pattern must match the whole text. Code and name only need
        // to be non-blank.
        for (int i = 0; i < fields.length; i++) {
            String text = fields[i].getText().toString();
            if (text.trim().isEmpty()) return false;
            if (i >= 2 && (!text.matches("\\d{1,3}") || Integer.parseInt(text) > 255)) return false;
        }
        return true;
    }

    public class CustomAdapter extends BaseAdapter {
        private final Context mContext;

        public CustomAdapter(Context context) {
            mContext = context;
            // Fills colors before the list view first calls getCount.
            reload();
        }

        /** Reads the palette's rows again: pcId, pcCode, pcName, R, G, B. */
        void reload() {
            // A new list on every call, so rows deleted from the table do not linger.
            colors = new ArrayList<String[]>();
            Cursor cursor = dbManager.viewData("SELECT pcId, pcCode, pcName, R, G, B FROM brand" + receivedID);
            while (cursor.moveToNext()) {
                colors.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)});
            }
            // The cursor can be closed at once because every value has already been copied out as
            // a string.
            cursor.close();
            // Tells the list view to redraw from the new colors.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return colors.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A recycled row view is reused, and only its contents are set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.row_color, viewGroup, false);
            }
            String[] color = colors.get(i);
            CardView swatch = convertView.findViewById(R.id.colorSwatch);
            // R, G and B come back from the table as text and are parsed back; complete limited
            // them to 0 to 255 when they were added.
            swatch.setCardBackgroundColor(Color.rgb(Integer.parseInt(color[3]), Integer.parseInt(color[4]), Integer.parseInt(color[5])));
            ((TextView) convertView.findViewById(R.id.colorCode)).setText(color[1]);
            ((TextView) convertView.findViewById(R.id.colorName)).setText(color[2]);
            return convertView;
        }
    }
}
