/*
 * Checks that PlaceTypeMapper maps a comma-separated tag string with coffee and cafe to OTHER, and
 * museum to SIGHT.
 */
package app.pintype;

import static org.junit.Assert.assertEquals;

import com.welvono.pinyourtrip.data.models.Pin.PLACE_TYPE;

import org.junit.Test;

public class PlaceTypeMapperTest {

    @Test
    public void cafeCategoriesAreNoSights() {
        PlaceTypeMapper mapper = new PlaceTypeMapper();
        assertEquals(PLACE_TYPE.OTHER, mapper.typeFromTags("coffee, cafe"));
        assertEquals(PLACE_TYPE.SIGHT, mapper.typeFromTags("museum"));
    }
}
