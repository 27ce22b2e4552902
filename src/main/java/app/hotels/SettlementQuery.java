package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.StringUtils;

class SettlementQuery implements ObservableOnSubscribe<Pin> {
    final WikidataEnricher enricher;
    final Pin pin;
    SettlementQuery(WikidataEnricher enricher, Pin place){
        this.enricher=enricher;
        this.pin=place;
    }

    @Override
    public void subscribe(ObservableEmitter<Pin> emitter) {
        // Searches 20 km around the pin for items whose class chain reaches the one listed id,
        // nearest first. Alt labels are joined with ';' to match the split in parsePlaces.
        // sitelink is Wikivoyage only, so an item without one is matched in the second pass. The
        // Point takes getLongitude() then getLatitude(), the order parsePlaces reads back.
        String sparQlTemplateTest = "SELECT DISTINCT ?place ?label_en ?label_de ?label_fr ?label_es ?sitelink ?distance (GROUP_CONCAT(DISTINCT(?altLabel); separator = \";\") AS ?altLabels) WHERE {\n" +
                "   SERVICE wikibase:around { \n" +
                "     ?place wdt:P625 ?location . \n" +
                "     bd:serviceParam wikibase:center 'Point(" + pin.position.getLongitude() + "," + pin.position.getLatitude() + ")'^^geo:wktLiteral   . \n" +
                "     bd:serviceParam wikibase:radius '20' . \n" +
                "     bd:serviceParam wikibase:distance ?distance .\n" +
                "   } .\n" +
                "  VALUES ?value {wd:Q486972}\n" +
                "  ?place p:P31/wdt:P279* [ps:P31/wdt:P279* ?value].\n" +
                "    OPTIONAL{?place rdfs:label ?label_en filter (lang(?label_en) = \"en\").}\n" +
                "    OPTIONAL{?place rdfs:label ?label_de filter (lang(?label_de) = \"de\").}\n" +
                "    OPTIONAL{?place rdfs:label ?label_fr filter (lang(?label_fr) = \"fr\").}\n" +
                "    OPTIONAL{?place rdfs:label ?label_es filter (lang(?label_es) = \"es\").}\n" +
                "    OPTIONAL { ?place skos:altLabel ?altLabel . FILTER (lang(?altLabel) = \"en\") }\n" +
                "    OPTIONAL{ ?sitelink schema:about ?place;\n" +
                "               schema:isPartOf <https://en.wikivoyage.org/> .}\n" +
                "}\n" +
                "GROUP BY ?place ?label_en ?label_de ?label_fr ?label_es ?sitelink ?distance\n" +
                "ORDER BY ?distance\n";
        String query = "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparQlTemplateTest);
        // The 15 s timeout is longer than the 10 s used by the other queries.
        enricher.httpClient.submit(new ParsedRequest.Builder(query, "wikidataEnrichCountry",
                JSONObject.class, new SettlementResponse(this,emitter)).setTimeout(15000));
    }
}
