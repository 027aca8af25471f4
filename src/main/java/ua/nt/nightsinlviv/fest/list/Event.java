/*
 * Holds one festival event, filled from a parsed data record and read by the list adapter and by
 * the extras it sends to the details screen.
 */
package ua.nt.nightsinlviv.fest.list;

public class Event {
    public String img;
    public String event_id;
    public String name;
    public String  about_large;
    public String  about_short;
    public String  price;
    public String  number;
    public String  date;
    public String address;
    public String tickets;
    public String google_place;

    /**
     * Parameter order differs from field order: about_short comes before about_large and number
     * before price, so callers must follow this signature.
     */
    public  Event(String event_id, String name, String about_short, String about_large, String number, String price, String date, String address, String tickets, String google_place, String img) {
        this.img = img;
        this.event_id=event_id;
        this.name = name;
        this.about_large=about_large;
        this.about_short=about_short;
        this.price=price;
        this.number=number;
        this.date=date;
        this.address=address;
        this.tickets=tickets;
        this.google_place=google_place;
    }
    public Event(){

    }

}
