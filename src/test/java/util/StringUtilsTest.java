/*
 * Pins three string helpers: normalize trims, lowercases and drops accents, split keeps empty
 * fields, and decodeTitle turns underscores and percent escapes into characters.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void normalizeDropsAccentsAndCase() {
        assertEquals("sao paulo", StringUtils.normalize("  São Paulo "));
    }

    @Test
    public void splitKeepsEmptyPieces() {
        // The trailing separator still yields a final empty piece.
        assertEquals(Arrays.asList("a", "", "b", ""), StringUtils.split("a||b|", '|'));
    }

    @Test
    public void sitelinkTitleIsDecoded() {
        // A literal plus stays a plus.
        assertEquals("New York, US+", StringUtils.decodeTitle("New_York%2C_US+"));
    }
}
