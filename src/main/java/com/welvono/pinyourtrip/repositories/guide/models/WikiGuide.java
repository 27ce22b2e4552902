/*
 * Holds one travel guide as an ordered list of named pages; each page is split into sections whose
 * items are text, pins, tables, regions or nested sections. Lookups by name return an empty-named
 * placeholder page instead of null when nothing matches, so callers test the name. mergePages,
 * removeRegionPage and removePage change the page list in place. assignWikidataIds writes ids into
 * the guide's own region objects, and getPinsExcludingTypes overwrites the link of the guide's own
 * pins, so returned pins and regions are shared, not copies.
 */
package com.welvono.pinyourtrip.repositories.guide.models;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import similarity.StringSimilarity;

public class WikiGuide {
    /**
     * Starts as an empty Pin, so getIsPartOf returns a non-null value until setIsPartOf stores
     * something else.
     */
    private Pin isPartOf = new Pin();
    public String link = "";
    /**
     * Marked transient, so serialization that honours the modifier leaves it out; only the
     * three-argument constructor sets it, from its overview argument.
     */
    public transient String isPartOfString = "";
    public List<WikiPage> pages = new ArrayList<>();

    public WikiGuide(){}

    public WikiGuide(String link, List<WikiPage> pages){
        this();
        this.link = link;
        this.pages = pages;
    }

    public WikiGuide(String link, List<WikiPage> pages, String overview){
        this();
        this.link = link;
        this.isPartOfString = overview;
        this.pages = pages;
    }

    public void setIsPartOf(Pin isPartOf) {
        this.isPartOf = isPartOf;
    }

    public Pin getIsPartOf() {
        return isPartOf;
    }

    /**
     * Moves the sections of the page named key to the front of the page named first, then drops
     * the key page; names match ignoring case. Example: mergePages("Restaurants", "Eat") leaves
     * one page "Eat" whose sections start with those of "Restaurants". With no match on either
     * name the guide is unchanged.
     */
    public void mergePages(String key, String first) {
        boolean found = false;
        for (WikiPage firstPage : pages) {
            if (firstPage.name.toLowerCase().equals(key.toLowerCase())) {
                for (WikiPage keyPage : pages) {
                    if (keyPage.name.toLowerCase().equals(first.toLowerCase())) {
                        // Fails if the target page holds an immutable section list, as the pages
                        // built by getGetInGuide do.
                        keyPage.sections.addAll(0,firstPage.sections);
                        found = true;
                        break;
                    }
                }
            }
        }
        if (found) {
            removePage(key);
        }
    }

    /**
     * Sets the wikidata of every region item from schemaLinksMap, whose keys are ids and values
     * are links, using a copy without the entry under key so the caller's map is untouched. An
     * exact link match is tried first; regions whose wikidata is still null then take the most
     * similar link.
     */
    public void assignWikidataIds(String key, Map<String, String> schemaLinksMap){
        List<WikiRegion> regions = getRegions();
        Map<String, String> links = new HashMap<>(schemaLinksMap);
        links.remove(key);
        for (WikiRegion region : regions){
            // find with same link
            for (Map.Entry<String, String> entry: links.entrySet()) {
                // Exact comparison without the space-to-underscore change of the second pass; it
                // overwrites any id a region already had, and with duplicate links HashMap order
                // decides the winner.
                if (region.link.equals(entry.getValue())) {
                    region.wikidata = entry.getKey();
                    break;
                }
            }
        }
        // find with similar link
        for (WikiRegion region : regions){
            if (region.wikidata == null) {
                double highestScore = 0;
                String wikidataWithHighestScore = "";
                for (Map.Entry<String, String> entry: links.entrySet()) {
                    double score = StringSimilarity.similarity(region.link, entry.getValue().replace(" ", "_"));
                    // Strict comparison: on equal scores the entry met first in HashMap order,
                    // which is unspecified, keeps the win.
                    if (score > highestScore) {
                        highestScore = score;
                        wikidataWithHighestScore = entry.getKey();
                    }
                }
                // If links is empty or nothing scores above 0, the region gets "" rather than
                // staying null.
                region.wikidata = wikidataWithHighestScore;
            }
        }
    }

    /**
     * Returns the first page whose name contains either phrase, case-sensitively, so "Tickets and
     * passes" matches; otherwise an empty-named page with no sections.
     */
    public WikiPage getTicketsPage() {
        for (WikiPage page : pages) {
            if (page.name.contains("Tickets")|page.name.contains("Fees and permits")){
                return page;
            }
        }
        return new WikiPage("",new ArrayList<>());
    }

