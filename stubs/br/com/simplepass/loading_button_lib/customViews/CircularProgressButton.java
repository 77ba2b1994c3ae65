// Stand-in for CircularProgressButton: while busy it is disabled and shows "…" instead of its text.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CircularProgressButton extends AppCompatButton {
    private CharSequence text;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The library's button shrinks into a circle with a spinning progress ring, but this stub
     * animates nothing.
     */
    public void startAnimation() {
        if (text == null) {
            text = getText();
        }
        setEnabled(false);
        setText("…");
    }

    public void revertAnimation() {
        if (text != null) {
            setText(text);
            text = null;
        }
        setEnabled(true);
    }
}
