/*
 * Robolectric tests for the launcher. They check the pager's two pages and their titles, the
 * search menu item, and Back collapsing open days before it finishes the activity. They also check
 * that destroying the activity before the programme loads discards the load's result.
 */
package ua.nt.nightsinlviv.fest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsProgrammeAndRouteAndSearchItemOpensSearch() throws Exception {
        MainActivity activity = Start.launch();
        PagerAdapter pages = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("МІЙ МАРШРУТ", pages.getPageTitle(1));
        // Page 0 is on screen, while page 1 is only attached as the offscreen neighbour.
        assertTrue(activity.program.isVisible());
        assertTrue(activity.trip.isAdded());
        assertEquals("Пошук", shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getTitle());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Search.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backClosesOpenDaysBeforeLeaving() throws Exception {
        MainActivity activity = Start.launch();
        ExpandableListView list = ProgramTest.programList(activity);
        // An expanded group makes isOpenGroups true, so the first Back only collapses it.
        list.expandGroup(1);

        activity.onBackPressed();
        assertFalse(list.isGroupExpanded(1));
        assertFalse(activity.isFinishing());

        // With no day open, Back falls through to the default and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheProgrammeLoadsCancelsTheLoading() {
        List<Runnable> tasks = new ArrayList<>();
        // Routing the default executor into a list queues AsyncTasks without running them, so the
        // programme load is held until the activity has been destroyed.
        AsyncTask.setDefaultExecutor(tasks::add);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            ExpandableListView list = ProgramTest.programList(controller.get());
            controller.pause().stop().destroy();
            // The loading task gets its turn only after the screen has gone.
            tasks.get(0).run();
            // Runs whatever the finished task posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            // The result arrived after destroy, so it was never attached to the list.
            assertNull(list.getExpandableListAdapter());
        } finally {
            // Restored even on failure, because Start.launch relies on SERIAL_EXECUTOR to wait for
            // the load.
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }
}