    public WikiGuide getGetInGuide() {
        WikiPage page = null;
        for (WikiPage p : this.pages) {
            // No break, so if several pages are named "Get in" the last one is used; with none,
            // the new guide has no pages.
            if (p.name.equals("Get in")) {
                page = p;
            }
        }
        if (page == null){
            return new WikiGuide(this.link+"#Get in", new ArrayList<>());
        }
        List<WikiPage> list = new ArrayList<>();
        // each section of get in is one page
        for (WikiSection section : page.sections){
            // Each new page keeps its section in an immutable singleton list, so adding sections
            // to it throws UnsupportedOperationException.
            list.add(new WikiPage(section.name.toString(),Collections.singletonList(section)));
        }
        return new WikiGuide(this.link+"#Get in", list);
    }

    public List<WikiPage> getOtherPages() {
        List<WikiPage> otherPages = new ArrayList<>();
        for (WikiPage page : pages) {
            // Exact, case-sensitive names; anything else, such as "Understand" or "Stay safe", is
            // kept in guide order.
            if (!(page.name.equals("See")
                    |page.name.equals("Do")
                    |page.name.equals("Buy")
                    |page.name.equals("Eat")
                    |page.name.equals("Drink")
                    |page.name.equals("Sleep")
                    |page.name.equals("Get in")
                    |page.name.equals("Get around")
                    |page.name.equals("Go next")
                    |page.name.equals("Districts")
                    |page.name.equals("Boroughs")
                    |page.name.equals("Subdivisions")
                    |page.name.equals("Regions")
                    |page.name.equals("Islands")
                    |page.name.equals("Cities") // destinations section
                    |page.name.equals("Other destinations") // destinations section
            )) {
                otherPages.add(page);
            }
        }
        return otherPages;
    }

    public String getIntroText() {
        String introText = "";
        if (!pages.isEmpty()) {
            // Reads only the first section of the first page, and that section must exist, or
            // get(0) throws; the first plain-text item is taken and pins or tables are skipped.
            for (WikivoyageTextItem desc : pages.get(0).sections.get(0).textItems){
                if (desc instanceof WikivoyageText ){
                    introText = desc.getText().toString();
                    break;
                }
            }
        }
        WikiPage understandPage = getPageWithoutPins("Understand");
        // The Understand text is added only when the pin-free copy's first section is named
        // "Understand". Example: "A harbour town." and "Founded as a fort." give "A harbour
        // town.\n\nFounded as a fort."; with no intro, the result starts with the blank line.
        if (!understandPage.sections.isEmpty() && understandPage.sections.get(0).name.equals("Understand")){
            for (WikivoyageTextItem desc : understandPage.sections.get(0).textItems){
                if (desc instanceof WikivoyageText ){
                    introText+= "\n\n" + desc.getText().toString();
                    break;
                }
            }
        }
        return introText;
    }

    public WikiPage getPage(String name){
        for (WikiPage page : pages) {
            if (page.name.equals(name)) {
                return page;
            }
        }
        return new WikiPage("", new ArrayList<>());
    }

    public WikiPage getPageWithoutPins(String name){
        for (WikiPage page : pages) {
            if (page.name.equals(name)) {
                // The copy is always named "See", whatever name was asked for; hasPage relies only
                // on the name being non-empty.
                WikiPage p = new WikiPage("See", new ArrayList<>());
                // remove pins, in copies of the sections, so the guide's own page keeps them
                for (WikiSection s : page.sections) { // remove pin and if its empty remove section
                    // The filter keeps the same item objects, so text and table items in the copy
                    // are shared with the guide's page; only sections and lists are new.
                    p.sections.add(new WikiSection(s.name.toString(), s.textItems.stream().filter(new Predicate<WikivoyageTextItem>() {
                        @Override
                        public boolean test(WikivoyageTextItem wPin) {
                            return !(wPin instanceof WikivoyagePin);
                        }
                    }).collect(Collectors.toList())));
                }
                Iterator<WikiSection> it = p.sections.iterator();
                while (it.hasNext()) {
                    if (it.next().textItems.isEmpty()) {
                        it.remove();
                    }
                }
                return p;
            }
        }
        return new WikiPage("", new ArrayList<>());
    }

