/*
 * Tests the picker screen. A photo chosen in the album is decoded and shown in a
 * ZoomableImageView. The colour under the crosshair is matched to the nearest of twelve palette
 * paints or to a two-paint mix. Dragging, pinching and Fit change the image matrix, and the grid
 * dialog draws lines into the shown bitmap. The colour-depth screen cuts the photo's colours,
 * history restores the last photo with its grid, and refusing storage permission closes the
 * screen. Helpers seed PALETTE, open the picker on it, feed a photo through a registered content
 * URI and read the shown bitmap back.
 */
package com.draderex.android.customcolorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs DecodingAlbum for every test in this class, so picked files are really decoded.
 */
@Config(shadows = PickerTest.DecodingAlbum.class)
public class PickerTest extends AppTest {
    /** Robolectric's MediaStore hands back a blank bitmap; a device decodes the picked file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingAlbum {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // pick registered the bytes for this URI; decodeStream returns null for bytes that are
            // not an image, as with the three-byte pick below.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Codes run C1 to C12 in this order: C1 is (255, 0, 0), C3 is (0, 0, 255), C9 is (0, 0, 128),
     * C10 is (200, 200, 200).
     */
    static final int[][] PALETTE = {
            {255, 0, 0}, {0, 255, 0}, {0, 0, 255}, {255, 255, 0}, {0, 255, 255}, {255, 0, 255},
            {128, 0, 0}, {0, 128, 0}, {0, 0, 128}, {200, 200, 200}, {50, 50, 50}, {255, 128, 0}};

    static PickerActivity openPicker() {
        return pickerOpened().get();
    }

    static ActivityController<PickerActivity> pickerOpened() {
        String id = palette("Oils", PALETTE);
        // Each call seeds another palette named Oils, so calling it twice in one test adds a
        // second table.
        return Robolectric.buildActivity(PickerActivity.class, new Intent(app(), PickerActivity.class).putExtra("name", "Oils").putExtra("id", id)).setup();
    }

    static Bitmap solid(int color) {
        // The tests read the shown bitmap at 700 by 525, half this size each way, so a line at
        // shown x = 70 covers photo x = 140.
        Bitmap photo = Bitmap.createBitmap(1400, 1050, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    /** Picks the photo as the album would hand it back. */
    static void loadPhoto(PickerActivity picker, Bitmap photo) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels keep the exact colour.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        pick(picker, png.toByteArray());
    }

    /** Picks a file with these bytes from the album. */
    static void pick(PickerActivity picker, byte[] file) {
        // nanoTime makes each URI distinct, so a later pick does not fall back on an input stream
        // already read.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
        picker.findViewById(R.id.btnAlbum).performClick();
        // The album button must start an ACTION_PICK for a result on the external images URI; the
        // test then answers RESULT_OK with the registered URI, as a chosen picture would.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs work the result posted to the main thread, so the photo is shown before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int shownPixel(PickerActivity picker, int x, int y) {
        ZoomableImageView zoom = picker.findViewById(R.id.imageView4);
        // Reads the bitmap the view draws, which holds any grid lines and colour reduction, not
        // the original photo.
        return ((BitmapDrawable) zoom.getDrawable()).getBitmap().getPixel(x, y);
    }

    /**
     * GREY is the colour the grid lines must have; PHOTO is a colour that matches no paint
     * exactly.
     */
    static final int GREY = Color.rgb(128, 128, 128);
    static final int PHOTO = Color.rgb(60, 60, 160);

    /** Keeps each cursor that it hands out, to tell whether the app closed them. */
    static class CursorKeeper extends DBManager {
        /**
         * Every cursor handed out is kept so the test can check afterwards that all were closed.
         */
        final List<Cursor> cursors = new ArrayList<>();

        CursorKeeper() {
            super(app());
            // Opened here because this manager replaces the app's own before the picker starts.
            open();
        }

        @Override
        public Cursor viewData(String sql, String... args) {
            Cursor cursor = super.viewData(sql, args);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void crosshairColourShowsTheNearestPaintOrTheBestMix() {
        CursorKeeper keeper = new CursorKeeper();
        // With the app's dbManager replaced, every query the picker makes goes through the keeper.
        app().dbManager = keeper;
        PickerActivity picker = openPicker();
        // Fit stays off until a photo is loaded.
        assertFalse(picker.findViewById(R.id.btnFit).isEnabled());
        loadPhoto(picker, solid(Color.rgb(0, 0, 255)));
        assertTrue(picker.findViewById(R.id.btnFit).isEnabled());
        assertTrue(picker.findViewById(R.id.btnGrid).isEnabled());
        assertTrue(picker.findViewById(R.id.colorDepthButton).isEnabled());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.target).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.loadImage).getVisibility());
        // The target card shows the exact pixel colour under the crosshair.
        assertEquals(Color.rgb(0, 0, 255), ((CardView) picker.findViewById(R.id.viewTarget)).getCardBackgroundColor().getDefaultColor());
        assertEquals("C3", text(picker, R.id.codePrimary));
        assertEquals("Colour 3", text(picker, R.id.descPrimary));
        // An exact match with C3 leaves no second paint: --- and an empty ratio.
        assertEquals("---", text(picker, R.id.codeSecondary));
        assertEquals("", text(picker, R.id.mixratio));
        // Bytes that are not an image leave the earlier photo and its match C3 in place.
        pick(picker, new byte[] {1, 2, 3});
        assertEquals("C3", text(picker, R.id.codePrimary));
        // Every cursor is closed, including those used during the failed pick.
        for (Cursor cursor : keeper.cursors) assertTrue(cursor.isClosed());

        loadPhoto(picker, solid(PHOTO));
        // A 1:1 mean of C9 (0, 0, 128) and C10 (200, 200, 200) is (100, 100, 164), far closer to
        // PHOTO (60, 60, 160) than C9 alone; the text joins both codes, their parts and the ratio.
        assertEquals("C9 1 C10 1 1:1", text(picker, R.id.codePrimary) + " " + text(picker, R.id.firstratio) + " "
                + text(picker, R.id.codeSecondary) + " " + text(picker, R.id.secondratio) + " " + text(picker, R.id.mixratio));
    }

