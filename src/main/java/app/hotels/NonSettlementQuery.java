/*
 * Builds a SPARQL query for items within 75 km of the pin that have an English Wikivoyage page,
 * nearest first, and submits it through the enricher's shared HTTP client. Nothing is sent until
 * the Observable is subscribed, and each subscription sends its own request. The emitter is handed
 * to NonSettlementResponse along with this query object, which gives the callback both the
 * enricher and the pin.
 */
package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.StringUtils;

class NonSettlementQuery implements ObservableOnSubscribe<Pin> {
    final WikidataEnricher enricher;
    final Pin pin;
    @Override
    public void subscribe(ObservableEmitter<Pin> emitter) {
        // Unlike the settlement query, the Wikivoyage sitelink is a required triple here, so every
        // row carries ?sitelink and applyWikidataResult matches them all in its first pass. Items
        // whose class chain reaches either id in the MINUS blocks are dropped. The Point is
        // written longitude first, then latitude.
        String sparQlTemplateTest = "SELECT DISTINCT ?place ?distance ?label_en ?label_de ?label_fr ?label_es ?sitelink (GROUP_CONCAT(DISTINCT(?altLabel); separator = \";\") AS ?altLabels)  WHERE {\n" +
                "   SERVICE wikibase:around { \n" +
                "     ?place wdt:P625 ?location . \n" +
                "     bd:serviceParam wikibase:center 'Point(" + pin.position.getLongitude() + "," + pin.position.getLatitude() + ")'^^geo:wktLiteral   . \n" +
                "     bd:serviceParam wikibase:radius '75' . \n" +
                "     bd:serviceParam wikibase:distance ?distance .\n" +
                "   } .\n" +
                "  \n" +
                "   ?sitelink schema:about ?place ;\n" +
                "            schema:isPartOf <https://en.wikivoyage.org/> .\n" +
                "  \n" +
                "  MINUS{?place wdt:P31/wdt:P279* wd:Q486972}\n" +
                "  MINUS{?place wdt:P31/wdt:P279* wd:Q15617994}\n" +
                "\n" +
                "  OPTIONAL{?place rdfs:label ?label_en filter (lang(?label_en) = 'en').}\n" +
                "  OPTIONAL{?place rdfs:label ?label_de filter (lang(?label_de) = 'de').}\n" +
                "  OPTIONAL{?place rdfs:label ?label_fr filter (lang(?label_fr) = 'fr').}\n" +
                "  OPTIONAL{?place rdfs:label ?label_es filter (lang(?label_es) = 'es').}\n" +
                "  OPTIONAL{?place skos:altLabel ?altLabel . FILTER (lang(?altLabel) = 'en') }\n" +
                "}\n" +
                "GROUP BY ?place ?label_en ?label_de ?label_fr ?label_es ?sitelink ?distance\n" +
                "ORDER BY ?distance";
        String query = "https://query.wikidata.org/sparql?format=json&query=" + StringUtils.urlEncode(sparQlTemplateTest);
        // The callback gets this query rather than only the pin, because NonSettlementResponse
        // reaches the enricher through it to run the match and the wider nearby search.
        enricher.httpClient.submit(new ParsedRequest.Builder(query, "wikidataEnrichCountry",
                JSONObject.class,new NonSettlementResponse(this,emitter)).setTimeout(10000));

    }

    NonSettlementQuery(WikidataEnricher enricher, Pin pin){
        this.enricher=enricher;
        this.pin=pin;
    }
}
