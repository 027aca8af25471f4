/*
 * Drives the search screen from the launcher's menu. It checks that typing filters the event list
 * immediately, case-insensitively, and that an empty view appears when nothing matches. Tapping a
 * row must open About for exactly that event.
 */
package ua.nt.nightsinlviv.fest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchFiltersEventsAsYouTypeAndOpensTheTappedOne() throws Exception {
        MainActivity launcher = Start.launch();
        shadowOf(launcher).clickMenuItem(R.id.action_search);
        // Search is built from the intent the menu click recorded, as a real tap would start it.
        Search search = Robolectric.buildActivity(Search.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ListView list = (ListView) search.findViewById(R.id.list);
        EditText query = (EditText) search.findViewById(R.id.editText1);
        View empty = search.findViewById(R.id.empty_element);
        // One row per event, each formatted as date and time, a newline, then the name.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("11.11 19:00\nВідкриття фестивалю", list.getAdapter().getItem(0));

        query.setText("zzz");
        // The count changes right after setText, so filtering happens synchronously on text
        // change.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Matching ignores case: the upper-case query finds a lower-case word.
        query.setText("ШОКОЛАД");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        // Runs layout so that getChildAt returns a real row.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(About.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("id"));
        assertEquals("Майстер-клас зі шоколаду", details.getStringExtra("name"));
        // About receives the event's id, name and geo URI as string extras.
        assertEquals("geo:49.8412,24.0330?q=49.8412,24.0330", details.getStringExtra("google"));

        // "13.11 20:00\nЗакриття фестивалю" is also a part of the row before it: only its own event opens.
        query.setText("закриття");
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping position 1 must open event 7 and nothing else.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("7", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
        // A second started activity would mean the tap also opened the other matching row.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
