package ua.nt.nightsinlviv.fest.list;

import java.util.ArrayList;
import java.util.List;

/**
 * One day header: its title, and children holding its events in insertion order.
 */
public class Group {

    public String title;
    public final List<Event> children = new ArrayList<>();

    public Group(String title) {
        this.title = title;
    }

}
