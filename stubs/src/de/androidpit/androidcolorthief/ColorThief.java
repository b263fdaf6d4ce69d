// Stand-in for the Android build of Color Thief, which no registry serves here: it reads a
// Bitmap's pixels and hands them on to the served de.androidpit:color-thief quantizer.
package de.androidpit.androidcolorthief;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorThief {
    /**
     * Quantizes every quality-th pixel of the bitmap into at most colorCount colours. Pixels that
     * are mostly transparent are left out, and so are near-white ones when ignoreWhite is set.
     */
    public static MMCQ.CMap getColorMap(Bitmap bitmap, int colorCount, int quality, boolean ignoreWhite) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int[][] rgb = new int[(pixels.length + quality - 1) / quality][];
        int n = 0;
        for (int i = 0; i < pixels.length; i += quality) {
            int p = pixels[i];
            int r = Color.red(p);
            int g = Color.green(p);
            int b = Color.blue(p);
            if (Color.alpha(p) >= 125 && !(ignoreWhite && r > 250 && g > 250 && b > 250)) {
                rgb[n++] = new int[] {r, g, b};
            }
        }
        return MMCQ.quantize(java.util.Arrays.copyOf(rgb, n), colorCount);
    }
}
