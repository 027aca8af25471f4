/*
 * Launches the app in Robolectric and waits for the programme to load; every test class uses this
 * to start. The show test prints the activity and action bar titles, the pager's page titles and
 * each day header with its event count.
 */
package ua.nt.nightsinlviv.fest;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a user's launcher does, and prints what the launcher
 * screen shows: `mvn -B -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Builds the launcher screen and waits until the programme has loaded. */
    static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task completes only
        // after the programme load queued during setup.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        // Throws TimeoutException if the load has not finished within 10 seconds.
        queued.get(10, TimeUnit.SECONDS);
        // Runs the load's result handler, which was posted to the main thread, so the list has its
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void show() throws Exception {
        MainActivity activity = launch();
        System.out.println(activity.getTitle() + "  [" + activity.getActionBar().getTitle() + "]");
        // The pager's first child is taken to be its title strip, whose children are read as
        // TextViews.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            CharSequence title = ((TextView) strip.getChildAt(i)).getText();
            // Texts with no title are skipped, so only real page titles are printed.
            if (title.length() > 0) {
                System.out.println("page: " + title);
            }
        }
        ExpandableListView list = (ExpandableListView) activity.program.getView().findViewById(R.id.listView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each header is built fresh and collapsed, which is enough to read its day and count.
            View row = adapter.getGroupView(g, false, null, list);
            System.out.println(((TextView) row.findViewById(R.id.day)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.count_events)).getText());
        }
    }
}
