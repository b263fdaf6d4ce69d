/*
 * Lets the user pick brands from a temporary database and copy the chosen ones into the app's main
 * database. On open, every temp brand is marked active and listed with a switch per row. The row
 * switches and the all switch keep the in-memory active list and the temp table's active column in
 * step. Done gives each active temp brand a name not yet used in the main database, inserts it,
 * creates a colour table for it and copies its colour rows. Afterwards it closes the temp
 * database, broadcasts "performBackup" then "refreshTable", and finishes.
 */
package com.draderex.android.customcolorpicker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class ImportActivity extends AppCompatActivity {

    /**
     * The main database comes from the application object, while this activity opens the temp one
     * and closes it after done and in onDestroy.
     */
    DBManager dbManager;
    DBManager dbManagerTemp;
    private SwipeMenuListView mListView;
    CustomAdapter customAdapter;
    /**
     * Parallel lists filled together by viewData from the temp brand rows, so index i in each
     * describes the same brand: name, id as text, hex and active flag.
     */
    ArrayList<String> brandName;
    ArrayList<String> brandID;
    ArrayList<String> brandNameMain;
    ArrayList<String> hex;
    ArrayList<Integer> active;
    /**
     * Working state shared by the done loop and checkDuplicate: nextSuffix is the next number to
     * try, origName is the imported name, and newName is the chosen result.
     */
    Integer nextSuffix = 1;
    Boolean duplicate = false;
    String newName = "";
    String origName = "";
    /**
     * Id of the newly inserted main brand, reset to 1 before each lookup.
     */
    Integer brand_id2 = 1;

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        // For example, O'Brien becomes O''Brien, and a null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar5);
        brandName = new ArrayList<String>();
        brandID = new ArrayList<String>();
        hex = new ArrayList<String>();
        active = new ArrayList<Integer>();

        final Button doneButton = findViewById(this.getResources().getIdentifier("buttonDoneI", "id", this.getPackageName()));
        final Button cancelButton = findViewById(this.getResources().getIdentifier("buttonCancelI", "id", this.getPackageName()));
        Switch switch1 = findViewById(R.id.switchAll);

        dbManager = ((MyApplication)this.getApplication()).dbManager;


        dbManagerTemp = new DBManager(this);
        // The temp database must be open before the UPDATE below and before the adapter
        // constructor runs viewData.
        dbManagerTemp.openTemp();

        //initially activate all (1 true, 0 false)
        dbManagerTemp.queryTemp("UPDATE brand SET active = 1");

        mListView = findViewById(R.id.listviewI);
        // The adapter constructor loads the rows through viewData, so the list starts with every
        // brand active.
        customAdapter = new CustomAdapter(this);
        mListView.setAdapter(customAdapter);

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches change the table and the in-memory list together, so the redrawn
                // switches match what the done handler will query.
                if(isChecked){
                    dbManagerTemp.queryTemp("UPDATE brand SET active = 1");

                    for(int i =0; i < active.size(); i++) {
                        active.set(i, 1);
                    }
                    customAdapter.notifyDataSetChanged();
                }else{
                    dbManagerTemp.queryTemp("UPDATE brand SET active = 0");

                    for(int i =0; i< active.size(); i++) {
                        active.set(i, 0);
                    }
                    customAdapter.notifyDataSetChanged();
                }
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportActivity.this.finish();
            }

        });



        doneButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Rebuilt on each press so the duplicate checks see the current main brand names.
                brandNameMain = new ArrayList<String>();
                Cursor cursor2 = dbManager.viewData("SELECT * FROM brand;");
                //all brands from main db

                while (cursor2.moveToNext()) {
                    // Column 1 holds the brand name, matching the temp table layout read below of
                    // id, name, hex and active.
                    brandNameMain.add(cursor2.getString(1));
                }
                cursor2.close();

                // Only brands whose switch is on are imported.
                Cursor cursor = dbManagerTemp.viewDataTemp("SELECT * FROM brand WHERE active = 1;");
                //query db where active is yes

                while (cursor.moveToNext()) {
                    String brandNameF = cursor.getString(1);
                    Integer brandIdF = cursor.getInt(0);
                    String hexF = cursor.getString(2);
                    // Reset for each brand so its suffixes start at _1 and build on this brand's
                    // own name.
                    nextSuffix = 1;
                    origName = brandNameF;
                    checkDuplicate(brandNameF);
                    // call checkDuplicate function to get unique name
                    brand_id2 = 1;

                    //create new brand
                    dbManager.query("INSERT INTO brand (brandName, hex) VALUES ('" + escapeSql(newName) + "', '" + escapeSql(hexF) + "' );");
                    // Adding the name at once stops later brands in the same import from taking
                    // it, so two temp brands named Acme become Acme and Acme_1.
                    brandNameMain.add(newName);

                    // Finds the new row's id by its name, which checkDuplicate made distinct from
                    // the main names, those imported before it included. If no row matches,
                    // brand_id2 stays 1.
                    Cursor cursor3 = dbManager.viewData("SELECT * FROM brand WHERE brandName='" + escapeSql(newName) + "' LIMIT 1;");
                    while (cursor3.moveToNext()) {
                        brand_id2 = cursor3.getInt(0);
                    }
                    cursor3.close();

                    //creating new table in main db
                    dbManager.query("CREATE TABLE brand" + brand_id2 + " (pcId INTEGER PRIMARY KEY AUTOINCREMENT" + ", pcCode TEXT" + ", pcName TEXT" + ", R INTEGER" + ", G INTEGER" + ", B INTEGER);");
                    // The source table is named by the temp brand's id, and its columns 1 to 5 are
                    // code, name, R, G and B.
                    Cursor cursor4 = dbManagerTemp.viewDataTemp("SELECT * FROM brand" + brandIdF + ";");
                    while (cursor4.moveToNext()) {
                        String codeF = cursor4.getString(1);
                        String nameF = cursor4.getString(2);
                        Integer rF = cursor4.getInt(3);
                        Integer gF = cursor4.getInt(4);
                        Integer bF = cursor4.getInt(5);
                        // R, G and B are integers and are written unquoted, so only the two text
                        // values pass through escapeSql.
                        dbManager.query("INSERT INTO brand" + brand_id2 + " (pcCode, pcName, R, G, B) VALUES ('" + escapeSql(codeF) + "', '" + escapeSql(nameF) + "', " + rF + ", " + gF + ", " + bF + ");");
                    }
                    cursor4.close();

                }
                cursor.close();

                // The temp database is not used after this point, and both broadcasts go only to
                // receivers registered through LocalBroadcastManager.
                dbManagerTemp.closeTemp();

                //then backup
                LocalBroadcastManager.getInstance(ImportActivity.this).sendBroadcast(new Intent("performBackup"));

                //then refresh table
                LocalBroadcastManager.getInstance(ImportActivity.this).sendBroadcast(new Intent("refreshTable"));

                ImportActivity.this.finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs on every exit, including cancel, whose handler only calls finish.
        dbManagerTemp.closeTemp();
        super.onDestroy();
    }

    /**
     * Sets newName to candidate if no main brand already has it, otherwise tries origName_1,
     * origName_2 and so on until one is free. For example, with "Acme" and "Acme_1" taken, "Acme"
     * yields "Acme_2". Recursion depth grows by one for each taken suffix.
     */
    private void checkDuplicate(String candidate){
        // An empty main list can hold no clash, so duplicate stays false and the candidate is
        // kept.
        if(brandNameMain.size() != 0) {
            if (brandNameMain.contains(candidate)) {
                duplicate = true;
            }
        }

        if(duplicate){
            // The flag is cleared before recursing so the next call starts with no clash recorded,
            // and the suffix is added to origName rather than the candidate, so names go Acme_1,
            // Acme_2 and never Acme_1_2.
            duplicate = false;

            newName = origName + "_" + nextSuffix;
            nextSuffix = nextSuffix + 1;
            checkDuplicate(newName);

        }else{
            newName = candidate;
        }
    }

    /**
     * Rebuilds all four lists from the temp brand table in row order. It runs once, from the
     * adapter's constructor, after onCreate has set every brand active.
     */
    private void viewData(){
        brandName = new ArrayList<String>();
        brandID = new ArrayList<String>();
        hex = new ArrayList<String>();
        active = new ArrayList<Integer>();
        Cursor cursor = dbManagerTemp.viewDataTemp("SELECT * FROM brand");

        while (cursor.moveToNext()) {
            brandName.add(cursor.getString(1));
            brandID.add(cursor.getString(0));
            hex.add(cursor.getString(2));
            active.add(cursor.getInt(3));
        }
        cursor.close();
        Log.i("import", String.valueOf(active.size()));
    }

    /**
     * Shows one row per temp brand with a switch for its active flag, while getItem and getItemId
     * return fixed placeholder values.
     */
    public class CustomAdapter extends BaseAdapter {

        private Context mContext;

        public CustomAdapter(Context context) {
            mContext = context;
            viewData();
        }

        @Override
        public int getCount() {
            // brandName sets the row count, and the other lists match its length because viewData
            // fills them together.
            return brandName.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // A recycled row keeps its old text and switch state, so both are set again below for
            // this position.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                row = inflater.inflate(R.layout.row_data_import, parent, false);
            }

            TextView txtName = row.findViewById(R.id.importName);
            Switch switch1 = row.findViewById(R.id.switchOne);

            txtName.setText(brandName.get(position));
            // a recycled row still carries the listener for its previous position
            switch1.setOnCheckedChangeListener(null);
            // active holds Integer objects, so equals(1) compares values, and a flag of 0 leaves
            // the switch off.
            if(active.get(position).equals(1)){
                switch1.setChecked(true);
            }else{
                switch1.setChecked(false);
            }
            switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        active.set(position, 1);
                        // The table row is matched by brand name rather than id, while the list is
                        // updated by position.
                        dbManagerTemp.queryTemp("UPDATE brand SET active = 1 WHERE brandName = '" + escapeSql(brandName.get(position)) + "'");
                        Log.i("import1", String.valueOf(active.get(position)));
                    }else{
                        active.set(position, 0);
                        dbManagerTemp.queryTemp("UPDATE brand SET active = 0 WHERE brandName = '" + escapeSql(brandName.get(position)) + "'");
                        Log.i("import1", String.valueOf(active.get(position)));
                    }
                }
            });

            return row;
        }
    }
}
