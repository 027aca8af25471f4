/*
 * Shows the festival programme and the user's saved route as two pages of a ViewPager, at
 * positions 0 and 1. The pager may reuse fragments the fragment manager restored, so the activity
 * keeps references only to the instances the pager actually attaches. Those references connect the
 * rest of the screen to the pages: selecting page 1 rebuilds the route, Back first collapses open
 * days in the programme, and destroy tells the programme to stop its task. The search menu item
 * opens the Search screen.
 */
package ua.nt.nightsinlviv.fest;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import ua.nt.nightsinlviv.fest.fragment.ProgramFragment;
import ua.nt.nightsinlviv.fest.fragment.Trip;

/*
 * Launcher screen: the programme (page 0) and the user's route (page 1) in a pager.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Null until the pager attaches page 0, which is why onBackPressed and onDestroy check it
     * before use.
     */
    ProgramFragment program;
    /**
     * Assigned when page 1 is attached. The ViewPager's default offscreen limit of one page builds
     * it together with page 0, so it is set before page 1 can be selected.
     */
    Trip trip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor( R.color.primary_dark ) ));
        }
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the fragment manager holds no fragment for the position. Every
                // position other than 0 yields a Trip, so this must change together with getCount.
                return position == 0 ? new ProgramFragment() : new Trip();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager may hand back fragments restored by the fragment manager, so the
                // references are taken from here rather than from getItem.
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    program = (ProgramFragment) fragment;
                } else {
                    trip = (Trip) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Must match the two cases handled in getItem, instantiateItem and getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These strings are what the pager's title strip displays, and Start.show prints
                // them.
                return position == 0 ? "ПРОГРАМА" : "МІЙ МАРШРУТ";
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Events added on the programme page since the route page was built.
                if (position == 1) {
                    // Without this call the route page would keep showing the events saved before
                    // it was first built.
                    trip.refreshFragment();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The inflated menu supplies action_search, which is handled below.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, Search.class));
            // Returning true consumes the selection so it goes no further.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Open days are closed first; only then does Back leave the app.
        if (program != null && program.isOpenGroups()) {
            program.closeAll();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (program != null) {
            // MainActivityTest checks that, after this, a programme load that finishes late leaves
            // the list without an adapter.
            program.closeTask();
        }
        super.onDestroy();
    }
}
