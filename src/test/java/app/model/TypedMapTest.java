/*
 * Checks that a TypedMap built with true records a removal as NullValue, writes it as JSON null,
 * reads it back, and lets it override a base value on merge, while a map built without that flag
 * keeps its own value.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypedMapTest {

    @Test
    public void removalKeptAsNullSurvivesJsonRoundTripAndMerge() throws Exception {
        TypedMap map = new TypedMap(true);
        map.putString("a", "1");
        map.putString("b", "2");
        // With true passed to the constructor, remove leaves b as a null entry rather than
        // dropping it.
        map.remove("b");

        JSONObject json = map.toJson();
        assertTrue(json.isNull("b"));

        TypedMap read = TypedMap.PARSER.fromJson(json, true);
        assertTrue(read.getValues().get("b") instanceof TypedMap.TypedValue.NullValue);

        TypedMap base = new TypedMap(true);
        base.putString("a", "0");
        base.putString("b", "0");
        // Values from read win over base: a becomes 1 and b becomes NullValue.
        TypedMap merged = base.merge(read);
        assertEquals(new TypedMap.TypedValue.StringValue("1"), merged.getValues().get("a"));
        assertTrue(merged.getValues().get("b") instanceof TypedMap.TypedValue.NullValue);
    }

    @Test
    public void mapWithoutKeepNullsDropsNullsOnMerge() throws Exception {
        TypedMap base = new TypedMap();
        base.putString("b", "0");
        TypedMap other = TypedMap.PARSER.fromJson(new JSONObject("{\"b\":null}"), true);

        // base was built without the flag, so the null b from other is dropped and 0 remains.
        assertEquals(new TypedMap.TypedValue.StringValue("0"), base.merge(other).getValues().get("b"));
    }
}
