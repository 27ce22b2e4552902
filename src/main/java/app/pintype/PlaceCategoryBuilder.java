/*
 * Groups pins by type into PlaceCategory entries, counting each pin once per type it carries, then
 * sorts them, removes TRANSPORT and SLEEP and gives each category a representative pin not already
 * used by a higher-ranked one. When few pins fall outside the eat, drink, buy, sleep and transport
 * groups, every remaining non-food category is merged into a single SIGHT category. The public
 * categories list is never cleared by either method, and addNearby adds a NEARBY entry at the end
 * without re-sorting.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlaceCategoryBuilder {
    public List<PlaceCategory> categories = new ArrayList<>();

    public void buildCategories(List<Pin> pins) {
        Map<Pin.PLACE_TYPE, List<Pin>> categoryPins = new HashMap<>();
        // Counts pins that carry none of EAT, DRINK, BUY, SLEEP or TRANSPORT; e.g. 30 pins of
        // which 12 have EAT leaves 18.
        int restOfPlaces = pins.size();
        for (Pin pin : pins) {
            if (pin.getTypes().contains(Pin.PLACE_TYPE.EAT) | pin.getTypes().contains(Pin.PLACE_TYPE.DRINK) | pin.getTypes().contains(Pin.PLACE_TYPE.BUY) | pin.getTypes().contains(Pin.PLACE_TYPE.SLEEP) | pin.getTypes().contains(Pin.PLACE_TYPE.TRANSPORT))
                restOfPlaces--;

            for (Pin.PLACE_TYPE type : pin.getTypes()) {
                // SIGHT never gets its own category here; it only appears through the merge at the
                // end.
                if (type.equals(Pin.PLACE_TYPE.SIGHT)) continue;
                boolean contained = false;
                for (PlaceCategory category : categories) {
                    if (category.type.equals(type)) {
                        category.increment();
                        contained = true;
                        categoryPins.get(type).add(pin);
                        break;
                    }
                }
                // The first pin of a type creates both its category and its pin list together;
                // later pins of that type join both.
                if (!contained) {
                    categories.add(new PlaceCategory(type, 1, pin));
                    categoryPins.put(type, new ArrayList<>(Collections.singletonList(pin)));
                }
            }
        }
        Collections.sort(categories);
        for (Iterator<PlaceCategory> iterator = categories.iterator(); iterator.hasNext(); ) {
            PlaceCategory category = iterator.next();
            boolean isSleep = category.type.equals(Pin.PLACE_TYPE.SLEEP);
            if (category.type.equals(Pin.PLACE_TYPE.TRANSPORT) | isSleep) {
                iterator.remove();
            }
        }

        for (Map.Entry<Pin.PLACE_TYPE, List<Pin>> entry : categoryPins.entrySet()) {
            Collections.sort(entry.getValue());
        }
        // Give each category a pin that no earlier category already uses
        List<Object> ids = new ArrayList<>();
        for (PlaceCategory category : categories) {
            List<Pin> pinsInCategory = categoryPins.get(category.type);
            if (pinsInCategory == null) continue;
            for (Pin pinInCategory : pinsInCategory) {
                // Representatives are made distinct by wikidata value in rank order; a category
                // whose pins are all taken keeps the first pin it was created with.
                if (!ids.contains(pinInCategory.wikidata)) {
                    category.setPin(pinInCategory);
                    ids.add(pinInCategory.wikidata);
                    break;
                }
            }
        }

        // With few sights, fold every category except EAT, DRINK and BUY into one SIGHT category
        if (restOfPlaces < 20 && restOfPlaces != 0) {
            // The merged category takes the pin with the highest count among the removed
            // categories' representatives, with earlier ones winning ties; if none exceeds the
            // blank Pin, that blank Pin is used.
            Pin randomPin = new Pin();
            for (Iterator<PlaceCategory> iterator = categories.iterator(); iterator.hasNext(); ) {
                PlaceCategory category = iterator.next();
                if (category.type.equals(Pin.PLACE_TYPE.EAT) || category.type.equals(Pin.PLACE_TYPE.DRINK) || category.type.equals(Pin.PLACE_TYPE.BUY))
                    continue;

                if (randomPin.count < category.pin.count)
                    randomPin = category.pin;
                iterator.remove();
            }
            categories.add(new PlaceCategory(Pin.PLACE_TYPE.SIGHT, restOfPlaces, randomPin));
            Collections.sort(categories);
        }
    }

    /**
     * Skips pins carrying EAT, DRINK, BUY, SLEEP, TRANSPORT or UNKNOWN and counts the rest,
     * picking the one with the highest count as the representative; an empty or fully excluded
     * list still adds NEARBY with count 0 and a blank Pin.
     */
    public void addNearby(List<Pin> nearbyPins) {
        Pin randomPin = new Pin();
        int restOfPlaces = 0;
        for (Pin pin : nearbyPins) {
            if (pin.getTypes().contains(Pin.PLACE_TYPE.EAT) | pin.getTypes().contains(Pin.PLACE_TYPE.DRINK) | pin.getTypes().contains(Pin.PLACE_TYPE.BUY) | pin.getTypes().contains(Pin.PLACE_TYPE.SLEEP) | pin.getTypes().contains(Pin.PLACE_TYPE.TRANSPORT) | pin.getTypes().contains(Pin.PLACE_TYPE.UNKNOWN))
                continue;

            if (randomPin.count < pin.count)
                randomPin = pin;
            restOfPlaces++;
        }
        categories.add(new PlaceCategory(Pin.PLACE_TYPE.NEARBY, restOfPlaces, randomPin));
    }
}
