/*
 * Checks that transliterate trims the ends and writes accented Latin letters, ß, an en dash and
 * curly quotes as plain ASCII.
 */
package transliteration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransliteratorTest {

    @Test
    public void writesLatinLettersAndPunctuationInAscii() {
        assertEquals("AEroskobing - Da Nang, Krakow ss \"x\"",
                Transliterator.transliterate(" Ærøskøbing – Đà Nẵng, Kraków ß “x” "));
    }
}
