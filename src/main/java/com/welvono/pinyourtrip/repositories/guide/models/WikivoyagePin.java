/*
 * Models one point of interest from a guide: a Pin with address, contact, hours and price fields
 * that can sit in a section's item list. getDescription builds one text from content, address,
 * hours and price, and sortAndDeduplicate and compareTo both order pins by that text's length,
 * longest first.
 */
package com.welvono.pinyourtrip.repositories.guide.models;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import util.StringUtils;

public class WikivoyagePin extends Pin implements WikivoyageTextItem {
    public CharSequence content = "";
    /**
     * Not set by any constructor; WikiGuide.getPinsExcludingTypes writes it as guide link, "#" and
     * page name.
     */
    public transient String link;
    public String altName = "";
    public String subType = "";
    public String address = "";
    public String directions = "";
    public String url = "";
    public String phone = "";
    public String mail = "";
    public String hotline = "";
    public String hoursAndPrice = "";
    public String hours = "";
    public String price = "";

    /**
     * Sorts the list in place by description length, longest first, then keeps one pin per
     * wikidata id. Example: A(Q1, length 10), B(Q1, length 40), C(no id, length 5) end as [B, C].
     */
    public static void sortAndDeduplicate(List<WikivoyagePin> pins) {
        // sort by content length, try to preserve longer description
        Collections.sort(pins, (a, b) -> Integer.compare(b.getDescription().length(), (a.getDescription().length())));

        // remove duplicates
        Map<String, WikivoyagePin> wikidataPinMap = new LinkedHashMap<>();
        final List<WikivoyagePin> noWikidata = new ArrayList<>();

        // Use listIterator to iterate in reverse and put multiple pins with the same wikidata ID
        ListIterator<WikivoyagePin> it = pins.listIterator(pins.size());
        // The backward walk meets shorter descriptions first; a LinkedHashMap keeps a key's first
        // position while later puts replace its value, so each id ends up with its longest pin.
        while (it.hasPrevious()) {
            WikivoyagePin tPin = it.previous();
            // Empty ids and "Q0" count as no id, and such pins are never merged.
            if (!tPin.wikidata.isEmpty() && !tPin.wikidata.equals("Q0")) {
                wikidataPinMap.put(tPin.wikidata, tPin);
            } else {
                noWikidata.add(tPin);
            }
        }
        // Pins with an id come first, then those without, shortest first.
        pins.clear();
        pins.addAll(wikidataPinMap.values());
        pins.addAll(noWikidata);
    }

    public WikivoyagePin() { }

    public WikivoyagePin(String name) {
       // Places the pin at 0,0 with an empty wikidata id and type OTHER.
       this(name,0,0,"", PLACE_TYPE.OTHER);
    }

    public WikivoyagePin(String name, String content, double lat, double lng, String wikidata, String altName, Pin.PLACE_TYPE type, String subType, String hours, String price, String url, String phone, String mail, String hotline, String address, String directions, String sitelink) {
        this(name,lat,lng,wikidata,type);
        this.content = content;
        this.altName = altName;
        this.subType = subType;
        this.address = address;
        this.directions = directions;
        this.url = url;
        this.phone = phone;
        this.mail = mail;
        this.hotline = hotline;
        // Left empty so getDescription uses the separate hours and price fields.
        this.hoursAndPrice = "";
        this.hours = hours;
        this.price = price;
        this.sitelink =sitelink;
    }

    private WikivoyagePin(String name, double lat, double lng, String wikidata, Pin.PLACE_TYPE type){
        super(name, new LatLng(lat, lng), wikidata, type);
    }

    /**
     * Example: address "1 Main St" and directions "near station" give "1 Main St, near station"
     * before formatting.
     */
    public String getFullAddress() {
        String a = "";
        if (!address.isEmpty()) {
            a = address;
        }
        if (!directions.isEmpty()) {
            if (a.isEmpty()) {
                a = directions;
            } else {
                a += ", " + directions;
            }
        }
        return StringUtils.formatAddress(a);
    }

    public String getTypeTagsText() {
        StringBuilder tags = new StringBuilder();
        String separator = "";
        int iterCount = 0;
        for (String s : this.typeTags) {
            // At most three formatted tags are shown, joined by " • ".
            if (iterCount == 3) {
                break;
            }
            String tag = StringUtils.formatTypeTag(s);
            tags.append(separator);
            tags.append(tag);
            separator = " • ";
            iterCount++;
        }
        return tags.toString();
    }

    /**
     * Example: content "Museum", no address, hours "9-5", price "5 EUR" give "Museum 9-5 5 EUR ";
     * when hoursAndPrice is set it replaces hours and price.
     */
    public CharSequence getDescription() {
        String a = this.getFullAddress();
        CharSequence d;
        if (!a.isEmpty()) {
            d = this.content + " " + a;
        } else {
            d = this.content;
        }
        if (this.hoursAndPrice.isEmpty()) {
            return d + " " + this.hours + " " + this.price + " ";
        }
        return d + " " + this.hoursAndPrice.replace("<br><br>", " ");
    }

    public CharSequence getTitle() {
        return this.name;
    }

    public void setTitle(CharSequence title) {
        this.name = title.toString();
    }

    public CharSequence getText() {
        return this.content;
    }

    public void setText(CharSequence text){
        this.content = text;
    }

    @Override
    public int compareTo(Pin other) {
        // Longer descriptions sort first only when both counts are zero and other is a
        // WikivoyagePin; otherwise Pin's ordering applies.
        if (this.count== 0 && other.count== 0 && other instanceof WikivoyagePin){
            return Integer.compare(((WikivoyagePin) other).getDescription().length(), this.getDescription().length());
        } else {
            return super.compareTo(other);
        }
    }
}
