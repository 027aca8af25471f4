/*
 * Tests of the programme list and the route page. It also holds helpers that AboutTest and
 * MainActivityTest reuse to find the list, bring an event's row on screen, read texts and check
 * calendar start times. The tests cover day headers and their event counts, and the add/remove
 * toggle on a row with its preference and calendar writes. They also cover the route page listing
 * only saved events once selected, and the Ukrainian plural of the event count.
 */
package ua.nt.nightsinlviv.fest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import ua.nt.nightsinlviv.fest.list.Event;
import ua.nt.nightsinlviv.fest.list.Group;
import ua.nt.nightsinlviv.fest.list.MyExpandableListAdapter;
import ua.nt.nightsinlviv.fest.views.StyledCheckTextView;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

    static ExpandableListView programList(MainActivity activity) {
        // getView is non-null only after the fragment's view exists, so call this after launch.
        return (ExpandableListView) activity.program.getView().findViewById(R.id.listView);
    }

    /** Opens the day and returns an event's row as the list shows it. */
    static View row(ExpandableListView list, int day, int event) {
        list.expandGroup(day);
        // Converts a (day, event) pair into the flat list index, which counts headers too. For
        // example, with day 0 open, its event 0 is flat position 1, right after the header at 0.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(day, event));
        list.setSelection(position);
        // The selection takes effect only after the main looper runs the pending layout.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes only the rows on screen, hence the offset from the first visible
        // position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The calendar entry starts at the event's day and time in November 2016 and lasts an hour. */
    static void assertStarts(ContentValues event, int day, int hour, int minute) {
        // Calendar.getInstance uses the default time zone, so the hour is checked in that zone.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(2016, start.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, start.get(Calendar.MONTH));
        assertEquals(day, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(hour, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, start.get(Calendar.MINUTE));
        // One hour is 3,600,000 ms between DTSTART and DTEND.
        assertEquals(60 * 60 * 1000, event.getAsLong(CalendarContract.Events.DTEND) - start.getTimeInMillis());
    }

    @Test
    public void programmeShowsThreeDaysAndAnOpenedDayListsItsEvents() throws Exception {
        ExpandableListView list = programList(Start.launch());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        // Passing null as convertView makes the adapter build a fresh, collapsed header.
        View header = adapter.getGroupView(1, false, null, list);
        assertEquals("Субота,  12 листопада", text(header, R.id.day));
        assertEquals("2 події", text(header, R.id.count_events));

        View row = row(list, 0, 0);
        // The header is rebuilt with the group's real expanded state to check that the day text is
        // marked checked.
        header = adapter.getGroupView(0, list.isGroupExpanded(0), null, list);
        assertTrue(((StyledCheckTextView) header.findViewById(R.id.day)).isChecked());
        // The row's date text begins with a space.
        assertEquals(" 11.11 19:00", text(row, R.id.date_event));
        assertEquals("Відкриття фестивалю", text(row, R.id.title));
        assertEquals("Концерт на площі Ринок", text(row, R.id.short_description));
        assertEquals("пл. Ринок, 1", text(row, R.id.address));
    }

    @Test
    public void addToListOnARowSavesTheEventAndMirrorsItInTheCalendar() throws Exception {
        MainActivity activity = Start.launch();
        View row = row(programList(activity), 0, 0);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        row.findViewById(R.id.add_to_list).performClick();
        SharedPreferences prefs = activity.getSharedPreferences("MyPref", 0);
        // Status_size counts the saved events and Status_0 holds the first saved id, "1" for this
        // event.
        assertEquals(1, prefs.getInt("Status_size", 0));
        assertEquals("1", prefs.getString("Status_0", null));
        assertEquals("Подію додано у \"МІЙ МАРШРУТ\"", ShadowToast.getTextOfLatestToast());
        assertEquals("ВИДАЛИТИ З МАРШРУТУ", text(row, R.id.add_to_list_text));
        ImageView icon = (ImageView) row.findViewById(R.id.add_to_list_plus);
        // getCreatedFromResId identifies which drawable resource the icon now shows.
        assertEquals(R.drawable.ic_minus, shadowOf(icon.getDrawable()).getCreatedFromResId());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(2, inserts.size());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals("Відкриття фестивалю", event.getAsString(CalendarContract.Events.TITLE));
        assertStarts(event, 11, 19, 0);
        ContentValues reminder = inserts.get(1).getContentValues();
        // The reminder goes to the Reminders table and is tied to the event through the id stored
        // under "1||".
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(1).getUri());
        assertEquals(20, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        long eventId = prefs.getLong("1||", 0);
        assertEquals(eventId, (long) reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));

        row.findViewById(R.id.add_to_list).performClick();
        assertEquals(0, prefs.getInt("Status_size", -1));
        assertEquals("Подію видалено з маршруту", ShadowToast.getTextOfLatestToast());
        assertEquals("ДОДАТИ ДО МАРШРУТУ", text(row, R.id.add_to_list_text));
        assertEquals(R.drawable.ic_plus, shadowOf(icon.getDrawable()).getCreatedFromResId());
        List<Uri> deleted = resolver.getDeletedUris();
        // Only the last delete is checked, as earlier ones may be present in the recorded list.
        assertEquals(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf(eventId)),
                deleted.get(deleted.size() - 1));
    }

    @Test
    public void routePageListsOnlySavedEventsByDayOnceShown() throws Exception {
        MainActivity activity = Start.launch();
        row(programList(activity), 1, 0).findViewById(R.id.add_to_list).performClick();

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ExpandableListAdapter route =
                ((ExpandableListView) activity.trip.getView().findViewById(R.id.listView)).getExpandableListAdapter();
        // The route keeps all three day groups; only day 1, where the event was saved, has a
        // child.
        assertEquals(0, route.getChildrenCount(0));
        assertEquals(1, route.getChildrenCount(1));
        assertEquals(0, route.getChildrenCount(2));
        assertEquals("Майстер-клас зі шоколаду", ((Event) route.getChild(1, 0)).name);
    }

    @Test
    public void dayCountTakesTheUkrainianPluralForm() throws Exception {
        int[] counts = {1, 2, 5, 11, 21};
        // 1 and 21 take the singular form, 2 takes the few form, and 5 and 11 take the many form;
        // 11 covers the teen exception to the last-digit rule.
        String[] words = {"1 подія", "2 події", "5 подій", "11 подій", "21 подія"};
        SparseArray<Group> groups = new SparseArray<>();
        for (int g = 0; g < counts.length; g++) {
            groups.append(g, new Group("day"));
            for (int i = 0; i < counts[g]; i++) {
                groups.get(g).children.add(new Event());
            }
        }
        // The adapter is built straight from groups keyed by index; launch only supplies a
        // context.
        MyExpandableListAdapter adapter = new MyExpandableListAdapter(Start.launch(), groups);
        for (int g = 0; g < counts.length; g++) {
            // A null parent is accepted here because the header is only read, never attached.
            assertEquals(words[g], text(adapter.getGroupView(g, false, null, null), R.id.count_events));
        }
    }
}
