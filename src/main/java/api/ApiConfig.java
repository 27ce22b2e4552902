/*
 * Reads and writes pin data in the Firebase Realtime Database under a root node chosen at
 * construction. savePlaces replaces a place's list wholesale, and cachePins takes the same path.
 * loadDatabasePins reads that list back once as an Observable. The other methods write under the
 * stats branch, where increment bumps counters through transactions. Saving an empty list leaves a
 * marker child, so a place saved with no pins still has a row.
 */
package api;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.welvono.pinyourtrip.data.models.DatabasePin;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import preferences.PinPreferences;

/**
 * PinPreferences over the Firebase Realtime Database, under the root named by the version given
 * (e.g. "LiveV5"). Places: root/countryCode/placeWikidata/pinWikidata = DatabasePin; a place with
 * no pins holds the single marker pin "Q1". Counters: root/stats/countryCode/pinWikidata; pins users
 * added to a place: root/stats/countryCode/placeWikidata/pins/pinWikidata.
 */
public class ApiConfig implements PinPreferences {

    /**
     * Key of the placeholder child. loadDatabasePins returns it like any other DatabasePin.
     */
    private static final String NO_PINS = "Q1";

    private final DatabaseReference root;

    public ApiConfig(String version) {
        root = FirebaseDatabase.getInstance().getReference(version);
    }

    @Override
    public Observable<List<DatabasePin>> loadDatabasePins(String countryCode, String wikidata) {
        // Reads the node once. The Observable emits a single list and then completes, or errors if
        // the read is cancelled. A place never saved has no children and yields an empty list,
        // while an empty save yields the one marker pin.
        return Observable.create(emitter -> root.child(countryCode).child(wikidata)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        List<DatabasePin> pins = new ArrayList<>();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            DatabasePin pin = child.getValue(DatabasePin.class);
                            // The pin's id is the child key, not part of the stored value, so it
                            // is copied in here.
                            pin.wikidata = child.getKey();
                            pins.add(pin);
                        }
                        emitter.onNext(pins);
                        emitter.onComplete();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        emitter.onError(error.toException());
                    }
                }));
    }

    @Override
    public void savePlaces(String wikidata, String countryCode, List<Pin> pins) {
        DatabaseReference place = root.child(countryCode).child(wikidata);
        // The old children are removed first so that pins dropped from the list do not remain. The
        // writes below are issued after it from the same client.
        place.removeValue();
        // With an empty list, the marker is written so the place still exists with one child.
        if (pins.isEmpty()) place.child(NO_PINS).setValue(new DatabasePin());
        for (Pin pin : pins) place.child(pin.wikidata).setValue(new DatabasePin(pin));
    }

    @Override
    public void cachePins(String wikidata, String countryCode, List<Pin> pins) {
        savePlaces(wikidata, countryCode, pins);
    }

    @Override
    public void storePin(String countryCode, String wikidata, Pin pin) {
        // Kept apart from the place list: rows there mean the place's pins were loaded before.
        stats(countryCode).child(wikidata).child("pins").child(pin.wikidata).setValue(new DatabasePin(pin));
    }

    @Override
    public void replacePin(String countryCode, Pin replacer, Pin original) {
        // Records, on the original pin's stats node, which pin replaced it. No counter is changed.
        stats(countryCode).child(original.wikidata).child("replacedBy").setValue(replacer.wikidata);
    }

    @Override
    public void saveCountryPinAdded(String countryCode, String countryName, Pin countryPin) {
        // The country name sits beside the per-pin counters in the same stats node.
        stats(countryCode).child("name").setValue(countryName);
        increment(stats(countryCode).child(countryPin.wikidata).child("added"));
    }

    @Override
    public void saveCountryPinRemoved(String countryCode, Pin countryPin) {
        increment(stats(countryCode).child(countryPin.wikidata).child("removed"));
    }

    @Override
    public void saveCityPinRemoved(String countryCode, Pin countryPin, Pin cityPin) {
        increment(stats(countryCode).child(countryPin.wikidata).child("cities").child(cityPin.wikidata).child("removed"));
    }

    /**
     * Every stats write goes through here. stats/countryCode holds the name, the per-pin counters,
     * the city counters and the place pin lists.
     */
    private DatabaseReference stats(String countryCode) {
        return root.child("stats").child(countryCode);
    }

    private static void increment(DatabaseReference counter) {
        // The transaction keeps concurrent bumps of the same counter from overwriting each other.
        // The handler may run more than once if the value changes meanwhile.
        counter.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                Long count = currentData.getValue(Long.class);
                // A missing counter starts at 1, and a stored 4 becomes 5.
                currentData.setValue(count == null ? 1 : count + 1);
                return Transaction.success(currentData);
            }

            // The outcome is ignored, so an aborted or failed increment leaves no trace here.
            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
            }
        });
    }
}
