/*
 * Binds day groups and their events to an ExpandableListView. Group headers show the day title, an
 * expanded flag and an event count with the matching Ukrainian plural. Each event row shows its
 * date, name, short text and address, opens About with all event fields from its more-info button,
 * and toggles route membership from its add button. Route membership is the id list stored in
 * MyPref as Status_size plus Status_0, Status_1 and so on, the same list Trip reads. Adding an
 * event also inserts a device calendar event with a reminder and stores its calendar id under the
 * event id plus "||", so that removal can delete it.
 */
package ua.nt.nightsinlviv.fest.list;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import ua.nt.nightsinlviv.fest.About;
import ua.nt.nightsinlviv.fest.R;
import ua.nt.nightsinlviv.fest.views.StyledCheckTextView;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public LayoutInflater inflater;
    public final SparseArray<Group> groups;
    /**
     * These hold only the views of the row bound most recently, and each getChildView call looks
     * them up again, so they carry no per-row state.
     */
    TextView date = null;
    TextView titleText = null;
    TextView description = null;
    TextView address = null;


    public MyExpandableListAdapter(Activity act, SparseArray<Group> groups) {
        activity = act;
        // The caller's SparseArray is kept by reference, so changes the caller makes to it appear
        // after notifyDataSetChanged.
        this.groups = groups;
        inflater = act.getLayoutInflater();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is used as the SparseArray key, not as an index, so the keys must run from
        // 0 to size-1, as the fragments append them.
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0, which is consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Event children = (Event) getChild(groupPosition, childPosition);
        // Recycled rows keep their old views and listeners, so every field and both click
        // listeners are set again below for the current event.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow_details, null);
        }

        date = convertView.findViewById(R.id.date_event);
        date.setText(" "+children.date);

        titleText = convertView.findViewById(R.id.title);
        titleText.setText(children.name);

        description = convertView.findViewById(R.id.short_description);
        description.setText(children.about_short);

        address = convertView.findViewById(R.id.address);
        address.setText(children.address);

        // The listener captures this row's Event, and the new listener replaces any one left on a
        // recycled view.
        convertView.findViewById(R.id.more_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, About.class);
                // The event id is sent under the key "id".
                intent.putExtra("id",children.event_id);
                intent.putExtra("name",children.name);
                intent.putExtra("date",children.date);
                intent.putExtra("price",children.price);
                intent.putExtra("number",children.number);
                intent.putExtra("tickets",children.tickets);
                intent.putExtra("address",children.address);
                intent.putExtra("google",children.google_place);
                intent.putExtra("about_large",children.about_large);
                intent.putExtra("about_short",children.about_short);
                activity.startActivity(intent);
            }
        });

        final ImageView img_plus_minus = convertView.findViewById(R.id.add_to_list_plus);
        final TextView text_plus_minus = convertView.findViewById(R.id.add_to_list_text);

        // Membership is read from preferences on every bind, by exact match of the event_id
        // string, so the icon and label reflect the saved list.
        if (loadArray().indexOf(children.event_id)!=-1) {
            img_plus_minus.setImageResource(R.drawable.ic_minus);
            text_plus_minus.setText("ВИДАЛИТИ З МАРШРУТУ");
        }else {
            img_plus_minus.setImageResource(R.drawable.ic_plus);
            text_plus_minus.setText("ДОДАТИ ДО МАРШРУТУ");
        }

        convertView.findViewById(R.id.add_to_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs again at click time, so the action follows the saved list even if
                // it changed after this row was bound.
                if (loadArray().indexOf(children.event_id)!=-1) {
                    ArrayList<String> ids = loadArray();
                    // Removes only the first matching id.
                    ids.remove(children.event_id);
                    saveArray(ids);
                    Toast.makeText(activity, "Подію видалено з маршруту", Toast.LENGTH_SHORT).show();
                    SharedPreferences sPref = activity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
                    // Reads the calendar id stored when the event was added, or 0 if none was
                    // stored.
                    long eventID = sPref.getLong(children.event_id+"||",0);
                    // Any failure while deleting the calendar event is ignored, and the id removal
                    // and label change still happen.
                    try {
                        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                        activity.getContentResolver().delete(deleteUri, null, null);
                    } catch (Exception e) {}
                    img_plus_minus.setImageResource(R.drawable.ic_plus);
                    text_plus_minus.setText("ДОДАТИ ДО МАРШРУТУ");
                }else {
                    ArrayList<String> ids = loadArray();
                    ids.add(children.event_id);
                    saveArray(ids);
                    Toast.makeText(activity, "Подію додано у \"МІЙ МАРШРУТ\"", Toast.LENGTH_SHORT).show();
                    try {
                        // Date format: "dd ... HH:mm" (day, then hour and minute at positions 6-10)
                        String date = children.date;
                        final char[] chars = new char[11];
                        // The date needs at least 11 characters. A date beginning 12.11 19:30
                        // gives day 12, hour 19 and minute 30. A shorter or non-numeric date
                        // throws, which the outer catch reports, but the id is already saved and
                        // the button still switches to remove.
                        date.getChars(0, 11, chars, 0);

                        Calendar beginTime = Calendar.getInstance();
                        // Year and month are fixed.
                        int year = 2016;
                        int month = Calendar.NOVEMBER;
                        int day = Integer.valueOf(chars[0] + "" + chars[1] + "");
                        int hour = Integer.valueOf(chars[6] + "" + chars[7] + "");
                        int minute = Integer.valueOf(chars[9] + "" + chars[10] + "");
                        beginTime.set(year, month, day, hour, minute);
                        long startMillis = beginTime.getTimeInMillis();
                        // Each calendar entry lasts one hour.
                        long endMillis = startMillis + DateUtils.HOUR_IN_MILLIS;

                        ContentValues event = new ContentValues();
                        event.put(CalendarContract.Events.CALENDAR_ID, 1);
                        event.put(CalendarContract.Events.TITLE, children.name);
                        event.put(CalendarContract.Events.DESCRIPTION, children.about_short);

                        event.put(CalendarContract.Events.EVENT_LOCATION, children.address);
                        event.put(CalendarContract.Events.DTSTART, startMillis);
                        event.put(CalendarContract.Events.DTEND, endMillis);
                        event.put(CalendarContract.Events.ALL_DAY, 0);
                        // The alarm flag goes with the reminder row inserted below.
                        event.put(CalendarContract.Events.HAS_ALARM, 1);

                        String timeZone = TimeZone.getDefault().getID();
                        event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);

                        try {
                            Uri baseUri;
                            // Picks the calendar provider authority by API level.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                baseUri = Uri.parse("content://com.android.calendar/events");
                            } else {
                                baseUri = Uri.parse("content://calendar/events");
                            }

                            Uri uri = activity.getContentResolver().insert(baseUri, event);

                            // If the insert returns no Uri, 0 is used as the event id for the
                            // reminder and is stored as well.
                            long eventID = 0;
                            if (uri != null) {
                                eventID = Long.parseLong(uri.getLastPathSegment());
                            }

                            ContentResolver cr = activity.getContentResolver();
                            ContentValues values = new ContentValues();
                            // The reminder alerts 20 minutes before the start.
                            values.put(CalendarContract.Reminders.MINUTES, 20);
                            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

                            SharedPreferences sPref = activity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
                            // Keyed by event id plus "||", so that the remove branch can find and
                            // delete this calendar event.
                            sPref.edit().putLong(children.event_id+"||", eventID).apply();

                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the calendar steps succeeded, because the route list was
                    // saved first.
                    img_plus_minus.setImageResource(R.drawable.ic_minus);
                    text_plus_minus.setText("ВИДАЛИТИ З МАРШРУТУ");
                }
            }
        });

        return convertView;
    }

    /**
     * Uses the same key scheme as Trip.loadArray, and a missing entry reads as "1".
     */
    private ArrayList<String> loadArray() {
        SharedPreferences sPref = activity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
        ArrayList<String> ids = new ArrayList<>();
        int size = sPref.getInt("Status_size",0);
        for(int i=0;i<size;i++)
            ids.add(sPref.getString("Status_" + i,"1"));
        return ids;
    }
    /**
     * Writes the new size and entries 0 to size-1. Entries left past the new size are never read,
     * because reads stop at Status_size. commit writes synchronously and returns whether it
     * succeeded.
     */
    private boolean saveArray(ArrayList <String> list) {
        SharedPreferences sPref = activity.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = sPref.edit();
        mEdit1.putInt("Status_size", list.size());
        for(int i=0;i<list.size();i++){
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, list.get(i));
        }
        return mEdit1.commit();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listrow_group, null);
        }
        Group group = (Group) getGroup(groupPosition);
        ((StyledCheckTextView) convertView.findViewById(R.id.day)).setText(group.title);
        ((StyledCheckTextView) convertView.findViewById(R.id.day)).setChecked(isExpanded);
        // Pick the Ukrainian plural form from the last digit(s) of the count
        int lastNum= Character.getNumericValue(String.valueOf(getChildrenCount(groupPosition)).charAt(String.valueOf(getChildrenCount(groupPosition)).length()-1));
        // Stays 0 for counts of 10 or less, so only counts above 10 can reach the "teen" branch.
        int twoLastNums = 0;
        if (getChildrenCount(groupPosition)>10){
            twoLastNums = getChildrenCount(groupPosition)%100;
        }
        String additionalTxt;
        // Worked through: 1 gives "подія", 3 gives "події", 0, 5 and 12 give "подій", 21 gives
        // "подія" and 112 gives "подій".
        if (twoLastNums>10 && twoLastNums<20){
            additionalTxt=" подій";
        }else if (lastNum==1){
            additionalTxt=" подія";
        }else if (lastNum<5 && lastNum>1){
            additionalTxt=" події";
        }else{
            additionalTxt=" подій";
        }
        ((TextView) convertView.findViewById(R.id.count_events)).setText(getChildrenCount(groupPosition) +additionalTxt);
        // The header's checked state follows isExpanded, so it is refreshed each time the group
        // opens or closes.
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as a whole, and the buttons inside them handle their own clicks.
        return false;
    }
}