    public List<String> getPageNames(){
        List<String> pageNames = new ArrayList<>();
        for (WikiPage p :pages){
            pageNames.add(p.name);
        }
        return pageNames;
    }

    public List<WikivoyagePin> getPins(){
        return getPinsExcludingTypes(new ArrayList<>());
    }

    public List<WikivoyagePin> getPinsInPlaces() {
        List<WikivoyagePin> p = new ArrayList<>();

        for (WikiPage page : pages){
            for (WikiSection section : page.sections){
                // Only the sections that WikivoyageParser.parseSection makes of city lists are scanned.
                if (section.name.equals("Wayfarer Places")) {
                    for (WikivoyageTextItem t : section.textItems) {
                        if (t instanceof WikivoyagePin) {
                            p.add((WikivoyagePin) t);
                        }
                    }
                }
            }
        }

        return p;
    }

    public List<WikiRegion> getRegions(){
        List<WikiRegion> regions = new ArrayList<>();
        for (WikiPage page : pages) {
            for (WikiSection section : page.sections){
                for (WikivoyageTextItem t : section.textItems){
                    if (t instanceof WikiRegion) {
                        regions.add((WikiRegion)t);
                    }
                }
            }
        }
        return regions;
    }

    public List<WikiPage> getTravelPages() {
        List<WikiPage> travelPages = new ArrayList<>();
        for (WikiPage page : pages) {
            if (page.name.equals("Get in") | page.name.equals("Get around") | page.name.equals("Go next")) {
                travelPages.add(page);
            }
        }
        return travelPages;
    }

    /**
     * True for an exact, case-sensitive match even when that page held nothing but pins.
     */
    public boolean hasPage(String name){
        return !getPageWithoutPins(name).name.isEmpty();
    }

    /**
     * Removes only the first page matching one of these tests, then stops; "and cities" may occur
     * anywhere in the name, the rest only as prefixes. Example: "Towns and villages" matches
     * startsWith("Town").
     */
    public void removeRegionPage() {
        Iterator<WikiPage> it = pages.iterator();
        while (it.hasNext()) {
            WikiPage page = it.next();
            boolean isIslandsPage = page.name.startsWith("Islands");
            boolean isRegionPage = page.name.startsWith("Cities") | page.name.startsWith("Town") | page.name.startsWith("Cities") | page.name.startsWith("Village")
                    | page.name.startsWith("Other destinations") | page.name.startsWith("Destinations") | page.name.contains("and cities")
                    | page.name.startsWith("Orientation");
            if (isIslandsPage | isRegionPage) {
                it.remove();
                break;
            }
        }
    }

    public void removePage(String name){
        Iterator<WikiPage> iterator = pages.iterator();
        while (iterator.hasNext() ){
            WikiPage r = iterator.next();
            // Only the first case-insensitive match is removed; later pages of the same name stay.
            if (r.name.toLowerCase().equals(name.toLowerCase())){
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Returns pins whose type is not in toExclude, in page and section order, skipping "Cope" and
     * "Connect" pages; getPins passes an empty list. Only items directly in a section are checked,
     * not those of a section nested as an item.
     */
    public List<WikivoyagePin> getPinsExcludingTypes(List<Pin.PLACE_TYPE> toExclude) {
        List<WikivoyagePin> p = new ArrayList<>();

        for (WikiPage page : pages){
            if (page.name.equals("Cope")|page.name.equals("Connect")) {
                continue;
            }

            for (WikiSection section : page.sections){
                for (WikivoyageTextItem t : section.textItems){
                    if (t instanceof WikivoyagePin) {
                        WikivoyagePin pin = (WikivoyagePin) t;
                        if (!toExclude.contains(pin.getType())){
                            // Writes onto the guide's own pin, so each call restamps it. Example:
                            // guide link "Lyon" and page "Eat" give "Lyon#Eat".
                            pin.link = this.link+"#"+page.name;
                            p.add(pin);
                        }
                    }
                }
            }
        }

        return p;
    }

    @Override
    public String toString() {
        // Follows every item's text with one space; sections give their name, pins their content
        // and tables an empty string.
        StringBuilder s = new StringBuilder();
        for (WikiPage p : pages) {
            for (WikiSection section : p.sections) {
                for (WikivoyageTextItem t : section.textItems) {
                    s.append(t.getText());
                    s.append(" ");
                }
            }
        }
        return s.toString();
    }
}
