/*
 * Shows the user's route. Each time the fragment resumes, createData reads the saved event ids
 * from the MyPref preferences, looks up each id's record in the same data array ProgramFragment
 * uses, and sorts the events into three day groups shown by a new MyExpandableListAdapter. The
 * adapter writes that same id list when events are added or removed, and refreshFragment rebuilds
 * the groups and notifies the existing adapter.
 */
package ua.nt.nightsinlviv.fest.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import ua.nt.nightsinlviv.fest.R;
import ua.nt.nightsinlviv.fest.list.Event;
import ua.nt.nightsinlviv.fest.list.Group;
import ua.nt.nightsinlviv.fest.list.MyExpandableListAdapter;

public class Trip extends Fragment {

    private View rootView;
    private MyExpandableListAdapter adapter;
    private ExpandableListView listView;

    /**
     * Shared with the adapter by reference. createData appends on keys 0 to 2 again, and
     * SparseArray replaces existing keys, so refreshFragment can show new data without a new
     * adapter.
     */
    SparseArray<Group> groups = new SparseArray<Group>();

    @Override
    public void onResume() {
        // Data is rebuilt before the adapter is created, so coming back to this screen shows route
        // changes made elsewhere.
        createData();
        listView = rootView.findViewById(R.id.listView);
        adapter = new MyExpandableListAdapter(getActivity(), groups);
        listView.setAdapter(adapter);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trip, container, false);

        return rootView;
    }
    /**
     * Needs onResume to have run first, because adapter is created only there.
     */
    public void refreshFragment() {
        createData();
        adapter.notifyDataSetChanged();
    }
    public void createData() {
        String[] s = getResources().getStringArray(R.array.data);
        Group group1 = new Group("П'ятниця, 11 листопада");
        Group group2 = new Group("Субота,  12 листопада");
        Group group3 = new Group("Неділя,  13 листопада");
        ArrayList<String> ids =loadArray();
        for (int i=0;i<ids.size();i++) {
            // Ids are 1-based positions in the array: a saved id "5" reads s[4] and keeps 5 as the
            // event id.
            Event e = getEvent(new StringBuilder(s[Integer.valueOf(ids.get(i))-1]),Integer.valueOf(ids.get(i)));
            // Unlike ProgramFragment, an event whose date has any other second character is
            // skipped without logging.
            switch (e.date.charAt(1)) {
                case '1':
                    group1.children.add(e);
                    break;
                case '2':
                    group2.children.add(e);
                    break;
                case '3':
                    group3.children.add(e);
                    break;
            }
        }
        groups.append(0, group1);
        groups.append(1, group2);
        groups.append(2, group3);
    }

    public ArrayList<String> loadArray() {
        SharedPreferences sPref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        ArrayList<String> ids = new ArrayList<String>();
        int size = sPref.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            // An entry missing below the saved size reads as id "1".
            ids.add(sPref.getString("Status_" + i, "1"));
        }
        return ids;
    }
    // Splits the record into its nine fields separated by '割'
    public Event getEvent(StringBuilder s,int id){
        // Same parsing as ProgramFragment.getEvent, except that img is set to the id here.
        StringBuilder[] s1 = new StringBuilder[9];

        int i=0;
        while (s.indexOf("割")>0){
            int index = s.indexOf("割");
            char[] dest = new char[index];
            s.getChars(0, index, dest, 0);
            s.delete(0,index+1);
            s1[i]=new StringBuilder("");
            s1[i].append(dest);
            i++;
        }
        for (int j=0;j<9; j++){
            if (s1[j].indexOf("default") != -1){
                s1[j]=new StringBuilder("");
            }
        }
        return new Event (String.valueOf(id),s1[0].toString(),s1[1].toString(),s1[2].toString(),s1[3].toString(),s1[4].toString(),s1[5].toString(),s1[6].toString(),s1[7].toString(),s1[8].toString(),String.valueOf(id));
    }

}
