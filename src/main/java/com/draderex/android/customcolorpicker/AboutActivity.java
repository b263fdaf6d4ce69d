/*
 * Shows the backup code stored under shortId in the shared preferences and restores a backup from
 * a code the user types. The click handler disables the import button and passes the trimmed code
 * to restore. restore posts the code to the server on a background thread and writes the response
 * body over the temporary database file. It then switches to the UI thread to re-enable the button
 * and either start ImportActivity or show a toast, so ImportActivity starts only after the file
 * has been written and closed.
 */
package com.draderex.android.customcolorpicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells what the app is, shows the code of the last backup, and imports palettes from the backup
 * that a code names.
 */
public class AboutActivity extends AppCompatActivity {
    /**
     * The same file name as CreateActivity and activity_colordepth use, so all three screens read
     * and write one set of preferences.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    EditText codeField;
    Button importButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // A missing shortId gives null, and null selects the "No backup yet" text.
        String shortId = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("shortId", null);
        TextView backupCode = findViewById(R.id.backupCode);
        backupCode.setText(shortId == null ? "No backup yet" : "Backup code: " + shortId);

        codeField = findViewById(R.id.codeField);
        importButton = findViewById(R.id.importButton);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that is not blank after trimming enables the button; a field holding
                // only spaces keeps it disabled.
                importButton.setEnabled(s.toString().trim().length() > 0);
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another download that writes the same
                // file; the UI-thread runnable in restore re-enables it whether the restore worked
                // or not.
                importButton.setEnabled(false);
                restore(codeField.getText().toString().trim());
            }
        });
    }

    /** Fetches the backup named by the code into the temporary database, then opens the import. */
    private void restore(final String code) {
        // The request blocks, and Android does not allow network calls on the main thread, so it
        // runs on its own thread.
        new Thread(new Runnable() {
            public void run() {
                boolean restored = false;
                try {
                    Request request = new Request.Builder()
                            .url(MainActivity.serverUrl(AboutActivity.this, "ccprestore.php"))
                            .post(new FormBody.Builder().add("shortID", code).build())
                            .build();
                    // try-with-resources closes the response and its body on every path, including
                    // when writing the file throws.
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        // Any non-2xx status leaves restored false, which ends in the toast.
                        if (response.isSuccessful()) {
                            File temp = getDatabasePath(DBManager.TEMP_DB_NAME);
                            // Creates the databases directory in case it does not exist yet,
                            // because FileOutputStream cannot create missing parent directories.
                            temp.getParentFile().mkdirs();
                            try (FileOutputStream out = new FileOutputStream(temp)) {
                                // Replaces the whole file with the body, so nothing from an
                                // earlier restore remains.
                                out.write(response.body().bytes());
                            }
                            restored = true;
                        }
                    }
                } catch (Exception e) {
                    // Network and file errors are only logged; the user sees the same toast as for
                    // an unsuccessful response.
                    e.printStackTrace();
                }
                // The anonymous Runnable can only capture a final variable, so the result is
                // copied here.
                final boolean done = restored;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        importButton.setEnabled(true);
                        if (done) startActivity(new Intent(getApplicationContext(), ImportActivity.class));
                        else Toast.makeText(getApplicationContext(), "No backup found for this code", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
