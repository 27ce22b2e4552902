/*
 * Extends the base pin with opening hours, an address and alias names, which all start as empty
 * values rather than null. The two richer constructors chain into the simpler ones and then fill
 * sitelink, type tags and the page-view count; setCount stores that count in the inherited count
 * field. dedupeByWikidata reduces a list in place to one pin per wikidata value.
 */
package app.pintype;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class EditablePin extends Pin {
    public String openingHours;
    public String address;
    public List<String> aliases;

    public EditablePin(){
        super();
        openingHours = "";
        aliases = new ArrayList<>();
        address = "";
    }

    public EditablePin(String name, LatLng latLng, String wikidataTag, List<PLACE_TYPE> types) {
        super(name, latLng, wikidataTag, types);
        openingHours = "";
        aliases = new ArrayList<>();
        address = "";
    }

    /**
     * Copies the tags into a HashSet, so their order is lost; a null tags list throws
     * NullPointerException from the HashSet constructor.
     */
    public EditablePin(String name, LatLng latLng, String wikidataTag, List<PLACE_TYPE> types, List<String> tags, String wikiUrl, long pageViews){
        this(name, latLng, wikidataTag, types);
        this.sitelink = wikiUrl;
        typeTags = new HashSet<>(tags);
        setCount(pageViews);
    }

    /**
     * Passes an empty type list up the chain and keeps typeTags in insertion order through
     * LinkedHashSet. The given aliases list is stored as is, so later changes made by the caller
     * show in this pin.
     */
    public EditablePin(String name, LatLng latLng, String wikiUri, Set<String> typeTags, String sitelink, String openingHours, List<String> aliases, long pageViews) {
        this(name, latLng, wikiUri, new ArrayList<>());
        this.sitelink = sitelink;
        this.openingHours = openingHours;
        this.aliases = aliases;
        this.typeTags = new LinkedHashSet<>(typeTags);
        this.address = "";
        setCount(pageViews);
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * Walking backwards, each put for a key already present replaces the pin but keeps that key's
     * slot. So the earliest pin survives, at the slot of its key's last occurrence. Example:
     * [A(w1), B(w2), C(w1)] builds {w1:C}, then {w1:C, w2:B}, then {w1:A, w2:B}, and reversing
     * gives [B, A]. LinkedHashMap accepts a null key, so all pins with null wikidata collapse into
     * one.
     */
    public static void dedupeByWikidata(List<EditablePin> pins) {
        Map<String, EditablePin> wikidataMap = new LinkedHashMap<>();
        for (ListIterator<EditablePin> iterator = pins.listIterator(pins.size()); iterator.hasPrevious();) {
            EditablePin pin = iterator.previous();
            wikidataMap.put(pin.wikidata, pin);
        }
        pins.clear();
        pins.addAll(wikidataMap.values());
        Collections.reverse(pins);
    }
}
