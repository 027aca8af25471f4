package ua.nt.nightsinlviv.fest.list;

import java.util.ArrayList;
import java.util.List;

/**
 * One day header. string is its title, and children holds its events in insertion order.
 */
public class Group {

    public String string;
    public final List<Event> children = new ArrayList<>();

    public Group(String string) {
        this.string = string;
    }

}
