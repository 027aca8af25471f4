/*
 * Shows the festival programme. onCreateView starts a LoadTask, and the task parses every record
 * of the data string array into an Event on a background thread, sorting each one into one of
 * three day groups. onPostExecute then gives those groups to a MyExpandableListAdapter and marks
 * the fragment loaded. Each event's id and img are its 1-based position in the array, which is the
 * same number the route list stores and Trip uses to find the record again. closeAll and
 * isOpenGroups address groups 0 to 2 by position, matching the three groups built here.
 */
package ua.nt.nightsinlviv.fest.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import ua.nt.nightsinlviv.fest.R;
import ua.nt.nightsinlviv.fest.list.Event;
import ua.nt.nightsinlviv.fest.list.Group;
import ua.nt.nightsinlviv.fest.list.MyExpandableListAdapter;

public class ProgramFragment extends Fragment {

    ExpandableListView listView;
    TextView txt;
    LoadTask loadTask;
    /**
     * Changes only in onPostExecute, which runs on the main thread.
     */
    boolean isLoaded=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.program,container,false);
        listView = view.findViewById(R.id.listView);
        // Each onCreateView starts its own task, and closeTask acts only on the latest one stored
        // in this field.
        loadTask=new LoadTask();
        loadTask.execute();
        return view;
    }
    /**
     * Cancelling also stops onPostExecute from running, so the adapter is never set and isLoaded
     * stays false.
     */
    public void closeTask(){
        if (loadTask!=null && !loadTask.isCancelled())
        loadTask.cancel(true);
    }
    public void closeAll(){
        if (listView.isGroupExpanded(0))
            listView.collapseGroup(0);
        if (listView.isGroupExpanded(1))
            listView.collapseGroup(1);
        if (listView.isGroupExpanded(2))
            listView.collapseGroup(2);
    }
    public boolean isOpenGroups(){
        // isLoaded is checked first so that group state is never read before the adapter exists.
        return isLoaded && (listView.isGroupExpanded(0) || listView.isGroupExpanded(1) || listView.isGroupExpanded(2));
    }
    class LoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and read only in onPostExecute, which AsyncTask runs
         * after doInBackground returns, so the two never touch it at the same time.
         */
        SparseArray<Group> groups = new SparseArray<Group>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            createData();
            return null;
        }

        public void createData() {
            // Each entry is one event record, and its position i gives event id i+1, so s[0]
            // becomes event 1.
            String[] s = getResources().getStringArray(R.array.data);
            Group group1 = new Group("П'ятниця, 11 листопада");
            Group group2 = new Group("Субота,  12 листопада");
            Group group3 = new Group("Неділя,  13 листопада");
            for (int i=0;i<s.length;i++) {
                Event e = getEvent(new StringBuilder(s[i]),i+1);
                e.img=String.valueOf(i+1);
                // The second character of the date field picks the day. A date starting with 11
                // goes to the Friday group, 12 to Saturday and 13 to Sunday, while any other value
                // is logged by name and the event is left out.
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
                    default:
                        Log.e("Nights",e.name);
                }
            }
            // Keys 0 to 2 match the group positions that the adapter, closeAll and isOpenGroups
            // use.
            groups.append(0, group1);
            groups.append(1, group2);
            groups.append(2, group3);

        }
        // Splits the record into its nine fields separated by '割'
        public Event getEvent(StringBuilder s,int id){
            // A field is kept only when a separator follows it, so text after the last separator
            // is dropped. The nine fields map in order to name, about_short, about_large, number,
            // price, date, address, tickets and google_place. img is passed as null because
            // createData sets it afterwards.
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
                // A field containing "default" anywhere in it becomes empty.
                if (s1[j].indexOf("default") != -1){
                    s1[j]=new StringBuilder("");
                }
            }
            return new Event (String.valueOf(id),s1[0].toString(),s1[1].toString(),s1[2].toString(),s1[3].toString(),s1[4].toString(),s1[5].toString(),s1[6].toString(),s1[7].toString(),s1[8].toString(),null);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MyExpandableListAdapter adapter = new MyExpandableListAdapter(getActivity(), groups);
            listView.setAdapter(adapter);
            isLoaded=true;
        }
    }
}
