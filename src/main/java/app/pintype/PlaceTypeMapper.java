/*
 * Maps place descriptions from several sources to PLACE_TYPE values. typesForWikidata fills the
 * typeQueries table on each call and matches a collection of wikidata class tags against that
 * table's include and exclude lists. refineType adjusts a pin's existing type from its typeTags
 * through a fixed order of checks. typeFromTags, typeFromOsmValue and typeFromLabel are stateless
 * string lookups over comma-separated tags, one OSM value and one section label. Their defaults
 * for unmatched input differ: SIGHT, OTHER and UNKNOWN.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.Pin.PLACE_TYPE;
import util.Pair;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlaceTypeMapper{
    /**
     * Keyed by type; first holds the include tags and second the exclude tags. The LinkedHashMap
     * keeps insertion order, and that order decides the order of types in typesForWikidata's
     * result when one tag matches several types.
     */
    private Map<PLACE_TYPE, Pair<List<String>, List<String>>> typeQueries;

    /**
     * The table stays empty until typesForWikidata fills it; refineType and the typeFrom methods
     * never read it.
     */
    public PlaceTypeMapper(){
        typeQueries = new LinkedHashMap<>();
    }

    /**
     * put replaces any earlier entry, so running this on every typesForWikidata call leaves the
     * same contents and order. Some tags are in one type's include list and another type's exclude
     * list. Q5307737 selects DRINK but rules out EAT and BUY, and Q33506 selects MUSEUM but rules
     * out EDUCATIONAL and TOURIST_ATTRACTION.
     */
    private void initTypeTags(){
        // per type: wikidata classes that indicate it, and ones that exclude it

        typeQueries.put(PLACE_TYPE.EAT, new Pair<>(Arrays.asList("Q27038993", "Q18534542"), Arrays.asList("Q5307737")));
        typeQueries.put(PLACE_TYPE.DRINK, new Pair<>(Arrays.asList("Q5307737", "Q131734", "Q1251750", "Q30022"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.SLEEP, new Pair<>(Arrays.asList(""), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.BUY, new Pair<>(Arrays.asList("Q39659371", "Q655686", "Q132510"), Arrays.asList("Q11707", "Q5307737")));
        typeQueries.put(PLACE_TYPE.MUSEUM, new Pair<>(Arrays.asList("Q33506", "Q24699794", "Q1007870", "Q1595639"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.HERITAGE, new Pair<>(Arrays.asList("Q2434238"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.THEATRE, new Pair<>(Arrays.asList("Q11635", "Q57660343", "Q42998", "Q20819922", "Q41253"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.LANDSCAPE, new Pair<>(Arrays.asList("Q107425", "Q355304", "Q5522423", "Q15324", "Q207766", "Q473972", "Q271669"), Arrays.asList("Q5003624")));
        typeQueries.put(PLACE_TYPE.ARCHAEOLOGICAL_SITE, new Pair<>(Arrays.asList("Q839954"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.AREA, new Pair<>(Arrays.asList("Q149621", "Q123705", "Q486972"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.RESIDENCE, new Pair<>(Arrays.asList("Q699405", "Q3947", "Q1802963", "Q16560"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.FORTIFICATION, new Pair<>(Arrays.asList("Q57821"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.EDUCATIONAL, new Pair<>(Arrays.asList("Q2385804", "Q3152824", "Q45103187", "Q19844914"), Arrays.asList("Q33506")));
        typeQueries.put(PLACE_TYPE.RELIGION, new Pair<>(Arrays.asList("Q21029893", "Q39614", "Q102496"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.SPORTS, new Pair<>(Arrays.asList("Q23764314", "Q4438121", "Q2073106"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.MONUMENT, new Pair<>(Arrays.asList("Q4989906", "Q860861", "Q12277"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.AMUSEMENT_PARK, new Pair<>(Arrays.asList("Q194195", "Q1144661"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.CIVIC, new Pair<>(Arrays.asList("Q34442", "Q12280", "Q174782", "Q52177058", "Q2519340", "Q213283", "Q895526"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.ANIMALS, new Pair<>(Arrays.asList("Q57659763", "Q96102071"), new ArrayList<>()));
        typeQueries.put(PLACE_TYPE.TOURIST_ATTRACTION, new Pair<>(Arrays.asList("Q570116"), Arrays.asList("Q33506", "Q43501", "Q194195")));
        typeQueries.put(PLACE_TYPE.BUILDING, new Pair<>(Arrays.asList("Q79146420", "Q55488", "Q12518", "Q1497364", "Q1021645", "Q27686"), Arrays.asList("Q928830")));
    }

    /**
     * The checks run in a fixed order and the first hit wins, so a pin tagged with both Q839954
     * and Q23442 comes out SIGHT, not ISLAND. A pin already typed NP can only move to SIGHT. Any
     * other pin that hits no check keeps its own type.
     */
    public PLACE_TYPE refineType(Pin pin){
        // loosen up the types a bit based on the more expressive type tags
        if(pin.getType().equals(PLACE_TYPE.NP)){
            if(pin.typeTags.contains("Q839954")){
                return PLACE_TYPE.SIGHT;
            }
            return PLACE_TYPE.NP;
        }

        // The non-short-circuit & and | run every contains call but give the same result as && and
        // ||. A Q2202509 tag blocks only this check, so such a pin can still reach SIGHT through
        // the longer list below.
        if((!pin.typeTags.contains("Q2202509")) & (pin.typeTags.contains("Q839954") | pin.typeTags.contains("Q570116"))){
            return PLACE_TYPE.SIGHT;
        }
        // Either tag leads to ISLAND, unless Q6256 or Q1402592 is also present, which gives
        // REGION.
        if(pin.typeTags.contains("Q23442") | pin.typeTags.contains("Q33837")){
            boolean own2 = pin.typeTags.contains("Q6256");
            boolean own3 = pin.typeTags.contains("Q1402592");

            if(own3 | own2) return PLACE_TYPE.REGION;
            return PLACE_TYPE.ISLAND;
        }
        // typeQueries lists Q473972 as an include tag for LANDSCAPE. Here it forces NP before the
        // SIGHT list below is tried.
        if(pin.typeTags.contains("Q473972")){
            return PLACE_TYPE.NP;
        }
        if((pin.typeTags.contains("Q39594") )
                | pin.typeTags.contains("Q93352")
                | pin.typeTags.contains("Q45776")
                | pin.typeTags.contains("Q42523")
                | pin.typeTags.contains("Q23397")
                | pin.typeTags.contains("Q160091")
                | pin.typeTags.contains("Q34763")
                | pin.typeTags.contains("Q39816")
                | pin.typeTags.contains("Q46831")
        ){
            return PLACE_TYPE.SIGHT;
        }

        return pin.getType();
    }

    /**
     * Tags are split on commas, trimmed and lowercased. The first tag found in any list decides,
     * so "Hotel, Bar" gives SLEEP. Matching is exact, so "café" needs its accent. Cafe tags give
     * OTHER, as in typeFromOsmValue, and unmatched input gives SIGHT.
     */
    public PLACE_TYPE typeFromTags(String tags){
        List<String> splittedTags = StringUtils.split(tags, ',');
        List<String> drinkTags = new ArrayList<>(Arrays.asList("nightclub", "bar", "pub", "strip club"));
        List<String> eatTags = new ArrayList<>(Arrays.asList("restaurant", "food"));
        List<String> cafeTags = new ArrayList<>(Arrays.asList("coffee", "café", "tea"));
        List<String> hotelTags = new ArrayList<>(Arrays.asList("hotel", "motel", "hostel", "inn", "lodging"));
        List<String> parkTags = new ArrayList<>(Arrays.asList("national park", "nature preserve"));
        List<String> shopTags = new ArrayList<>(Arrays.asList("shop", "store", "service", "mall", "market"));
        List<String> islandTags = new ArrayList<>(Arrays.asList("island"));

        for(String tag : splittedTags){
            tag = tag.trim().toLowerCase();
            if(drinkTags.contains(tag)){
                return PLACE_TYPE.DRINK;
            }
            if(eatTags.contains(tag)){
                return PLACE_TYPE.EAT;
            }
            if(cafeTags.contains(tag)){
                return PLACE_TYPE.OTHER;
            }
            if(hotelTags.contains(tag)){
                return PLACE_TYPE.SLEEP;
            }
            if(parkTags.contains(tag)){
                return PLACE_TYPE.NP;
            }
            if(shopTags.contains(tag)){
                return PLACE_TYPE.BUY;
            }
            if(islandTags.contains(tag)){
                return PLACE_TYPE.ISLAND;
            }
        }
        // Unlike typeFromOsmValue, which falls back to OTHER, a tag string with no match here
        // counts as a sight.
        return PLACE_TYPE.SIGHT;
    }

    /**
     * Unlike typeFromTags, the whole value is a single key. It is lowercased and its spaces become
     * underscores, but it is not trimmed. So "Fast Food" gives EAT, while " bar" becomes "_bar"
     * and falls through to OTHER. A null value throws NullPointerException at toLowerCase.
     */
    public PLACE_TYPE typeFromOsmValue(String value){
        value = value.toLowerCase().replace(" ", "_");
        List<String> drinkTags = new ArrayList<>(Arrays.asList("pub", "bar", "biergarten", "nightclub"));
        List<String> eatTags = new ArrayList<>(Arrays.asList("fast_food", "food_court", "ice_cream", "restaurant"));
        List<String> cafeTags = new ArrayList<>(Arrays.asList("cafe"));
        List<String> hotelTags = new ArrayList<>(Arrays.asList("apartments", "hotel", "houseboat", "camp_site", "caravan_site", "chalet", "guest_house", "hostel", "motel"));
        List<String> parkTags = new ArrayList<>(Arrays.asList("national_park", "protected_area", "nature_reserve", "wood", "grassland", "scrub"));
        List<String> shopTags = new ArrayList<>(Arrays.asList("supermarket", "atm", "kiosk", "bank", "bureau_de_change"));
        List<String> cityTags = new ArrayList<>(Arrays.asList("city", "village", "town", "hamlet"));
        List<String> islandTags = new ArrayList<>(Arrays.asList("island"));
        List<String> regionTags = new ArrayList<>(Arrays.asList("administrative"));

        if(drinkTags.contains(value)){
            return PLACE_TYPE.DRINK;
        }
        if(eatTags.contains(value)){
            return PLACE_TYPE.EAT;
        }
        // Cafe returns OTHER, the same as the fallback below, so the result cannot tell a cafe
        // apart from an unmatched value.
        if(cafeTags.contains(value)){
            return PLACE_TYPE.OTHER;
        }
        if(hotelTags.contains(value)){
            return PLACE_TYPE.SLEEP;
        }
        if(parkTags.contains(value)){
            return PLACE_TYPE.NP;
        }
        if(shopTags.contains(value)){
            return PLACE_TYPE.BUY;
        }
        if(cityTags.contains(value)){
            return PLACE_TYPE.CITY;
        }
        if(islandTags.contains(value)){
            return PLACE_TYPE.ISLAND;
        }
        if(regionTags.contains(value)){
            return PLACE_TYPE.REGION;
        }
        return PLACE_TYPE.OTHER;
    }

    /**
     * Matching is exact after lowercasing and trimming, so "See " gives SIGHT. "national park"
     * with a space gives UNKNOWN because only the underscore form is listed, while "get in" and
     * "eat and drink" are matched with their spaces.
     */
    public PLACE_TYPE typeFromLabel(String label){
        label = label.toLowerCase().trim();
        switch(label){
            case "country": return PLACE_TYPE.COUNTRY;
            case "city": return PLACE_TYPE.CITY;
            case "region": return PLACE_TYPE.REGION;
            case "island": return PLACE_TYPE.ISLAND;
            case "national_park": return PLACE_TYPE.NP;
            case "get in": return PLACE_TYPE.TRANSPORT;
            case "see":
            case "do":
            case "poi": return PLACE_TYPE.SIGHT;
            case "buy": return PLACE_TYPE.BUY;
            case "eat":
            case "eat and drink": return PLACE_TYPE.EAT;
            case "drink": return PLACE_TYPE.DRINK;
            case "sleep": return PLACE_TYPE.SLEEP;
            default: return PLACE_TYPE.UNKNOWN;
        }
    }

    /**
     * A type is added when any input tag is in its include list and no input tag is in its exclude
     * list, and each type is added at most once. Types appear in the order of the first tag that
     * selects them, and types selected by the same tag appear in table order. Example: [Q5307737,
     * Q27038993] gives [DRINK], because Q27038993 selects EAT but Q5307737 excludes EAT.
     */
    public List<PLACE_TYPE> typesForWikidata(Collection<String> wikidataTags){
        initTypeTags();
        boolean match;

        List<PLACE_TYPE> foundTypes = new ArrayList<>();
        match = false;
        for(String wikidataTag : wikidataTags){
            for(Map.Entry<PLACE_TYPE, Pair<List<String>, List<String>>> entry : typeQueries.entrySet()){
                // The exclusion scan covers the whole input collection, not just the tags after
                // the current one, and it repeats for each include hit.
                if(entry.getValue().first.contains(wikidataTag)){
                    // a type is skipped if any tag is in its exclusion list
                    boolean isNegativeMatch = false;
                    for(String tag : wikidataTags) {
                        if (entry.getValue().second.contains(tag)) {
                            isNegativeMatch = true;
                            break;
                        }
                    }
                    if(!isNegativeMatch){
                        PLACE_TYPE type = entry.getKey();
                        if(!foundTypes.contains(type)) foundTypes.add(type);
                        match = true;
                    }
                }
            }
        }
        // match is set exactly when a type is added, so this also covers empty input: no tags
        // yield [OTHER].
        if(!match){
            foundTypes.add(PLACE_TYPE.OTHER);
        }
        return foundTypes;
    }
}
