package preferences;

import com.welvono.pinyourtrip.data.models.DatabasePin;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * Pins shared between all users: the places found around a pin, and what users add to and remove
 * from their trips.
 */
public interface PinPreferences {

    void saveCityPinRemoved(String countryCode, Pin countryPin, Pin cityPin);

    void saveCountryPinAdded(String countryCode, String countryName, Pin countryPin);

    void saveCountryPinRemoved(String countryCode, Pin countryPin);

    /** The pins stored for the place with the given Wikidata id, each with its id set. */
    Observable<List<DatabasePin>> loadDatabasePins(String countryCode, String wikidata);

    void savePlaces(String wikidata, String countryCode, List<Pin> pins);

    void replacePin(String countryCode, Pin replacer, Pin original);

    void storePin(String countryCode, String wikidata, Pin pin);

    void cachePins(String wikidata, String countryCode, List<Pin> pins);
}
