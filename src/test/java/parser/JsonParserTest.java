/*
 * Checks JsonParser on a SPARQL JSON result. The bindings array is reached through chained get
 * calls, and a field is read by its (name, "value") path, with "42" converted to an int. Text cut
 * off mid-object makes parse throw JSONException.
 */
package parser;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;

import sparql.ResponseModel;

public class JsonParserTest {

    @Test
    public void readsSparqlBindings() throws JSONException {
        ResponseModel response = JsonParser.parse("{\"head\":{\"vars\":[\"place\",\"sitelinks\"]},"
                + "\"results\":{\"bindings\":[{\"place\":{\"type\":\"uri\",\"value\":\"http://www.wikidata.org/entity/Q90\"},"
                + "\"sitelinks\":{\"type\":\"literal\",\"value\":\"42\"}}]}}");
        List<ResponseModel> bindings = response.get("results").get("bindings").asList();
        assertEquals(1, bindings.size());
        assertEquals("http://www.wikidata.org/entity/Q90", bindings.get(0).getString("place", "value"));
        assertEquals(42, bindings.get(0).getInt("sitelinks", "value"));
        // A key the binding row does not contain is absent from its asMap view.
        assertEquals(false, bindings.get(0).asMap().containsKey("label"));
    }

    @Test(expected = JSONException.class)
    public void malformedTextThrowsJsonException() throws JSONException {
        JsonParser.parse("{\"results\": ");
    }
}
