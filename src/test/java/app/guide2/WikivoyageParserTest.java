/*
 * Parses raw wikitext with WikivoyageParser into a WikiGuide. The first test covers a city page:
 * "==" headings split the text into pages, the IsPartOf template gives the parent region, the page
 * link comes from the title, and a see listing becomes a pin with its coordinates and Wikidata id.
 * The second test turns a country page's city links into places.
 */
package app.guide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WikivoyageParserTest {

    @Test
    public void aSmallPageBecomesPagesWithItsListing() {
        String page = "{{IsPartOf|Ile-de-France}}\n"
                + "'''Paris''' is the capital of France.\n"
                + "==See==\n"
                + "* {{see | name=Louvre | lat=48.8611 | long=2.3364 | wikidata=Q19675 | content=The largest art museum.}}\n"
                + "==Eat==\n";

        // The second argument is the title, and it becomes the last segment of the page link.
        WikiGuide guide = new WikivoyageParser().parseGuide(page, "Paris");

        // The empty "Eat" page is dropped; the text before the first heading is the Introduction.
        assertEquals(Arrays.asList("Introduction", "See"), guide.getPageNames());
        assertEquals("https://en.wikivoyage.org/wiki/Paris", guide.link);
        assertEquals("Ile-de-France", guide.isPartOfString);
        List<WikivoyagePin> pins = guide.getPins();
        assertEquals(1, pins.size());
        WikivoyagePin louvre = pins.get(0);
        assertEquals("Louvre", louvre.name);
        assertEquals("Q19675", louvre.wikidata);
        // A see listing maps to the SIGHT place type.
        assertEquals(Pin.PLACE_TYPE.SIGHT, louvre.getType());
        assertEquals(48.8611, louvre.position.getLatitude(), 1e-9);
        assertEquals(2.3364, louvre.position.getLongitude(), 1e-9);

        // Reading a page without its pins leaves the guide's own page whole.
        assertTrue(guide.hasPage("See"));
        // Asking for the pins a second time gives the same single pin, so the first read did not
        // use them up.
        assertEquals(1, guide.getPins().size());
    }

    @Test
    public void aCountryPageListsItsCitiesAsPlaces() {
        // Under a Cities heading, a bracketed link such as [[Lyon]] is read as a place named by
        // the link target.
        WikiGuide guide = new WikivoyageParser().parseGuide("==Cities==\n* [[Lyon]] on the Rhone\n", "France");

        assertEquals("Lyon", guide.getPinsInPlaces().get(0).name);
    }
}
