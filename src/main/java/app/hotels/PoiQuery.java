/*
 * Looks up Wikidata items close to a point of interest and, through PoiResponse, emits the
 * enriched pin. Two pins take part. pin is the place being enriched: its position centres the
 * search and the response writes into its fields. typePin supplies the type that sets the radius
 * and the name that PoiResponse uses as the matching keyword. The request is built and sent only
 * when the Observable is subscribed.
 */
package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.StringUtils;

class PoiQuery implements ObservableOnSubscribe<Pin> {
    final WikidataEnricher enricher;
    final Pin typePin;

    final Pin pin;
    /**
     * Argument order is typePin before the place; queryPois passes its poiPin second and the pin
     * being enriched third.
     */
    PoiQuery(WikidataEnricher enricher,Pin typePin, Pin place){
        this.enricher=enricher;
        this.typePin=typePin;
        this.pin=place;

    }
    @Override
    public void subscribe(ObservableEmitter<Pin> emitter) {
        // Radius in km is 10 when typePin has type NP and 0.8 for every other type. As a float it
        // is written into the query as "10.0" or "0.8".
        float radius = typePin.getType().equals(Pin.PLACE_TYPE.NP) ? 10 : 0.8f;
        // Both sitelinks are optional, so items with neither page still come back. ?sitelink holds
        // only the English Wikipedia page, so applyWikidataResult's first pass sees only items
        // with a Wikipedia article. parsePlaces marks a row as on Wikivoyage only when
        // ?sitelinkWikivoyage is bound as well.
        String sparQlTemplate = "SELECT DISTINCT ?place ?label_en ?label_de ?label_fr ?label_es ?distance ?sitelink ?sitelinkWikivoyage (GROUP_CONCAT(DISTINCT(?altLabel); separator = \";\") AS ?altLabels) WHERE {\n" +
                "   SERVICE wikibase:around { \n" +
                "     ?place wdt:P625 ?location . \n" +
                "     bd:serviceParam wikibase:center \"Point(" + pin.position.getLongitude() + "," + pin.position.getLatitude() + ")\"^^geo:wktLiteral   . \n" +
                "     bd:serviceParam wikibase:radius '"+radius+"' . \n" +
                "     bd:serviceParam wikibase:distance ?distance .\n" +
                "   } .\n" +
                "    OPTIONAL{?place rdfs:label ?label_en filter (lang(?label_en) = \"en\").}\n" +
                "    OPTIONAL{?place rdfs:label ?label_de filter (lang(?label_de) = \"de\").}\n" +
                "    OPTIONAL{?place rdfs:label ?label_fr filter (lang(?label_fr) = \"fr\").}\n" +
                "    OPTIONAL{?place rdfs:label ?label_es filter (lang(?label_es) = \"es\").}\n" +
                "    OPTIONAL { ?place skos:altLabel ?altLabel . FILTER (lang(?altLabel) = \"en\") }\n" +
                "      OPTIONAL{ ?sitelink schema:about ?place;\n" +
                "                              schema:isPartOf <https://en.wikipedia.org/> .}\n" +
                "      OPTIONAL{ ?sitelinkWikivoyage schema:about ?place;\n" +
                "                              schema:isPartOf <https://en.wikivoyage.org/> .}\n" +
                "}\n" +
                "GROUP BY ?place ?label_en ?label_de ?label_fr ?label_es ?distance ?sitelink ?sitelinkWikivoyage\n" +
                "ORDER BY ?distance";

        String query = "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparQlTemplate);
        enricher.httpClient.submit(new ParsedRequest.Builder(query, "wikidataEnrichPoi", JSONObject.class,
                new PoiResponse(this,emitter)).setTimeout(10000));

    }
}
