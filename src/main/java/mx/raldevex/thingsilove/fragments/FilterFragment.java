/*
 * A panel with a single-value distance seek bar and a min–max affinity range bar, each mirrored
 * into a text label as it moves. On Done, the distance comes from distanceValue, which only the
 * seek bar's change listener updates. The affinity bounds are read from the range bar at the
 * moment of the tap. Close and Done are routed to a static listener set by newInstance.
 */
package mx.raldevex.thingsilove.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import mx.raldevex.thingsilove.R;

public class FilterFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the last value delivered by the distance listener; it is 0 until that listener first
     * fires.
     */
    private int distanceValue;
    private boolean showing;

    public interface FilterFragmentLister{
        void dismissFilter();
        void onFilterDone(int distance, int minAffinity, int maxAffinity);
    }

    private CrystalSeekbar distance;
    private CrystalRangeSeekbar affinity;
    private TextView labelDistance;
    private TextView labelAffinity;
    private Button done;

    private FirebaseFirestore db;
    private FirebaseUser user;
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it, and each newInstance call replaces it.
     */
    private static FilterFragmentLister listener;

    public static FilterFragment newInstance(FilterFragmentLister filterListener) {
        listener = filterListener;
        return new FilterFragment();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Reads the bar's position rather than distanceValue, and needs onCreateView to have assigned
     * distance.
     */
    public int getDistance(){
        return distance.getPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        ImageButton close;
        LinearLayout containerLL;

        close = view.findViewById(R.id.filter_close);
        containerLL = view.findViewById(R.id.filter_container);
        distance = view.findViewById(R.id.filter_distance);
        affinity = view.findViewById(R.id.filter_affinity);
        labelDistance = view.findViewById(R.id.filter_label_distance);
        labelAffinity = view.findViewById(R.id.filter_label_affinity);
        done = view.findViewById(R.id.filter_done);

        // Clickable root and container views consume touches, so taps inside the panel don't reach
        // views beneath the fragment.
        view.setClickable(true);
        containerLL.setClickable(true);

        // Starts the bar at 20, which the label shows as "20 kms"; apply() commits the setting.
        distance.setMinStartValue(20).apply();

        distance.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number value) {
                distanceValue = value.intValue();
                labelDistance.setText( value + " kms");
            }
        });

        affinity.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // For example, a range from 10 to 90 shows "10% - 90%".
                labelAffinity.setText(minValue+"% - "+maxValue+"%");
            }
        });

        close.setOnClickListener(this);
        done.setOnClickListener(this);

        showing = true;
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.filter_close:
                listener.dismissFilter();
                break;
            case R.id.filter_done:
                // Both bounds are turned into ints with intValue, which drops any fraction.
                listener.onFilterDone(distanceValue, affinity.getSelectedMinValue().intValue(),affinity.getSelectedMaxValue().intValue());
                break;
        }
    }
}
