// Stand-in for the Android build of Color Thief, which no registry serves here: it reads a
// Bitmap's pixels and hands them on to the served de.androidpit:color-thief quantizer.
package de.androidpit.androidcolorthief;

/** The served quantizer, whose CMap and VBox the app reads as MMCQ.CMap. */
public class MMCQ extends de.androidpit.colorthief.MMCQ {
}
