/*
 * SearchPin is a Pin with search data added: a category label, optional bounds, a lowercase name,
 * a tag list, an enabled flag and a transient count. Its constructors build it from several
 * sources: geocoder results, country entries with bounds, a plain Pin, or an EditablePin.
 * writeToParcel and the private Parcel constructor must keep the same field order after the
 * parent's data. The enabled flag and count are not written to the parcel.
 */
package app.search;

import android.os.Parcel;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;

import app.pintype.EditablePin;

import java.util.ArrayList;
import java.util.List;

public class SearchPin extends Pin {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading categories, bounds, lowerName and tags in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.categories);
        dest.writeParcelable(this.bounds, flags);
        dest.writeString(this.lowerName);
        dest.writeStringList(this.tags);
    }

    /**
     * Removes duplicates from the input list and keeps only the SearchPin objects.
     *
     * @param pins The list of SearchPin objects to filter.
     * @return A list of SearchPin objects without duplicates.
     */
    public static List<SearchPin> filterSearchPins(List<SearchPin> pins) {
        // The pins are copied into a List<Pin> because removeDuplicates works on Pin lists. The
        // instanceof check below then restores the SearchPin type and drops any entry that is not
        // a SearchPin.
        List<Pin> filteredPins = Pin.removeDuplicates(new ArrayList<Pin>(pins));
        List<SearchPin> valid = new ArrayList<>();

        for (Pin filteredPin : filteredPins) {
            if (filteredPin instanceof SearchPin) {
                valid.add((SearchPin) filteredPin);
            }
        }
        return valid;
    }

    // Custom constructor that accepts a name, category, position, wikidata, and place type
    public SearchPin(String name, String category, Pin.PLACE_TYPE type, LatLng position, String wikidata) {
        super(name, position, wikidata, type);
        this.categories = category;
        this.lowerName = "";
        this.tags = new ArrayList<>();
    }

    /**
     * rankByQuery skips pins whose flag is false. The flag is not parcelled, so an unparcelled pin
     * starts out true again.
     */
    public boolean enabled = true;

    public String categories;
    public LatLngBounds bounds;
    public String lowerName;
    public List<String> tags;
    /**
     * This is never written to the parcel, so it reads as 0 after unparcelling.
     */
    public transient int count;

    public SearchPin(String name, String category, LatLng latLng, String sitelink, String wikidata, PLACE_TYPE placeType, String lowerName, List<String> tags, int count) {
        super(name, latLng, wikidata, placeType, sitelink);
        // Semicolon separators become comma lists, for example "museum;art" becomes "museum, art".
        // A null category throws here.
        this.categories = category.replace(";", ", ");
        this.lowerName = lowerName;
        this.tags = tags;
        this.count = count;
    }

    // Country constructor that accepts its bounds (LatLngBounds)
    public SearchPin(String name, String wikidata, String sitelink, String lowerName, LatLngBounds bounds, List<String> mainTags) {
        // Country pins sit at (0,0), and their area is carried by bounds. Only this constructor
        // lowercases lowerName; the others store it as given.
        super(name, new LatLng(0.0, 0.0), wikidata, PLACE_TYPE.COUNTRY);
        this.categories = "";
        this.lowerName = lowerName.toLowerCase();
        this.bounds = bounds;
        this.tags = mainTags;
        this.sitelink = sitelink;
    }

    public SearchPin(Pin pin) {
        super(pin);
        this.categories = "";
        this.lowerName = "";
        this.tags = new ArrayList<>();
    }

    public SearchPin(EditablePin pin) {
        super(pin);
        this.lowerName = "";
        this.categories = "";
        // The pin's aliases list is assigned by reference, so later changes to either list show in
        // both.
        this.tags = pin.aliases;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private SearchPin(Parcel in) {
        super(in);
        this.categories = in.readString();
        // readParcelable needs the LatLngBounds class loader, and it yields null when null bounds
        // were written.
        this.bounds = in.readParcelable(LatLngBounds.class.getClassLoader());
        this.lowerName = in.readString();
        // This pairs with writeStringList in writeToParcel.
        this.tags = in.createStringArrayList();
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static final Creator<SearchPin> CREATOR = new Creator<SearchPin>() {
        @Override
        public SearchPin createFromParcel(Parcel source) {
            return new SearchPin(source);
        }

        @Override
        public SearchPin[] newArray(int size) {
            return new SearchPin[size];
        }
    };

}