    @Test
    public void oneSwitchShowsTheMixWithoutRatios() {
        // The switch is set before the picker opens, so the picker finds the setting when it
        // starts.
        activity_colordepth depth = start(activity_colordepth.class, new Intent());
        ((Switch) depth.findViewById(R.id.oneSwitch)).setChecked(true);
        PickerActivity picker = openPicker();
        loadPhoto(picker, solid(PHOTO));
        assertEquals("C9", text(picker, R.id.codePrimary));
        assertEquals("C10", text(picker, R.id.codeSecondary));
        // With the switch on, each paint's part is blank while the overall 1:1 ratio still shows.
        assertEquals("", text(picker, R.id.firstratio));
        assertEquals("1:1", text(picker, R.id.mixratio));
    }

    @Test
    public void draggingThePhotoShowsThePaintNowUnderTheCrosshair() {
        PickerActivity picker = openPicker();
        Bitmap photo = solid(Color.rgb(0, 0, 255));
        // Paints the right quarter, x 1050 to 1399, red; the centre under the crosshair stays
        // blue, so the first match is C3.
        for (int x = 1050; x < 1400; x++) {
            for (int y = 0; y < 1050; y++) photo.setPixel(x, y, Color.rgb(255, 0, 0));
        }
        loadPhoto(picker, photo);
        assertEquals("C3", text(picker, R.id.codePrimary));
        View top = picker.findViewById(R.id.topView);
        int[] at = new int[2];
        top.getLocationInWindow(at);
        // The drag starts at topView's centre in window coordinates, since events go to the decor
        // view, and moves 40% of its width to the left.
        float cx = at[0] + top.getWidth() / 2f, cy = at[1] + top.getHeight() / 2f, dx = top.getWidth() * 0.4f;
        View window = picker.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx, cy));
        // Ten moves 20 ms apart make a drag rather than a tap.
        for (int i = 1; i <= 10; i++) window.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, cx - dx * i / 10, cy));
        window.dispatchTouchEvent(touch(t + 220, MotionEvent.ACTION_UP, cx - dx, cy));
        // Pulling the photo left brings the red quarter under the crosshair, so the match becomes
        // C1.
        assertEquals("C1", text(picker, R.id.codePrimary));
    }

    @Test
    public void fitShowsTheWholePhotoAfterAPinch() {
        PickerActivity picker = openPicker();
        loadPhoto(picker, solid(PHOTO));
        ZoomableImageView zoom = picker.findViewById(R.id.imageView4);
        // The scale right after loading is the fitted scale that Fit must restore.
        float fitted = scale(zoom);
        View top = picker.findViewById(R.id.topView);
        float cx = top.getWidth() / 2f, cy = top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // two fingers spread from 180 to 300 px apart
        top.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx - 90, cy));
        // Pointer index 1 shifted into the action bits marks the second finger going down.
        top.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 90, cy, cx + 90, cy));
        // Each step widens the gap by 10 px, from 180 to 300 px over twelve steps, a ratio near
        // 1.67; the check asks only for more than 1.3.
        for (int i = 1; i <= 12; i++) top.dispatchTouchEvent(touch(t + 20 * i, MotionEvent.ACTION_MOVE, cx - 90 - 5 * i, cy, cx + 90 + 5 * i, cy));
        top.dispatchTouchEvent(touch(t + 260, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 150, cy, cx + 150, cy));
        top.dispatchTouchEvent(touch(t + 280, MotionEvent.ACTION_UP, cx - 150, cy));
        assertTrue(scale(zoom) > fitted * 1.3f);

        picker.findViewById(R.id.btnFit).performClick();
        // Fit returns exactly to the first scale; the 700 by 525 bitmap then spans the view's full
        // width and is centred vertically.
        assertEquals(fitted, scale(zoom), 0.0001f);
        RectF shown = new RectF(0, 0, 700, 525);
        zoom.getImageMatrix().mapRect(shown);
        assertEquals(0, shown.left, 0.5f);
        assertEquals(zoom.getWidth(), shown.right, 0.5f);
        assertEquals(zoom.getHeight() / 2f, shown.centerY(), 0.5f);
    }

    private static float scale(ZoomableImageView zoom) {
        float[] values = new float[9];
        zoom.getImageMatrix().getValues(values);
        // Only the x scale is read; the tests compare it before and after a change.
        return values[Matrix.MSCALE_X];
    }

    private static MotionEvent touch(long time, int action, float... xy) {
        // xy holds one x, y pair per finger; pointers get ids 0 to n - 1, with pressure and size
        // 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void gridDialogDrawsLinesByWidthByHeightOrNone() {
        PickerActivity picker = openPicker();
        loadPhoto(picker, solid(PHOTO));
        // button21 spaces lines by width, button22 by height and button23 shows none.
        grid(picker, R.id.button21);
        // 10 cells across 700 px: a line at x = 70; 525 px high in 70 px cells: a line at y = 70
        assertEquals(GREY, shownPixel(picker, 70, 10));
        assertEquals(GREY, shownPixel(picker, 10, 70));
        // y = 52 is clear under the by-width grid but falls on the 52.5 line of the by-height
        // grid.
        assertEquals(PHOTO, shownPixel(picker, 10, 52));

        grid(picker, R.id.button22);
        // 10 cells down 525 px: a line at y = 52.5
        assertEquals(GREY, shownPixel(picker, 10, 52));
        assertEquals(PHOTO, shownPixel(picker, 70, 10));

        grid(picker, R.id.button23);
        assertEquals(PHOTO, shownPixel(picker, 10, 52));
        assertEquals(PHOTO, shownPixel(picker, 70, 10));
    }

    static void grid(PickerActivity picker, int choice) {
        picker.findViewById(R.id.btnGrid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker cells = dialog.findViewById(R.id.numberPicker1);
        // The cell count runs from 10 to 50; the line positions checked above assume 10.
        assertEquals(10, cells.getMinValue());
        assertEquals(50, cells.getMaxValue());
        dialog.findViewById(choice).performClick();
        // button2 applies the choice and must close the dialog.
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourDepthReducesThePhotoAndCloses() {
        ActivityController<PickerActivity> opened = pickerOpened();
        PickerActivity picker = opened.get();
        Bitmap photo = Bitmap.createBitmap(700, 525, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 700; x++) {
            // The pattern gives many distinct colours, so a reduction to at most 16 can be seen.
            for (int y = 0; y < 525; y++) photo.setPixel(x, y, Color.rgb(x % 200, y % 200, (x + y) % 200));
        }
        loadPhoto(picker, photo);
        picker.findViewById(R.id.colorDepthButton).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(activity_colordepth.class.getName(), next.getComponent().getClassName());
        activity_colordepth depth = start(activity_colordepth.class, next);
        // The label starts at "Original" and reads "16 colors" at slider position 1.
        assertEquals("Original", text(depth, R.id.depthLabel));
        ((SeekBar) depth.findViewById(R.id.depthSlider)).setProgress(1);
        assertEquals("16 colors", text(depth, R.id.depthLabel));
        depth.findViewById(R.id.applyButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(depth.isFinishing());
        // Apply stores the slider position under sliderValue; 6 is only the default the read falls
        // back on.
        assertEquals(1, prefs().getInt("sliderValue", 6));
        Bitmap shown = ((BitmapDrawable) ((ZoomableImageView) picker.findViewById(R.id.imageView4)).getDrawable()).getBitmap();
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < 700; x++) {
            for (int y = 0; y < 525; y++) colours.add(shown.getPixel(x, y));
        }
        // The shown bitmap keeps more than one colour and no more than 16.
        assertTrue(colours.size() + " colours", colours.size() > 1 && colours.size() <= 16);

        opened.destroy();
        // After destroy no receiver for custom-event-name remains.
        assertFalse(LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("custom-event-name")));
    }

    @Test
    public void historyRestoresTheLastPhotoAndGridOnTheNextOpen() {
        PickerActivity first = openPicker();
        assertFalse(first.findViewById(R.id.history).isEnabled());
        loadPhoto(first, solid(PHOTO));
        // The first picker keeps this photo and grid for the next open.
        grid(first, R.id.button21);

        // Reuses the first intent, so the same palette opens.
        PickerActivity next = start(PickerActivity.class, first.getIntent());
        assertTrue(next.findViewById(R.id.history).isEnabled());
        next.findViewById(R.id.history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.findViewById(R.id.btnFit).isEnabled());
        // The restored grid still has its by-width line at x = 70, and the restored photo is
        // matched again.
        assertEquals(GREY, shownPixel(next, 70, 10));
        assertEquals(PHOTO, shownPixel(next, 10, 52));
        assertFalse(text(next, R.id.codePrimary).isEmpty());
    }

    @Test
    public void refusedStoragePermissionClosesThePicker() {
        PickerActivity picker = openPicker();
        // The picker asks for READ_EXTERNAL_STORAGE on opening; answering denied must show the
        // toast and finish it.
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("this app requires permission to read external storage", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
