/*
 * A compound view that inflates item_affinity into itself and shows a percentage as a label over a
 * progress bar. Both constructors inflate first, so the two child fields are set before the XML
 * constructor reads its size attributes and applies them. setProgress drives the display: it sets
 * the label to the target with a fade-in and animates the bar from 0 up to that value.
 */
package mx.raldevex.thingsilove.components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mx.raldevex.thingsilove.R;

public class AffinityItem extends RelativeLayout{

    private TextView affinity;
    private ProgressBar progressBar;

    public AffinityItem(Context context) {
        super(context);
        initialize();
    }

    /**
     * Used when the view is declared in XML. initialize must run before the attributes are read,
     * because applying them needs affinity and progressBar.
     */
    public AffinityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.AffinityItem);

        // The attribute is already resolved to pixels; only the default 80 is scaled as dp, so it
        // becomes 160 px on a 2.0-density screen.
        int size = typedArray.getDimensionPixelSize(R.styleable.AffinityItem_affinitySize,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,80, getResources().getDisplayMetrics()));

        // The text size is applied as raw pixels, with a default of 24 px.
        affinity.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.AffinityItem_affinityTextSize,24));

        // The bar becomes a size-by-size square, replacing the layout params that came from the
        // inflated layout.
        progressBar.setLayoutParams(new LayoutParams(size,size));

        typedArray.recycle();
    }

    private void initialize(){
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)getContext().getSystemService(infService);
        li.inflate(R.layout.item_affinity, this, true);

        progressBar = findViewById(R.id.custom_item);
        affinity = findViewById(R.id.custom_item_aff);
    }

    /**
     * The label is set straight to finalValue with a percent sign, so 75 shows "75%". It then
     * fades from 0.2 to full opacity over 500 ms and keeps the final alpha because fillAfter is
     * set.
     */
    public void animateTextView(int initialValue, int finalValue, TextView textview) {

        textview.setText(String.valueOf(finalValue) + "%");
        AlphaAnimation alphaAnim = new AlphaAnimation(0.2f, 1);
        alphaAnim.setDuration(500);
        alphaAnim.setFillAfter(true);
        textview.startAnimation(alphaAnim);
    }

    public void setProgress(final int progress) {

        // The hardware layer is kept only for the animation; the end listener sets the layer type
        // back to none.
        progressBar.setLayerType(ProgressBar.LAYER_TYPE_HARDWARE, null);

        animateTextView(0, progress, affinity);

        // Animates the bar's progress property from 0 to the target over 600 ms, speeding up
        // toward the end.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
        animation.setDuration(600);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                progressBar.setLayerType(ProgressBar.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animation.start();
    }

    /**
     * This setter takes sp, while the XML attribute is applied as pixels.
     */
    public void setTextSize(int textSize){
        affinity.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }
}
