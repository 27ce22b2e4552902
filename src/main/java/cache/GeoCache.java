package cache;

import android.content.Context;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;

import java.util.List;
import java.util.Map;

import accommodation.GroupItem;
import app.pintype.EditablePin;
import app.search.SearchPin;
import ui.PinLinkSpan;

/**
 * Places, countries and hotel groups the app ships with, plus the app's strings, keys and text
 * rendering. Country codes are lower case, as in TripHeader.countryCode.
 */
public interface GeoCache {

    /** Countries and cities a trip can be planned for. */
    List<SearchPin> getPlaces();

    /** Country code to country name. */
    Map<String, String> getCountryNames();

    List<Pin> getPins();

    List<SearchPin> getSearchPins();

    Map<String, Pin> getPinsByWikidata();

    /** Country code to the country's Wikidata id. */
    Map<String, String> loadCountryIds();

    List<GroupItem> getGroups();

    Context getContext();

    String getString(int resId, Object... args);

    /** The app's version code, written into saved trips. */
    int getPhotoSize();

    String getAccessToken();

    String getApiKey();

    CharSequence formatText(String text);

    void prepareOffline(WikiGuide guide, Map<String, EditablePin> currentPins, String tripId, boolean isDownload,
                        PinLinkSpan.PinClickListener listener);
}
