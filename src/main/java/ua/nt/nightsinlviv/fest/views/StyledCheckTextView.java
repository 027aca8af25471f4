/*
 * A CheckedTextView that can be inflated from layout XML; it adds only the two-argument
 * constructor.
 */
package ua.nt.nightsinlviv.fest.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Day header text of a programme group; checked while its day is expanded.
 */
public class StyledCheckTextView extends CheckedTextView {

    public StyledCheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
