/*
 * Robolectric tests for the event details screen, reached the way a user reaches it. Each test
 * launches the main screen, taps "more info" on a programme row, captures the started intent and
 * builds About from it. The tests cover the displayed fields and the hiding of empty ones. They
 * also cover the add/remove toggle with its preference and calendar writes, and opening the map
 * only when some app resolves the geo intent. Finally they cover sharing through a chooser and Up
 * or Back finishing both About and Search.
 */
package ua.nt.nightsinlviv.fest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** Opens the details of an event from its programme row, as a tap on "more info" does. */
    static About open(int day, int event) throws Exception {
        // launch waits for the programme to load, so the rows this helper looks up exist.
        MainActivity activity = Start.launch();
        ProgramTest.row(ProgramTest.programList(activity), day, event).findViewById(R.id.more_info).performClick();
        // Robolectric records started activities instead of running them; this call takes the
        // latest intent off that record.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), intent.getComponent().getClassName());
        // The captured intent carries the event's extras, so About is built exactly as the tap
        // would have built it.
        return Robolectric.buildActivity(About.class, intent).setup().get();
    }

    static int visibility(About about, int id) {
        // Returns View.VISIBLE, View.INVISIBLE or View.GONE for the view with that id.
        return about.findViewById(id).getVisibility();
    }

    @Test
    public void detailsShowTheEventAndHideItsEmptyFields() throws Exception {
        // Opens the second event of the second day, whose price, phone and link are expected to be
        // hidden.
        About about = open(1, 1);
        View screen = about.getWindow().getDecorView();
        assertEquals("Вечір у музеї", ProgramTest.text(screen, R.id.name_event));
        assertEquals("12.11 20:00", ProgramTest.text(screen, R.id.date_event));
        assertEquals("Нічний доступ до виставок", ProgramTest.text(screen, R.id.short_description));
        assertTrue(ProgramTest.text(screen, R.id.full_description).startsWith("Музей відчиняє зали"));
        assertEquals("пл. Ринок, 6", ProgramTest.text(screen, R.id.address));
        assertEquals(View.GONE, visibility(about, R.id.price));
        assertEquals(View.GONE, visibility(about, R.id.phone));
        assertEquals(View.GONE, visibility(about, R.id.phone_label));
        assertEquals(View.GONE, visibility(about, R.id.link_event));

        // The first event of the first day has a price and a phone, so the same views must show.
        about = open(0, 0);
        assertEquals("Вартість - 100 грн", ProgramTest.text(about.getWindow().getDecorView(), R.id.price));
        assertEquals(View.VISIBLE, visibility(about, R.id.phone_label));
        assertEquals(View.VISIBLE, visibility(about, R.id.link_event));
    }

    @Test
    public void addToListOnDetailsAddsAndRemovesTheEventWithItsCalendarEntry() throws Exception {
        About about = open(2, 1);
        View screen = about.getWindow().getDecorView();
        View button = screen.findViewById(R.id.add_to_list);
        ShadowContentResolver resolver = shadowOf(about.getContentResolver());
        // Mode 0 is MODE_PRIVATE; "MyPref" is the store that About and the programme rows write
        // saved events to.
        SharedPreferences prefs = about.getSharedPreferences("MyPref", 0);

        button.performClick();
        // With nothing saved yet, the event's id "7" lands in slot 0 of the saved list.
        assertEquals("7", prefs.getString("Status_0", null));
        assertEquals("Подію додано у \"МІЙ МАРШРУТ\"", ShadowToast.getTextOfLatestToast());
        assertEquals("ВИДАЛИТИ З МАРШРУТУ", ProgramTest.text(screen, R.id.add_to_list_text));
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // Insert 0 is the calendar event and insert 1 is its 20-minute reminder.
        ProgramTest.assertStarts(inserts.get(0).getContentValues(), 13, 20, 0);
        assertEquals(20, (int) inserts.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        // The calendar row id is stored under the event id followed by "||"; it is read here to
        // check the delete below.
        long eventId = prefs.getLong("7||", 0);

        button.performClick();
        // A second click removes the event, so the count drops back to 0.
        assertEquals(0, prefs.getInt("Status_size", -1));
        assertEquals("Подію видалено з маршруту", ShadowToast.getTextOfLatestToast());
        assertEquals("ДОДАТИ ДО МАРШРУТУ", ProgramTest.text(screen, R.id.add_to_list_text));
        // Removal deletes the calendar event through the id saved when it was added.
        assertEquals(Uri.withAppendedPath(CalendarContract.Events.CONTENT_URI, String.valueOf(eventId)),
                resolver.getDeletedUris().get(0));
    }

    @Test
    public void mapOpensThePlaceOnlyWhenAnAppCanShowIt() throws Exception {
        About about = open(0, 0);
        // This must equal the intent About builds, or the resolve info registered below will not
        // match it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:49.8419,24.0316?q=49.8419,24.0316"));

        about.findViewById(R.id.google_maps).performClick();
        // When no app can handle the intent, the click starts nothing.
        assertNull(shadowOf(about).getNextStartedActivity());

        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "maps";
        maps.activityInfo.name = "maps.Map";
        // Registering a matching activity makes the geo intent resolvable, so the next click
        // starts it.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(view, maps);
        about.findViewById(R.id.google_maps).performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
    }

    @Test
    public void shareSendsTheEventAsTextThroughAChooser() throws Exception {
        About about = open(0, 1);
        shadowOf(about).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text begins with the event name, a space, its date and time, and a newline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Нічна екскурсія підземеллями 11.11 21:30\n"));
    }

    @Test
    public void upAndBackCloseDetailsAndSearch() throws Exception {
        About about = open(0, 0);
        // android.R.id.home is the Up item of the action bar.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
        about = open(0, 0);
        about.onBackPressed();
        assertTrue(about.isFinishing());

        // Search needs no intent extras to be built.
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        shadowOf(search).clickMenuItem(android.R.id.home);
        assertTrue(search.isFinishing());
    }
}
