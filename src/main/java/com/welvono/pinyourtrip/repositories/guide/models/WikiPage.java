/*
 * A named list of sections; hasRegions reports whether any section directly holds a WikiRegion
 * item, without searching sections nested as items.
 */
package com.welvono.pinyourtrip.repositories.guide.models;

import java.util.List;

public class WikiPage {
    public String name;
    public List<WikiSection> sections;

    public WikiPage(String name, List<WikiSection> sections){
        this.name = name;
        this.sections = sections;
    }

    public boolean hasRegions(){
        for (WikiSection section : sections) {
            for (WikivoyageTextItem t : section.textItems) {
                if (t instanceof WikiRegion) {
                    return true;
                }
            }
        }
        return false;
    }
}
