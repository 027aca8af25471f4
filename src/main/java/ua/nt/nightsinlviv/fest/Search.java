/*
 * Lists every event from the string array resource as "date newline name" rows, filters them as
 * the user types, and opens About for a tapped row. Each array entry is parsed by getEvent into an
 * Event whose id is its one-based index. names stays parallel to s by index, so a row's position
 * in names picks the raw entry to re-parse on tap. Filtering installs a new adapter over the
 * matching rows only, so list positions stop matching names, which is why the click handler finds
 * rows by their text.
 */
package ua.nt.nightsinlviv.fest;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ua.nt.nightsinlviv.fest.list.Event;

@SuppressLint("DefaultLocale")
public class Search extends Activity {

    ArrayAdapter<String> adapter;
    ListView list;
    List<String> names;
    /**
     * Raw delimited entries from R.array.data; names.get(i) is always built from s[i].
     */
    String[] s;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searching);
        ActionBar actionBar =getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor( R.color.primary_dark ) ));
        }
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTextView = findViewById( titleId );
        if (actionBarTextView != null) {
            actionBarTextView.setTextColor( getResources().getColor( android.R.color.white ) );
            Typeface font = Typeface.createFromAsset( getAssets(), "PT_Sans-Caption-Web-Regular.ttf" );
            actionBarTextView.setTypeface( font );
        }
        list = findViewById(R.id.list);
        list.setEmptyView(findViewById(R.id.empty_element));

        s = getResources().getStringArray(R.array.data);

        names = new ArrayList<>();

        for (int i = 0; i < s.length; i++) {
            // Ids start at 1, so entry 0 gets id "1". These ids are the ones About stores in the
            // route.
            Event e  = getEvent( new StringBuilder(s[i]), i+1);
            names.add( e.date + '\n' + e.name );
        }

        list.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Each index whose text equals the tapped row starts an About screen with that
                // entry's fields, re-parsed from the raw string.
                final String tapped = ((TextView) view).getText().toString();
                for(int i = 0; i < names.size(); i++) {
                    // Matches the tapped row by its whole text, so a row contained in another
                    // opens only its own About screen.
                    if(names.get(i).equals(tapped)) {
                        Event children = getEvent( new StringBuilder(s[i]), i+1);

                        Intent intent = new Intent(Search.this, About.class);
                        intent.putExtra("id", children.event_id);
                        intent.putExtra("name", children.name);
                        intent.putExtra("date", children.date);
                        intent.putExtra("price", children.price);
                        intent.putExtra("number", children.number);
                        intent.putExtra("tickets", children.tickets);
                        intent.putExtra("address", children.address);
                        intent.putExtra("google", children.google_place);
                        intent.putExtra("about_large", children.about_large);
                        intent.putExtra("about_short", children.about_short);
                        startActivity(intent);
                    }
                }
            }
        });
        adapter = new ArrayAdapter<>(this.getBaseContext(), R.layout.search_item, names);
        list.setAdapter(adapter);

        EditText edt = findViewById( R.id.editText1 );
        edt.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0,  int arg1, int arg2, int arg3) {
                List<String> found = new ArrayList<>();
                for (int i = 0; i < names.size(); i++) {
                    // Case-insensitive substring match. An empty query matches every row and
                    // restores the full list.
                    if(names.get(i).toLowerCase().contains(arg0.toString().toLowerCase())) {
                        found.add(names.get(i));
                    }
                }

                // A new adapter is created on each keystroke rather than filtering the existing
                // one.
                adapter = new ArrayAdapter<>(Search.this.getBaseContext(), R.layout.search_item, found);
                list.setAdapter(adapter);
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }
    /**
     * Splits the entry on the delimiter character into nine fields. Text after the last delimiter
     * is dropped, and the loop also stops at a delimiter found at position 0, so an empty field
     * ends parsing. The entry needs exactly nine delimited fields: with fewer, the cleanup loop
     * hits a null slot; with more, the array overflows.
     */
    public Event getEvent(StringBuilder s, int id){
        StringBuilder[] s1 = new StringBuilder[9];
        int i = 0;
        while(s.indexOf("割") > 0) {
            int index = s.indexOf("割");
            char[] c = new char[index];
            s.getChars(0, index, c, 0);
            // Removes the field and its delimiter from the caller's builder, so s is consumed
            // while it is parsed.
            s.delete(0, index + 1);
            s1[i] = new StringBuilder("");
            s1[i].append(c);
            i++;
        }
        for(int j = 0; j < 9; j++) {

            // Any field containing "default" anywhere becomes empty, which About then hides.
            if(s1[j].indexOf("default") != -1){
                s1[j] = new StringBuilder("");
            }
        }
        // The given id comes first, then the nine fields in order, with null as the last argument.
        return new Event(String.valueOf(id), s1[0].toString(), s1[1].toString(), s1[2].toString(), s1[3].toString(), s1[4]
                .toString(), s1[5].toString(), s1[6].toString(), s1[7].toString(), s1[8].toString(), null);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    //Обработка нажатий меню.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home/up arrow, closes the search screen.
        finish();
        return true;
    }
}
