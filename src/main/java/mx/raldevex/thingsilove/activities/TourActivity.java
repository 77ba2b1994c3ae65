/*
 * Shows the intro tour as swipeable pages in a ViewPager. The adapter creates a TourFragment for
 * each position and passes the position as its only argument.
 */
package mx.raldevex.thingsilove.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import mx.raldevex.thingsilove.R;
import mx.raldevex.thingsilove.fragments.TourFragment;

/**
 * The app's launcher: the four pages of the intro tour. The last page's button opens the login.
 */
public class TourActivity extends AppCompatActivity {

    /**
     * Positions 0 to 3 are passed to the pages.
     */
    private static final int PAGES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        ViewPager viewPager = findViewById(R.id.tour_viewpager);
        // FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for
        // that position, so each page is built once and then reused.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // TourFragment reads the page from the "position" argument in its onCreate.
                Bundle args = new Bundle();
                args.putInt("position", position);
                TourFragment fragment = new TourFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGES;
            }
        });
    }
}
