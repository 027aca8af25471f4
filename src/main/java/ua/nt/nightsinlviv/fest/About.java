/*
 * Shows one event's details, passed in as Intent string extras, and lets the user add the event to
 * a saved route or remove it. The route is a list of event ids in the "MyPref" preferences: one
 * size key plus one indexed key per id. loadArray reads that list and saveArray writes the ids
 * field back. Adding an event also inserts a one-hour entry with a reminder into the device
 * calendar and saves the new calendar row id under the event id plus "||"; removing the event
 * reads that id back to delete the entry. The extras also feed a map link and a share menu item.
 */
package ua.nt.nightsinlviv.fest;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
/*
 * Activity for showing information about concrete event.
 */
public class About extends Activity {

    /**
     * In-memory route ids, filled from preferences in onCreate and changed by the add/remove
     * button. saveArray persists exactly this list, so every change must go through it before
     * saving.
     */
    private ArrayList<String> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event);
        ids = loadArray();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor( R.color.primary_dark ) ));
        }
        // Looks up the platform's own action bar title view by resource name. If the name is not
        // found, the identifier is 0, no view comes back, and the null check skips the restyling.
        int titleId = this.getResources().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTextView = findViewById( titleId );
        if (actionBarTextView != null) {
            actionBarTextView.setTextColor( getResources().getColor( android.R.color.white ) );
            Typeface font = Typeface.createFromAsset( getAssets(), "PT_Sans-Caption-Web-Regular.ttf" );
            actionBarTextView.setTypeface( font );
        }
        TextView nameTxt = findViewById(R.id.name_event);
        nameTxt.setText(getIntent().getStringExtra("name"));

        TextView dateTxt = findViewById( R.id.date_event );
        dateTxt.setText( getIntent().getStringExtra( "date" ) );

        TextView priceTxt = findViewById(R.id.price);
        // Price is shown with a text prefix and hidden entirely when the extra is null or empty,
        // so the prefix never appears alone.
        priceTxt.setVisibility(!TextUtils.isEmpty(getIntent().getStringExtra("price")) ? View.VISIBLE : View.GONE);
        priceTxt.setText("Вартість - " + getIntent().getStringExtra("price"));

        TextView shortInfoTxt = findViewById(R.id.short_description);
        TextView fullInfoTxt = findViewById(R.id.full_description);

        shortInfoTxt.setVisibility(!TextUtils.isEmpty(getIntent().getStringExtra("about_short")) ? View.VISIBLE : View.GONE);
        fullInfoTxt.setVisibility(!TextUtils.isEmpty(getIntent().getStringExtra("about_large")) ? View.VISIBLE : View.GONE);

        fullInfoTxt.setText(getIntent().getStringExtra("about_large"));
        shortInfoTxt.setText(getIntent().getStringExtra("about_short"));

        TextView numTxt = findViewById(R.id.phone);
        // An empty or missing number hides both the value and its label. The text is still set
        // afterwards, which has no visible effect while the views are gone.
        if (TextUtils.isEmpty( getIntent().getStringExtra( "number" ))) {
            findViewById( R.id.phone_label ).setVisibility( View.GONE );
            numTxt.setVisibility( View.GONE );
        }
        numTxt.setText(getIntent().getStringExtra("number"));

        TextView addressTxt = findViewById(R.id.address);
        addressTxt.setVisibility(!TextUtils.isEmpty(getIntent().getStringExtra("address")) ? View.VISIBLE : View.GONE);
        addressTxt.setText(getIntent().getStringExtra("address"));

        final ImageView img_plus_minus = findViewById( R.id.add_to_list_plus );
        final TextView text_plus_minus = findViewById(R.id.add_to_list_text);
        // The initial button state comes from the stored route, not from ids. The two hold the
        // same list at this point because ids was just loaded.
        if (loadArray().indexOf(getIntent().getStringExtra("id")) != -1) {
            img_plus_minus.setImageResource(R.drawable.ic_minus);
            text_plus_minus.setText("ВИДАЛИТИ З МАРШРУТУ");
        } else {
            img_plus_minus.setImageResource(R.drawable.ic_plus);
            text_plus_minus.setText("ДОДАТИ ДО МАРШРУТУ");
        }
        findViewById(R.id.add_to_list).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are re-read on each tap, so the toggle follows whatever saveArray
                // last committed.
                if (loadArray().indexOf(getIntent().getStringExtra("id")) != -1) {
                    ids.remove(getIntent().getStringExtra("id"));
                    saveArray();
                    Toast.makeText(getApplicationContext(), "Подію видалено з маршруту", Toast.LENGTH_SHORT).show();
                    SharedPreferences sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
                    // The calendar row id saved when the event was added. If none was stored, the
                    // default 0 is used as the row id for the delete, and any exception from the
                    // provider is only printed.
                    long event_id_received = sPref.getLong(getIntent().getStringExtra("id")+"||", 0);
                    try {
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event_id_received);
                        getContentResolver().delete(deleteUri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    img_plus_minus.setImageResource( R.drawable.ic_plus );
                    text_plus_minus.setText("ДОДАТИ ДО МАРШРУТУ");
                } else {
                    ids.add(getIntent().getStringExtra("id"));
                    saveArray();
                    Toast.makeText(getApplicationContext(), "Подію додано у \"МІЙ МАРШРУТ\"", Toast.LENGTH_SHORT).show();

                    // Adds the event to the device calendar; on failure only the calendar part is skipped
                    addToCalendar:
                    {
                        ContentValues event;
                        try {
                            String date = getIntent().getStringExtra("date");
                            // Parses fixed character positions of the date extra: characters 0–1
                            // are the day, 6–7 the hour and 9–10 the minute. For example, "12" at
                            // 0–1, "19" at 6–7 and "30" at 9–10 give day 12 at 19:30. A string
                            // shorter than 11 characters or a non-digit in those positions throws,
                            // which skips the calendar step.
                            char[] c = new char[11];
                            date.getChars(0, 11, c, 0);
                            Calendar beginTime = Calendar.getInstance();
                            int day = Integer.valueOf("" + c[0] + c[1]);
                            int hour = Integer.valueOf("" + c[6] + c[7]);
                            int minute = Integer.valueOf("" + c[9] + c[10]);
                            // Seconds and milliseconds keep the current time's values because
                            // this set() leaves them alone.
                            beginTime.set(2016, Calendar.NOVEMBER, day, hour, minute);
                            long startMillis = beginTime.getTimeInMillis();
                            // The end is one hour after the start: 60 × 60 × 1000 = 3,600,000 ms.
                            long endMillis = startMillis + (60 * 60 * 1000);


                            event = new ContentValues();
                            // Writes into the calendar with row id 1. The event uses the device's
                            // default time zone, so the parsed hour and minute are local time.
                            event.put(CalendarContract.Events.CALENDAR_ID, 1);
                            event.put(CalendarContract.Events.TITLE, getIntent().getStringExtra("name"));
                            event.put(CalendarContract.Events.DESCRIPTION, getIntent().getStringExtra("about_short"));
                            event.put(CalendarContract.Events.EVENT_LOCATION, getIntent().getStringExtra("address"));
                            event.put(CalendarContract.Events.DTSTART, startMillis);
                            event.put(CalendarContract.Events.DTEND, endMillis);
                            event.put(CalendarContract.Events.ALL_DAY, 0);
                            event.put(CalendarContract.Events.HAS_ALARM, 1);
                            String timeZone = TimeZone.getDefault().getID();
                            event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Leaves the labelled block, so no calendar insert is attempted. The
                            // route change and the button update below still happen.
                            break addToCalendar;
                        }
                        try {
                            Uri baseUri;
                            // The provider authority depends on the API level; Froyo and above
                            // use "com.android.calendar".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                baseUri = Uri.parse("content://com.android.calendar/events");
                            } else {
                                baseUri = Uri.parse("content://calendar/events");
                            }
                            // The provider returns the new event's URI, and its last path segment
                            // is the numeric row id. Any failure here or below is swallowed, so no
                            // reminder is added and no id is saved.
                            Uri uri = About.this.getBaseContext().getContentResolver().insert(baseUri, event);
                            long eventID = Long.parseLong(uri.getLastPathSegment());
                            ContentResolver cr = getContentResolver();
                            ContentValues values = new ContentValues();
                            // Adds a 20-minute alert reminder tied to the new event's id.
                            values.put(CalendarContract.Reminders.MINUTES, 20);
                            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
                            SharedPreferences sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
                            SharedPreferences.Editor mEdit1 = sPref.edit();
                            // Keyed by the event id plus "||" so it cannot clash with the
                            // "Status_" route keys. The removal branch reads this key to find the
                            // calendar row to delete.
                            mEdit1.putLong(getIntent().getStringExtra("id") +"||", eventID);
                            mEdit1.commit();
                        } catch (Exception ignored) {
                        }
                    }
                    img_plus_minus.setImageResource( R.drawable.ic_minus );
                    text_plus_minus.setText("ВИДАЛИТИ З МАРШРУТУ");
                }
            }
        } );

        TextView linkTxt = findViewById(R.id.link_event);
        linkTxt.setVisibility(!TextUtils.isEmpty(getIntent().getStringExtra("tickets")) ? View.VISIBLE : View.GONE);
        linkTxt.setText(getIntent().getStringExtra("tickets"));

        findViewById( R.id.google_maps ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "google" extra is opened as a view URI. resolveActivity avoids starting an
                // Intent that no installed app can handle.
                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( getIntent().getStringExtra("google"))
                        );
                if (intent.resolveActivity( getPackageManager() ) != null) {
                    startActivity( intent );
                }
            }
        } );


    }

    /**
     * Writes Status_size and then Status_0 to Status_(size−1). Going from three ids to two
     * rewrites the first two keys and leaves Status_2 in place; loadArray never reads it because
     * it stops at Status_size. Returns whether the commit succeeded.
     */
    public boolean saveArray() {
        SharedPreferences sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = sPref.edit();
        mEdit1.putInt("Status_size", ids.size());
        for(int i=0;i<ids.size();i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, ids.get(i));
        }
        return mEdit1.commit();
    }

    /**
     * Rebuilds the route in stored order. If nothing was saved, the size is 0 and the list is
     * empty. A missing indexed key yields "1".
     */
    public ArrayList<String> loadArray() {
        SharedPreferences sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
        ArrayList<String> ids1 = new ArrayList<>();
        int size = sPref.getInt("Status_size", 0);

        for(int i=0;i<size;i++)
            ids1.add(sPref.getString("Status_" + i, "1"));
        return ids1;
    }


    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.menu_item_share:{

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Ніч у Львові 4 - 6 грудня";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                // The shared body is the name and date, then the short description, then the
                // price, with newlines between them. Missing extras are concatenated as "null".
                String text = getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("date") + '\n' + getIntent().getStringExtra("about_short") + '\n' + getIntent().getStringExtra("price");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, text    );
                startActivity(
                        Intent.createChooser(
                                sharingIntent,
                                "Поділитися через..."
                        )
                );

            }
            break;
            // Every item other than share, including the home/up arrow, closes the screen.
            default:
                finish();
        }
        return true;
    }

}
