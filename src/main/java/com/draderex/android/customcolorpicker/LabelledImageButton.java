/*
 * Draws the button's content description as centred text along its bottom edge, on top of whatever
 * the image button itself draws.
 */
package com.draderex.android.customcolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that writes its content description under its icon, so that the plain
 * placeholder icons still say what each button does.
 */
public class LabelledImageButton extends AppCompatImageButton {
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label.setColor(getResources().getColor(R.color.labelText));
        label.setTextAlign(Paint.Align.CENTER);
        // 11 sp is converted to pixels with the display metrics, so the text follows the user's
        // font scale.
        label.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            // With Align.CENTER, x is the middle of the text. The baseline sits the font descent
            // plus 2 px above the bottom edge, so descenders stay inside; for example, height 100
            // and descent 3 give a baseline at 95.
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f, getHeight() - label.descent() - 2, label);
        }
    }
}
