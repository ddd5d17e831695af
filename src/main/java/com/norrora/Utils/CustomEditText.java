/*
 * onTouchEvent looks only at the finger lifting, and only when a listener is set. tappedDrawable
 * then tests the right, left, top and bottom drawables in that order, each against a band measured
 * from the padding and the drawable's bounds. A tap inside one band is consumed and reported;
 * every other touch goes to the normal EditText handling.
 */
package com.norrora.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that tells its DrawableClickListener when a tap lifts over one of its compound
 * drawables; other taps edit the text as usual.
 */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events always reach super, so only the lift is ever taken away from the
        // text field.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            DrawableClickListener.DrawablePosition target = tappedDrawable(event.getX(), event.getY());
            if (target != null) {
                clickListener.onClick(target);
                // Returning true consumes the lift, so the EditText does not also move the cursor
                // for this tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition tappedDrawable(float x, float y) {
        // getCompoundDrawables returns left, top, right, bottom.
        Drawable[] drawables = getCompoundDrawables();
        // The band spans the full height of the view. For example, with width 300, right padding
        // 10 and a 40-pixel icon, any x of 250 or more counts as RIGHT.
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        // With left padding 10 and a 40-pixel icon, x up to 50 counts as LEFT. Because RIGHT is
        // checked first, it wins when the two bands overlap on a narrow view.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        // The top and bottom bands span the full width, so a tap near the top-right corner with
        // both icons set reports RIGHT.
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        // With no band hit, the caller falls through to super, and the tap edits the text
        // normally.
        return null;
    }
}
