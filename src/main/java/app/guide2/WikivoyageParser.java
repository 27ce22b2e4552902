/*
 * Turns raw Wikivoyage page markup into a WikiGuide made of pages, sections and typed items.
 * parseGuide turns == headings into <hN> tags and cuts the text at each <h2> into pages. parsePage
 * renders a page to HTML, except city and destination pages, which stay raw, and cuts it at each
 * <h3>. parseSection sends destination lists to parseCityItems and everything else to
 * parseTextItems, which scans character by character and splits out tables, region lists, listing
 * templates and info boxes. All matching uses pattern fields that initPatterns compiles once per
 * instance, so it must run before any method that matches; parseGuide and toHtml call it
 * themselves.
 */
package app.guide2;

import com.welvono.pinyourtrip.repositories.guide.models.WikiBox;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikiPage;
import com.welvono.pinyourtrip.repositories.guide.models.WikiRegion;
import com.welvono.pinyourtrip.repositories.guide.models.WikiSection;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTable;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTableContent;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageText;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTextItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.pintype.PlaceTypeMapper;

import util.GeoUtils;
import util.StringUtils;

/**
 * Parses raw Wikivoyage markup into a guide made of pages, sections,
 * places, tables, info boxes and regions.
 */

public class WikivoyageParser {

    private com.google.re2j.Pattern refTags;

    /**
     * Fields typed as java.util.regex.Pattern hold the expressions that need lookahead or
     * lookbehind, which RE2J does not support; the rest use RE2J.
     */
    private Pattern hrefPattern;
    private com.google.re2j.Pattern markerTemplates;
    private com.google.re2j.Pattern pinLinks;
    private com.google.re2j.Pattern isPartOfTemplate;
    private com.google.re2j.Pattern boldStarLines;
    private com.google.re2j.Pattern italicTags;
    private com.google.re2j.Pattern boldTags;
    private Pattern h2Sections;
    private com.google.re2j.Pattern h2Headers;
    private Pattern h3Sections;
    private com.google.re2j.Pattern h3Headers;
    private com.google.re2j.Pattern activityTemplates;
    private com.google.re2j.Pattern activityTemplateStart;
    private com.google.re2j.Pattern tables;
    private com.google.re2j.Pattern numericValue;
    private Pattern tableRows;
    private Pattern tableHeaders;
    private com.google.re2j.Pattern templates;
    private Pattern boldMarkup;
    private Pattern italicMarkup;
    private com.google.re2j.Pattern headingMarkup;
    private com.google.re2j.Pattern semicolonLines;
    private com.google.re2j.Pattern colonLines;
    private com.google.re2j.Pattern nonNumeric;
    private com.google.re2j.Pattern convertTemplates;
    private com.google.re2j.Pattern renderableTemplates;
    private com.google.re2j.Pattern listingGoTemplates;
    private com.google.re2j.Pattern inlineHeadings;
    private com.google.re2j.Pattern fileLinks;
    private com.google.re2j.Pattern nestedFileLinks;
    private com.google.re2j.Pattern internalLinks;
    private com.google.re2j.Pattern externalLinks;
    /**
     * Set by initPatterns after compiling, so later calls reuse the same compiled patterns.
     */
    private boolean patternsInitialized = false;


    /**
     * Replaces each heading of two to six equals signs with an <hN> tag. The level is the count of
     * leading '=' in the trimmed match, and that many characters are cut from both ends. For "===
     * Eat ===\n" the level is 3 and the result is "<h3> Eat </h3>". The trailing newlines consumed
     * by the match are dropped, so the body follows the tag directly. A leading count above six
     * hits no case, so that match stays as written.
     */
    private String convertHeadings(String markup) {
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher reMatcher = headingMarkup.matcher(markup);
        while (reMatcher.find()) {
            String original = reMatcher.group().trim();
            int level = 0;
            for (int i = 0; i < original.length(); i++) {
                if (original.charAt(i) != '=') {
                    break;
                }
                level++;
            }
            switch (level) {
                case 6:
                    reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<h6>" + original.substring(6, original.length() - 6) + "</h6>"));
                    break;
                case 5:
                    reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<h5>" + original.substring(5, original.length() - 5) + "</h5>"));
                    break;
                case 4:
                    reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<h4>" + original.substring(4, original.length() - 4) + "</h4>"));
                    break;
                case 3:
                    reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<h3>" + original.substring(3, original.length() - 3) + "</h3>"));
                    break;
                case 2:
                    reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<h2>" + original.substring(2, original.length() - 2) + "</h2>"));
                    break;
            }
        }
        reMatcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Flushes the pending plain text as a WikivoyageText after stripTemplates removes leftover
     * templates. An empty builder, or text that hasText finds empty, adds nothing. The caller
     * clears the builder afterwards.
     */
    private void addTextItem(List<WikivoyageTextItem> items, StringBuilder b) {
        if (b.length() == 0) {
            return;
        }
        String text = stripTemplates(b.toString());
        if (hasText(text)) {
            items.add(new WikivoyageText(text));
        }
    }

    /**
     * Collects, in order, every see, do, buy, eat, drink, sleep, listing or go template in a
     * table, each with its trailing whitespace. The pattern allows inner templates up to two
     * levels deep.
     */
    private List<String> findActivityTemplates(String tableMarkup) {
        List<String> templates = new ArrayList<>();
        com.google.re2j.Matcher reMatcher = activityTemplates.matcher(tableMarkup);
        while (reMatcher.find()) {
            templates.add(reMatcher.group());
        }
        return templates;
    }

    /**
     * Steps run in order: bullets ("*" plus the spaces after it) go first, line breaks become
     * <br>, and only then are runs of three or more <br> cut to two. After that, closing square
     * brackets, backslashes and pipes are removed. Next go parentheses holding only dots, commas,
     * semicolons or spaces, such as the "( , )" left when a template inside brackets was stripped.
     * Braces are removed last.
     */
    private String cleanText(String apiText) {
        apiText = apiText.trim();
        apiText = apiText.replaceAll("\\*\\s*", "");
        apiText = apiText.replaceAll("(\\n|\\r)", "<br>");
        apiText = apiText.replaceAll("(<br>){3,}", "<br><br>");
        apiText = apiText.replaceAll("(\\])", "");
        apiText = apiText.replaceAll("(\\\\)", "");
        apiText = apiText.replaceAll("(\\|)", "");
        apiText = apiText.replaceAll("\\((\\.|,|;|\\s)*?\\)", "");
        apiText = apiText.replaceAll("(\\{)", "");
        apiText = apiText.replaceAll("(\\})", "");
        return apiText.trim();
    }

    /**
     * The greedy "<.*>" removes everything from the first '<' to the last '>' on a line. So
     * "<b>x</b>" counts as empty, while "a<br>b" keeps "ab" and counts as text.
     */
    private boolean hasText(String apiText) {
        return !apiText.replaceAll("<.*>", "").isEmpty();
    }

    /**
     * Starting at index, counts each occurrence of the two opening characters found there and each
     * closing pair c1c2. It returns the slice up to the closer that brings the count back to zero,
     * or "" if that never happens. For "{|x|}" at index 0, the opener "{|" raises the count to 1
     * at position 0 and "|}" lowers it to 0 at position 3, so all five characters are returned.
     * Callers treat "" as unbalanced markup.
     */
    private String findBalancedTemplate(String apiText, int index, char c1, char c2) {
        String startSub = safeSubstring(apiText, index, 2);
        int balance = 0;

        for (int i = index; i < apiText.length(); i++) {
            char c = apiText.charAt(i);
            if (c == startSub.charAt(0) && safeSubstring(apiText, i, 2).equals(startSub)) {
                balance++;
            }
            if (c == c1 && safeSubstring(apiText, i, 2).equals("" + c1 + c2)) {
                balance--;
                if (balance == 0) {
                    String sub = apiText.substring(index, i + 2);
                    return sub;
                }
            }
        }
        return "";
    }

    /**
     * Returns exactly count characters or "", never a shorter tail: ("abc", 1, 5) gives "".
     * parseTextItems relies on this for its 13-character probe, and findBalancedTemplate for its
     * two-character checks.
     */
    private String safeSubstring(String text, int start, int count) {
        int end = start + count;
        if (end <= text.length()) {
            return text.substring(start, end);
        } else {
            return "";
        }
    }

    /**
     * Runs after links and templates have been rendered. Breaks, paragraph tags and
     * double-underscore words are dropped first. Then lines starting with ':' become blockquotes
     * and lines starting with ';' become bold. Finally, italic and then bold apostrophe markup
     * become tags.
     */
    private String applyFormatting(String markup) {
        markup = markup.replaceAll("<br>|<br/>|<p>|</p>", "");
        markup = markup.replaceAll("__.*?__", "");
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher reMatcher = colonLines.matcher(markup);
        while (reMatcher.find()) {
            // MULTILINE makes ^ match at every line start; substring(1) drops the marker character
            // itself.
            String line = reMatcher.group().substring(1);
            reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<blockquote>" + line + "</blockquote>"));
        }
        reMatcher.appendTail(buffer);
        markup = buffer.toString();

        buffer = new StringBuffer();
        reMatcher = semicolonLines.matcher(markup);
        while (reMatcher.find()) {
            String line = reMatcher.group().substring(1);
            reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<b>" + line + "</b>"));
        }
        reMatcher.appendTail(buffer);
        markup = buffer.toString();

        // italics and bold
        buffer = new StringBuffer();
        // The italic pattern only opens on exactly two apostrophes, so a run of three is not taken
        // as italics and is left for the bold pass. Two characters are cut from each end of the
        // match.
        Matcher matcher = italicMarkup.matcher(markup);
        while (matcher.find()) {
            matcher.appendReplacement(buffer, StringUtils.escapeReplacement("<i>" + matcher.group().substring(2, matcher.group().length() - 2) + "</i>"));
        }
        matcher.appendTail(buffer);
        markup = buffer.toString();

        buffer = new StringBuffer();
        // Cuts three characters from each end of a match, so "'''Lyon'''" becomes "<b>Lyon</b>".
        matcher = boldMarkup.matcher(markup);
        while (matcher.find()) {
            matcher.appendReplacement(buffer, StringUtils.escapeReplacement("<b>" + matcher.group().substring(3, matcher.group().length() - 3) + "</b>"));
        }
        matcher.appendTail(buffer);
        markup = buffer.toString();
        // Turns each literal backslash-dollar pair back into a plain dollar sign.
        markup = markup.replace("\\$", "$");
        return markup;
    }

    /**
     * Returns the trimmed text after the first '=', without a trailing "}}", "|" or "]]" left on
     * the parameter by splitting. "name=Lyon}}" gives "Lyon". With more '=' signs the whole rest
     * is kept, so "url=x?a=b" gives "x?a=b". A parameter with no '=' gives "".
     */
    private String extractParamValue(String param) {
        int diff = 0;
        if (param.endsWith("}}")) {
            diff = 2;
        } else if (param.endsWith("|")) {
            diff = 1;
        } else if (param.endsWith("]]")) {
            diff = 2;
        }
        List<String> list = StringUtils.split(param, '=');
        if (list.size() == 2) {
            return list.get(1).substring(0, list.get(1).length() - diff).trim();
        } else if (list.size() > 2) {
            return param.substring(list.get(0).length() + 1, param.length() - diff).trim();
        }
        return "";
    }


    /**
     * Helper methods
     */

    String toHtml(String markup, boolean includeFileLinks) {
        // Links are converted first so their pipes are gone before renderTemplates splits
        // templates on '|', and so parseRegions can later read them as anchors. Templates render
        // only when includeFileLinks is set, which parsePage always passes as true.
        initPatterns();
        markup = toHtmlLinks(markup);
        if (includeFileLinks) {
            markup = renderTemplates(markup);
        }
        return applyFormatting(markup);

    }

    /**
     * Compiles every pattern once per instance. toTemplates and the package-level parse methods
     * read these fields without calling this, so one of parseGuide, toHtml or this method must run
     * first.
     */
    void initPatterns() {
        if (!patternsInitialized) {
            h2Sections = Pattern.compile("(?s)<h2>.*?(?=<h2>)");
            h2Headers = com.google.re2j.Pattern.compile("(?s)<h2>.*?</h2>\\s*");
            h3Sections = Pattern.compile("(?s)<h3>.*?(?=<h3>)");
            h3Headers = com.google.re2j.Pattern.compile("(?s)<h3>.*?</h3>\\s*");
            // The body may hold inner templates up to two levels deep. The \b boundaries keep
            // names such as "{{seeing" from matching, and (?i) lets "{{See" match.
            activityTemplates = com.google.re2j.Pattern.compile("(?i)(?s)\\{\\{(\\bsee\\b|\\bdo\\b|\\bbuy\\b|\\beat\\b|\\bdrink\\b|\\bsleep\\b|\\blisting\\b|\\bgo\\b)([^{}]*|\\{\\{([^{}]*|\\{\\{[^{}]*\\}\\})*\\}\\})*\\}\\}\\s*");
            // Same names plus marker, but without (?i): parseTextItems lowercases its probe before
            // matching.
            activityTemplateStart = com.google.re2j.Pattern.compile("\\{\\{(\\bsee\\b|\\bdo\\b|\\bbuy\\b|\\beat\\b|\\bdrink\\b|\\bsleep\\b|\\blisting\\b|\\bgo\\b|\\bmarker\\b)");
            tables = com.google.re2j.Pattern.compile("(?s)\\{\\|.*?\\|\\}\\s*");
            // The whole value must be an optional minus, one to three integer digits and an
            // optional decimal part. "48.85" and "-122.4" pass; "48,85" and "1234" do not.
            numericValue = com.google.re2j.Pattern.compile("(?m)^-?\\d{1,3}\\.?\\d*$");
            // Each row is the text after a "|-" up to the next "|-" or the closing "|}", and the
            // markers themselves stay in place.
            tableRows = Pattern.compile("(?s)(?<=\\|-).*?(?=\\|-|\\|\\})");
            // Header text runs from a '!' to the next "|-"; it is only read after the rows have
            // been cut out.
            tableHeaders = Pattern.compile("(?s)!.*?(?=\\|-)");
            // Matches a template with inner templates up to two levels deep plus its trailing
            // whitespace; DOTALL lets it span lines.
            templates = com.google.re2j.Pattern.compile("\\{\\{([^{}]*|\\{\\{([^{}]*|\\{\\{[^{}]*\\}\\})*\\}\\})*\\}\\}\\s*", com.google.re2j.Pattern.DOTALL);
            boldMarkup = Pattern.compile("(?<!')'{3}(?!').*?(?!'(\\s*\\w))'{3,}");
            italicMarkup = Pattern.compile("(?<!')'{2}(?!').*?(?!'(\\s*\\w))'{2,}");
            headingMarkup = com.google.re2j.Pattern.compile("={2,6}.*?={2,6}\\n*\n*");
            semicolonLines = com.google.re2j.Pattern.compile("^;.*", com.google.re2j.Pattern.MULTILINE);
            colonLines = com.google.re2j.Pattern.compile("^:.*", com.google.re2j.Pattern.MULTILINE);
            nonNumeric = com.google.re2j.Pattern.compile("[^0-9,.]");
            // The lazy body ends at the first "}}", so a nested template inside cuts the match
            // short.
            renderableTemplates = com.google.re2j.Pattern.compile("(?i)(\\{\\{(marker|quote|event|regionlist).*?\\}\\})", com.google.re2j.Pattern.DOTALL);
            convertTemplates = com.google.re2j.Pattern.compile("(?i)(\\{\\{(convert|lang|transl|ill|station).*?\\}\\})", com.google.re2j.Pattern.DOTALL);
            listingGoTemplates = com.google.re2j.Pattern.compile("(?i)(\\{\\{(listing|go).*?\\}\\}\\s*)", com.google.re2j.Pattern.DOTALL);
            inlineHeadings = com.google.re2j.Pattern.compile("==.*?==");
            fileLinks = com.google.re2j.Pattern.compile("(?i)\\[\\[(File|Image|Media).*?\\]\\]");
            internalLinks = com.google.re2j.Pattern.compile("\\[\\[.*?\\]\\]");
            nestedFileLinks = com.google.re2j.Pattern.compile("(?i)\\[\\[(File|Image|Media)([^\\[\\]]*|\\[\\[([^\\[\\]]*|\\[\\[[^\\[\\]]*\\]\\])*\\]\\])*\\]\\]", com.google.re2j.Pattern.DOTALL);
            externalLinks = com.google.re2j.Pattern.compile("\\[http.*?\\]");
            // A tag ends at "/>" or at the first closing tag of any name.
            refTags = com.google.re2j.Pattern.compile("(?i)(?s)<(ref|gallery|mapframe|maplink).*?((\\/>)|<\\/.*?>)");
            // Reads the unquoted target written by toHtmlLinks up to the next '<', giving
            // "Target>Label", which callers split on '>'.
            hrefPattern = Pattern.compile("(?<=<a href=).*?(?=<)");
            markerTemplates = com.google.re2j.Pattern.compile("(?i)(?s)(\\{\\{(marker|listing).*?\\}\\})", com.google.re2j.Pattern.DOTALL);
            // An optional bullet, spaces and the first [[...]] link on a line.
            pinLinks = com.google.re2j.Pattern.compile("\\*?\\s*\\[\\[.*?\\]\\]", com.google.re2j.Pattern.MULTILINE);
            isPartOfTemplate = com.google.re2j.Pattern.compile("(?i){{IsPartOf.*?}}");
            // A bullet line with a <b> tag, including its newline; toTemplates rewrites such
            // lines.
            boldStarLines = com.google.re2j.Pattern.compile("\\*\\s*<b>.*</b>.*\\n");
            italicTags = com.google.re2j.Pattern.compile("(<i>.*?</i>)");
            boldTags = com.google.re2j.Pattern.compile("<b>.*?</b>");
            patternsInitialized = true;
        }
    }

    /**
     * Used for "Go next" sections: each listing or go template is replaced in place by
     * "<b>name</b>: content<br><br>", so parseTextItems sees plain text there rather than a place
     * template. "{{go|name=Lyon|content=Fast trains}}" becomes "<b>Lyon</b>: Fast trains<br><br>".
     * A missing name leaves only ": content".
     */
    String formatNamedItems(String text) {
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher reMatcher = listingGoTemplates.matcher(text);
        while (reMatcher.find()) {
            String name = "";
            String content = "";
            List<String> params = splitTemplateParams(reMatcher.group());
            for (String param : params) {
                if (param.startsWith("name")) {
                    name = "<b>" + extractParamValue(param) + "</b>";
                } else if (param.startsWith("content")) {
                    content = extractParamValue(param);
                }
            }
            reMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(name + ": " + content + "<br><br>"));
        }
        reMatcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Rewrites bullet lines such as "* <b>Old Town</b>, quiet lanes\n" into "{{see|name=<b>Old
     * Town</b>|alt=|content=...}}\n". The lowercased pageTitle becomes the template name, so
     * parseTextItems turns these lines into place pins. The first <b> span becomes the name and
     * the first <i> span the alt text; both are removed from the line before the rest becomes
     * content. buildPlaceItem later strips the tags from the name.
     */
    public String toTemplates(String markup, String pageTitle) {
        com.google.re2j.Matcher reMatcher = boldStarLines.matcher(markup);
        StringBuffer buffer = new StringBuffer();
        while (reMatcher.find()) {
            String line = reMatcher.group();
            StringBuffer cBuffer = new StringBuffer();
            com.google.re2j.Matcher cMatcher = boldTags.matcher(line);
            String name = "";
            if (cMatcher.find()) {
                name = StringUtils.escapeReplacement(cMatcher.group());
                cMatcher.appendReplacement(cBuffer, "");
            }
            cMatcher.appendTail(cBuffer);
            String content = cBuffer.toString();
            cBuffer = new StringBuffer();

            cMatcher = italicTags.matcher(content);
            String alt = "";
            if (cMatcher.find()) {
                alt = StringUtils.escapeReplacement(cMatcher.group());
                cMatcher.appendReplacement(cBuffer, "");
            }
            cMatcher.appendTail(cBuffer);
            // Bullets are removed, and a leading ". " or ", " left between the removed name and
            // the text is cut, so ", quiet lanes" becomes "quiet lanes".
            content = StringUtils.escapeReplacement(cBuffer.toString()).replace("*", "").trim();
            if (content.startsWith(". ") | content.startsWith(", ")) {
                content = content.substring(2).trim();
            }
            reMatcher.appendReplacement(buffer, "{{" + pageTitle.toLowerCase() + "|name=" + name + "|alt=" + alt + "|content=" + StringUtils.toTemplateValue(content) + "}}\n");
        }
        reMatcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * First drops short templates with at most eight inner characters, plus dead-link, cite and
     * see-also templates. Then it renders convert, lang, transl, ill and station templates, and
     * finally marker, quote and event. A matched template whose name is none of the handled ones,
     * or whose parameters fit no branch, gets no replacement and stays in the text. Regionlist is
     * matched this way and survives for parseTextItems.
     */
    String renderTemplates(String markup) {
        markup = markup.replaceAll("\\{\\{.{0,8}\\}\\}", "");
        markup = markup.replaceAll("(?s)(?i)\\{\\{(dead link|cite|see also).*?\\}\\}", "");
        StringBuffer buffer = new StringBuffer();

        com.google.re2j.Matcher convertMatcher = convertTemplates.matcher(markup);
        while (convertMatcher.find()) {
            List<String> list = splitTemplateParams(convertMatcher.group());
            // splitTemplateParams lowercases only the first letter, so "{{Convert" is handled but
            // "{{CONVERT" is not.
            String command = list.get(0);
            if (command.equals("convert")) {
                String convert = "";
                String unit = "";
                if (list.size() > 1) {
                    convert = list.get(1);
                    // "{{convert|5|km|mi}}" has four parameters and becomes "5 km".
                    // "{{convert|1|-|2|km|mi}}" becomes "1 - 2 km". "{{convert|5|ft|6|in|m}}" has
                    // a non-numeric fourth parameter and becomes "5 ft".
                    if (list.size() > 4) {
                        // a numeric fourth parameter joins the first three values
                        if (nonNumeric.matcher(list.get(3)).find()) {
                            unit = list.get(2);
                        } else {
                            convert = convert + " " + list.get(2) + " " + list.get(3);
                            unit = list.get(4);
                        }
                    } else if (list.size() > 2) {
                        unit = list.get(2);
                    }
                }
                convertMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(convert + " " + unit));
            } else if (command.startsWith("lang")) {
                String lang = "";
                // "{{lang|fr|Bonjour}}" takes the third parameter and becomes "<i>Bonjour</i>";
                // with only two parameters, the second is used.
                if (list.size() > 2) {
                    lang = list.get(2);
                } else if (list.size() == 2) {
                    lang = (list.get(1));
                }
                // remove noitalic
                if (lang.contains("noitalic")) {
                    lang = lang.replace("{{noitalic|", "");
                    lang = lang.replace("}}", "");
                }
                convertMatcher.appendReplacement(buffer, StringUtils.escapeReplacement("<i>" + lang + "</i>"));

            } else if (command.equals("transl")) {
                // The last parameter is kept, whatever the count.
                convertMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(list.get(list.size() - 1)));

            } else if (command.equals("ill")) {
                // With only the template name there is nothing to keep, so the template stays as
                // written.
                if (list.size() > 1) {
                    convertMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(list.get(1)));
                }
            } else if (command.equals("station")) {
                // "{{station|Central}}" gives "Central" and "{{station|Central|L1}}" gives
                // "Central (L1)". If the second parameter starts with "city", the template stays
                // in place. From four parameters on, the third is skipped and the rest are joined,
                // so "{{station|Central|x|L1|L2}}" gives "Central (L1 L2)".
                if (list.size() == 2) {
                    convertMatcher.appendReplacement(buffer, StringUtils.escapeReplacement((list.get(1))));
                } else if (list.size() == 3) {
                    if (!list.get(2).startsWith("city")) {
                        convertMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(list.get(1) + " (" + list.get(2) + ")"));
                    }
                } else if (list.size() > 3) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(list.get(1));
                    sb.append(" (");
                    for (int i = 3; i < list.size(); i++) {
                        sb.append(list.get(i));
                        sb.append(" ");
                    }
                    // Removes the space after the last appended part, before the closing
                    // parenthesis.
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append(")");
                    convertMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(sb.toString()));
                }
            }
        }
        convertMatcher.appendTail(buffer);
        markup = buffer.toString();
        markup = markup.replace("\\$", "$");

        buffer = new StringBuffer();
        com.google.re2j.Matcher matcher = renderableTemplates.matcher(markup);
        while (matcher.find()) {
            String param = matcher.group();
            List<String> list = splitTemplateParams(param);
            String command = list.get(0);
            // A name parameter replaces the template with the bolded name; a marker without one
            // stays as written.
            if (command.equals("marker")) {
                for (String kvs : list) {
                    if (kvs.startsWith("name")) {
                        matcher.appendReplacement(buffer, StringUtils.escapeReplacement("<b>" + extractParamValue(kvs) + "</b>"));
                    }
                }

            } else if (command.equals("quote")) {
                // The second parameter is the default text, and text= overrides it. author= or
                // source= set the originator, and the later one in the list wins.
                String text = "";
                String originator = "";
                if (list.size() > 1) {
                    text = list.get(1);
                }
                for (String kvs : list) {
                    if (kvs.startsWith("text")) {
                        text = extractParamValue(kvs);
                    } else if (kvs.startsWith("author")) {
                        originator = extractParamValue(kvs);
                    } else if (kvs.startsWith("source")) {
                        originator = extractParamValue(kvs);
                    }
                }
                matcher.appendReplacement(buffer, StringUtils.escapeReplacement("<blockquote><i>" + text + "<small>&mdash; " + originator + ", </small></i></blockquote>"));
            } else if (command.equals("event")) {
                String location = "";
                String name = "";
                String frequency = "";
                String startDate = "";
                String month = "";
                String endMonth = "";
                String endDate = "";
                String year = "";
                String content = "";
                for (String kvs : list) {
                    if (kvs.startsWith("name")) {
                        name = extractParamValue(kvs);
                    } else if (kvs.startsWith("content")) {
                        content = extractParamValue(kvs);
                    } else if (kvs.startsWith("year")) {
                        year = extractParamValue(kvs);
                    } else if (kvs.startsWith("month")) {
                        month = extractParamValue(kvs);
                    } else if (kvs.startsWith("startDate")) {
                        startDate = extractParamValue(kvs);
                    } else if (kvs.startsWith("endmonth")) {
                        endMonth = extractParamValue(kvs);
                    } else if (kvs.startsWith("enddate")) {
                        endDate = extractParamValue(kvs);
                    } else if (kvs.startsWith("frequency")) {
                        frequency = extractParamValue(kvs);
                    } else if (kvs.startsWith("location")) {
                        location = extractParamValue(kvs);
                    }
                }
                // There are two shapes. With a frequency the result is "name: frequency location.
                // content". Otherwise it is "name: startDate month year location. content", or,
                // when an end day or month is given, "name: startDate month - endDate endMonth
                // year location. content". Empty parts leave extra spaces that the final
                // replaceAll collapses. So name=Fair, frequency=yearly, location=downtown,
                // content=Food gives "Fair: yearly downtown. Food".
                StringBuilder builder = new StringBuilder(name + ": ");
                if (!frequency.isEmpty()) {
                    builder.append(frequency);
                    builder.append(" ");
                    builder.append(location);
                    builder.append(". ");
                } else {
                    builder.append(startDate);
                    builder.append(" ");
                    builder.append(month);
                    builder.append(" ");
                    if (endMonth.isEmpty() & endDate.isEmpty()) {
                        builder.append(year);
                        builder.append(" ");
                        builder.append(location);
                        builder.append(". ");
                    } else {
                        builder.append("- ");
                        builder.append(endDate);
                        builder.append(" ");
                        builder.append(endMonth);
                        builder.append(" ");
                        builder.append(year);
                        builder.append(" ");
                        builder.append(location);
                        builder.append(". ");
                    }
                }

                builder.append(content);
                matcher.appendReplacement(buffer, StringUtils.escapeReplacement(builder.toString().trim().replaceAll(" +", " ")));
            }
        }
        matcher.appendTail(buffer);
        markup = buffer.toString();
        markup = markup.replace("\\$", "$");
        return markup;
    }



    /**
     * Parsing methods
     */

    public WikiGuide parseGuide(String markup, String title) {
        // partOf is read from the raw markup before the headings change. The "Introduction" header
        // gives the lead text its own page. The trailing "<h2>" is needed because h2Sections ends
        // each page at a lookahead for the next <h2>, so without it the last page would never
        // match. The guide URL is the English Wikivoyage article path with title appended as
        // given.
        initPatterns();
        List<WikiPage> pages = new ArrayList<>();
        String partOf = extractPartOf(markup);
        markup = "<h2>Introduction</h2>" + convertHeadings(markup) + "<h2>";
        Matcher matcher = h2Sections.matcher(markup);

        // divide the markup into individual pages
        while (matcher.find()) {
            pages.add(parsePage(matcher.group()));

        }
        // delete pages that are empty
        Iterator<WikiPage> it = pages.iterator();
        while (it.hasNext()) {
            WikiPage page = it.next();
            if (page.sections.isEmpty()) {
                it.remove();
            }
        }
        String url = "https://en.wikivoyage.org/wiki/" + title;
        return new WikiGuide(url, pages, partOf);
    }

    /**
     * title receives the h2 page title and trailer the h3 section title from parseSection. The
     * scan copies plain characters into a builder and checks a lowercased 13-character probe at
     * each '{'. A table, regionlist, listing template or info box found there first flushes the
     * pending text. It is then cut out with findBalancedTemplate and becomes its own item, and the
     * index skips past it.
     */
    List<WikivoyageTextItem> parseTextItems(String markup, String title, String trailer) {
        List<WikivoyageTextItem> textItems = new ArrayList<>();

        // flatten tables of listings and remove whitespace between template brackets
        markup = flattenTables(markup).replaceAll("\\}\\}\\s*\\{\\{", "}}{{");

        // prepare element format for Go next sections
        markup = title.equals("Go next") ? formatNamedItems(markup) : markup;

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < markup.length(); i++) {
            char c = markup.charAt(i);
            if (c == '{') {
                // With fewer than 13 characters left, the probe is empty, so a template starting
                // near the very end is copied as plain text and left to stripTemplates.
                String sub = safeSubstring(markup, i, 13).toLowerCase();
                com.google.re2j.Matcher sectionMatcher = activityTemplateStart.matcher(sub);
                if (sub.startsWith("{|")) {
                    addTextItem(textItems, b);
                    b.setLength(0);
                    String table = findBalancedTemplate(markup, i, '|', '}');
                    // An unbalanced construct stops the scan; the builder was already cleared, so
                    // the rest of the section is dropped.
                    if (table.isEmpty()) {
                        break;
                    } else if (table.toLowerCase().contains("{{regionlist")) {
                        // A table that contains a region list is not parsed as a table. Only its
                        // opening brace is skipped, so the scan continues inside and reaches the
                        // {{regionlist branch on its own.
                        continue;
                    }
                    textItems.add(parseTable(table));
                    // Minus one because the loop's i++ then moves to the first character after the
                    // construct.
                    i += table.length() - 1;
                } else if (sub.startsWith("{{regionlist")) {
                    addTextItem(textItems, b);
                    b.setLength(0);
                    String regions = findBalancedTemplate(markup, i, '}', '}');
                    if (regions.isEmpty()) {
                        break;
                    }
                    textItems.addAll(parseRegions(regions));
                    i += regions.length() - 1;
                } else if (sectionMatcher.find()) {
                    addTextItem(textItems, b);
                    b.setLength(0);
                    String sectionTemplate = findBalancedTemplate(markup, i, '}', '}');
                    if (sectionTemplate.isEmpty()) {
                        break;
                    }
                    textItems.add(buildPlaceItem(sectionTemplate, title, trailer));
                    i += sectionTemplate.length() - 1;
                } else if (sub.startsWith("{{infobox") | (sub.startsWith("{{warningbox")) | (sub.startsWith("{{cautionbox"))) {
                    addTextItem(textItems, b);
                    b.setLength(0);
                    String infoBox = findBalancedTemplate(markup, i, '}', '}');
                    if (infoBox.isEmpty()) {
                        break;
                    }
                    textItems.add(parseInfoBox(infoBox));
                    i += infoBox.length() - 1;
                } else {
                    b.append(c);
                }
            } else {
                b.append(c);
            }
        }
        addTextItem(textItems, b);
        return textItems;
    }

    /**
     * Only the first h2 header is removed. Its text is cut between the four-character "<h2>" and
     * the five-character "</h2>" of the trimmed match, so "<h2> See </h2>\n" gives "See". City and
     * destination titles skip toHtml, so their raw [[links]] and marker templates reach
     * parseCityItems. This title list matches the one in parseSection, and the two must stay in
     * step.
     */
    WikiPage parsePage(String markup) {
        List<WikiSection> sections = new ArrayList<>();
        String pageTitle = "";
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher headerMatcher = h2Headers.matcher(markup);

        if (headerMatcher.find()) {
            pageTitle = headerMatcher.group().substring(4, headerMatcher.group().trim().length() - 5).trim();
            headerMatcher.appendReplacement(buffer, "");
        }
        headerMatcher.appendTail(buffer);
        markup = buffer.toString();
        boolean cityPage = pageTitle.startsWith("Cities") | pageTitle.startsWith("Town");
        cityPage = cityPage | pageTitle.startsWith("Village") | pageTitle.startsWith("Other destinations") |
                pageTitle.startsWith("Destinations") | pageTitle.contains("and cities") |
                pageTitle.startsWith("Orientation") | pageTitle.startsWith("Islands");
        // add h3 so the last section can be parsed
        markup = "<h3>" + pageTitle + "</h3>" + (cityPage ? markup : toHtml(markup, true)) + "<h3>";

        // The leading <h3> names the text before the first subheading after the page itself; each
        // section runs up to the next <h3>.
        Matcher m = h3Sections.matcher(markup);
        while (m.find()) {
            sections.add(parseSection(m.group(), pageTitle));
        }
        // delete sections that are empty
        Iterator<WikiSection> it = sections.iterator();
        while (it.hasNext()) {
            WikiSection section = it.next();
            if (section.textItems.isEmpty()) {
                it.remove();
            }
        }
        return new WikiPage(pageTitle, sections);
    }

    /**
     * trailer is the page title. City and destination pages become a single section titled
     * "Wayfarer Places" holding pins, whatever the subheading was. Only pages titled exactly See,
     * Do, Buy, Eat or Drink get their bullet lines rewritten into templates. parseTextItems then
     * receives the page title as its title and the section title as its trailer.
     */
    WikiSection parseSection(String markup, String trailer) {
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher headerMatcher = h3Headers.matcher(markup);
        String sectionTitle = "";
        if (headerMatcher.find()) {
            sectionTitle = headerMatcher.group().substring(4, headerMatcher.group().trim().length() - 5).trim();
            headerMatcher.appendReplacement(buffer, "");
        }
        headerMatcher.appendTail(buffer);
        markup = buffer.toString();
        if (trailer.startsWith("Cities") | trailer.startsWith("Town") | trailer.startsWith("Village") |
                trailer.startsWith("Other destinations") | trailer.startsWith("Destinations") | trailer.contains("and cities") |
                trailer.startsWith("Orientation")| trailer.startsWith("Islands")) {
            return new WikiSection("Wayfarer Places", parseCityItems(markup));
        }

        String markupTemplates = (trailer.equals("See")) | (trailer.equals("Do")) | (trailer.equals("Buy")) |
                (trailer.equals("Eat")) | (trailer.equals("Drink"))
                ? toTemplates(markup, trailer) : markup;
        return new WikiSection(sectionTitle, parseTextItems(markupTemplates, trailer, sectionTitle));
    }

    /**
     * HTML comments and file links are removed first, then the lines are read in two passes. Each
     * line with marker or listing templates yields one place item per template and is dropped;
     * each remaining line yields at most one pin, from its first [[...]] link. A marker with
     * name=[[Lyon]] reaches buildPlaceItem as "[[Lyon", because extractParamValue drops the
     * closing brackets. The title clean-up below turns it into "Lyon" and drops any "#section"
     * anchor.
     */
    List<WikivoyageTextItem> parseCityItems(String content) {
        List<WikivoyageTextItem> cityItems = new ArrayList<>();
        content = content.replaceAll("(?s)<!.*?-->", "");
        com.google.re2j.Matcher nestedFileMatcher = nestedFileLinks.matcher(content);
        while (nestedFileMatcher.find()) {
            // Matching continues on the string the matcher was created with, while each found
            // link's text is removed from content.
            content = StringUtils.replace(content, nestedFileMatcher.group(), "");
        }
        List<String> lines = new ArrayList<>(StringUtils.split(content, '\n'));
        Iterator<String> it = lines.iterator();
        while (it.hasNext()) {
            boolean found = false;
            String line = it.next();
            com.google.re2j.Matcher markerMatcher = markerTemplates.matcher(line);
            while (markerMatcher.find()) {
                WikivoyageTextItem item = buildPlaceItem(markerMatcher.group(), "", "");
                item.setTitle(item.getTitle().toString().replaceAll("]].*", "").
                        replace("[", "").replace("]", "").replaceAll("#.*", ""));
                cityItems.add(item);
                found = true;
            }
            if (found) {
                it.remove();
            }
        }
        for (String line : lines) {
            com.google.re2j.Matcher reMatcher = pinLinks.matcher(line);
            if (reMatcher.find()) {
                String name;
                // The name starts two characters after the first '[' and ends at the first '|' or
                // just before the closing "]]", so "* [[Lyon|the city]]" gives "Lyon".
                int pos = reMatcher.group().indexOf('[');
                if (reMatcher.group().contains("|")) {
                    name = reMatcher.group().substring(pos + 2, reMatcher.group().indexOf('|'));
                } else {
                    name = reMatcher.group().substring(pos + 2, reMatcher.group().length() - 2);
                }
                cityItems.add(new WikivoyagePin(name.replaceAll("#.*", "")));
            }
        }
        return cityItems;
    }

    /**
     * Expects a regionlist template whose links toHtmlLinks already turned into "<a
     * href=Target>Label</a>", so no link pipe splits a parameter. First, every link is counted by
     * the part of its target before any '/', and startSection is the first key after
     * GeoUtils.sortByValue. Then, for each region index 1 to 39, the links of regionNname become
     * regions. regionNitems links, and description links whose root equals startSection, are used
     * only when the name had none. Each region carries its description with the first letter
     * capitalised.
     */
    List<WikiRegion> parseRegions(String markup) {
        List<String> list = splitTemplateParams(markup);
        List<WikiRegion> regions = new ArrayList<>();
        String index;
        String startSection;
        Map<String, Integer> linkStartSection = new LinkedHashMap<>();
        Matcher m = hrefPattern.matcher(markup);
        while (m.find()) {
            startSection = m.group().split(">")[0].replaceAll("/.*", "");
            if (linkStartSection.containsKey(startSection)) {
                linkStartSection.put(startSection, linkStartSection.get(startSection) + 1);
            } else {
                linkStartSection.put(startSection, 1);
            }
        }
        linkStartSection = GeoUtils.sortByValue(linkStartSection);
        startSection = linkStartSection.isEmpty() ? "" : linkStartSection.keySet().iterator().next();
        for (int i = 1; i < 40; i++) {
            Map<String, String> map = new LinkedHashMap<>();
            String content = "";
            boolean hasLinks = false;
            for (String line : list) {
                index = String.valueOf(i);
                // Keys are compared untrimmed, so "region1name =" with a space before '=' never
                // matches. hasLinks only reflects name parameters that came earlier in the list.
                String key = line.split("=")[0];
                if (key.equals("region" + index + "name")) {
                    Matcher matcher = hrefPattern.matcher(extractParamValue(line));
                    while (matcher.find()) {
                        String[] split = matcher.group().split(">");
                        map.put(split[0], split[1]);
                        hasLinks = true;
                    }
                } else if (key.equals("region" + index + "items")) {
                    if (!hasLinks) {
                        Matcher matcher = hrefPattern.matcher(extractParamValue(line));
                        while (matcher.find()) {
                            String[] split = matcher.group().split(">");
                            map.put(split[0], split[1]);
                        }
                    }
                } else if (key.equals("region" + index + "description")) {
                    content = stripTemplates(extractParamValue(line));
                    if (!content.isEmpty()) {
                        content = content.substring(0, 1).toUpperCase() + content.substring(1);
                    }
                    if (!hasLinks) {
                        Matcher matcher = hrefPattern.matcher(extractParamValue(line));
                        while (matcher.find()) {
                            String[] split = matcher.group().split(">");
                            if (split[0].replaceAll("/.*", "").equals(startSection)) {
                                map.put(split[0], split[1]);
                            }
                        }
                    }
                }

            }
            // The map is keyed by target, so a repeated target keeps its first position and its
            // last label. Every link of a region shares that region's description.
            for (Map.Entry element : map.entrySet()) {
                regions.add(new WikiRegion((String) element.getValue(), content, (String) element.getKey()));
            }
        }
        return regions;
    }

    /**
     * A cautionbox is titled "Note" unless boldtext= is given, and its content is the last
     * parameter other than boldtext and lastedit. An infobox takes a positional title and content
     * and needs at least three parameters. A warningbox takes its second parameter under
     * "WARNING". Any other name gives an empty box with color 0.
     */
    WikiBox parseInfoBox(String markup) {
        int color = 0; // 0 for info boxes, 1 for caution boxes, 2 for warning boxes
        String title = "";
        String content = "";
        List<String> list = splitTemplateParams(markup);
        String command = list.get(0);

        switch (command) {
            case "cautionbox":
                title = "Note";
                color = 1;
                for (int i = 1; i < list.size(); i++) {
                    String subCommand = list.get(i);
                    if (subCommand.startsWith("boldtext")) {
                        title = extractParamValue(subCommand);
                    } else if (!subCommand.startsWith("lastedit")) {
                        content = stripTemplates(subCommand);
                    }
                }
                break;
            case "infobox":
                if (list.size() > 2) {
                    title = list.get(1);
                    content = stripTemplates(list.get(2));
                }
                break;
            case "warningbox":
                if (list.size() > 1) {
                    title = "WARNING";
                    content = stripTemplates(list.get(1));
                    color = 2;
                }
                break;
        }
        return new WikiBox(title, content, color);
    }

    /**
     * Parameters with an empty value are skipped; each other parameter is recognised by the prefix
     * of its key. Coordinates must match numericValue in full. A value outside ±90 or ±180, or one
     * that does not match, leaves 0, so lat "48.85" is kept and "95" gives 0. The url value is
     * stored in image. title becomes the place type through PlaceTypeMapper, and trailer is passed
     * through. An item without a name comes back as a WikivoyageText of the pin's description.
     */
    WikivoyageTextItem buildPlaceItem(String markup, String title, String trailer) {
        double lat = 0;
        double lng = 0;
        String name = "";
        String content = "";
        String data = "";
        String alt = "";
        String hours = "";
        String price = "";
        String image = "";
        String phone = "";
        String email = "";
        String tollFree = "";
        String address = "";
        String directions = "";
        String wikipediaArticle = "";
        List<String> list = splitTemplateParams(markup);

        for (String line : list) {
            if (!extractParamValue(line).isEmpty()) {
                if (line.startsWith("lat")) {
                    com.google.re2j.Matcher lReMatcher = numericValue.matcher(extractParamValue(line));
                    if (lReMatcher.find()) {
                        boolean removeLat = false;
                        lat = Double.valueOf(lReMatcher.group());
                        if (lat > 90 | lat < -90) {
                            removeLat = true;
                        }
                        lat = removeLat ? 0 : lat;
                    }
                } else if (line.startsWith("long")) {
                    com.google.re2j.Matcher lReMatcher = numericValue.matcher(extractParamValue(line));
                    if (lReMatcher.find()) {
                        boolean removeLat = false;
                        lng = Double.valueOf(lReMatcher.group());
                        if (lng > 180 | lng < -180) {
                            removeLat = true;
                        }
                        lng = removeLat ? 0 : lng;
                    }
                } else if (line.startsWith("name")) {
                    // Tags are stripped from the name, which removes the <b> wrapper added by
                    // toTemplates.
                    name = extractParamValue(line).replaceAll("<.*?>", "");
                } else if (line.startsWith("alt")) {
                    alt = extractParamValue(line);
                } else if (line.startsWith("content")) {
                    content = stripTemplates(extractParamValue(line));
                } else if (line.startsWith("hours")) {
                    hours = extractParamValue(line);
                } else if (line.startsWith("price")) {
                    price = extractParamValue(line);
                } else if (line.startsWith("wikidata")) {
                    data = extractParamValue(line);
                } else if (line.startsWith("url")) {
                    image = extractParamValue(line);
                } else if (line.startsWith("email")) {
                    email = extractParamValue(line);
                } else if (line.startsWith("phone")) {
                    phone = extractParamValue(line);
                } else if (line.startsWith("tollfree")) {
                    tollFree = extractParamValue(line);
                } else if (line.startsWith("address")) {
                    address = extractParamValue(line);
                } else if (line.startsWith("directions")) {
                    directions = extractParamValue(line);
                } else if (line.startsWith("wikipedia")) {
                    wikipediaArticle = extractParamValue(line);
                }
            }
        }
        PlaceTypeMapper mapper = new PlaceTypeMapper();
        WikivoyagePin pin = new WikivoyagePin(name, content, lat, lng, data, alt, mapper.typeFromLabel(title), trailer, hours,
                price, image, phone, email, tollFree, address, directions, wikipediaArticle);
        return name.isEmpty() ? new WikivoyageText(pin.getDescription().toString()) : pin;
    }

    /**
     * Rows are the text between "|-" markers, and what remains is searched for '!' header chunks,
     * each put at the front. Each row is split into cells, and a cell with pipes reads colspan and
     * rowspan from its attribute part and takes the text after it. For "! A !! B" and "| 1 || 2",
     * the cells are A and B as headers, then 1 and 2, giving two columns and two rows.
     */
    WikivoyageTable parseTable(String markup) {
        List<WikivoyageTableContent> tData = new ArrayList<>();
        List<String> cList = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        Matcher m = tableRows.matcher(markup);
        // build table rows
        while (m.find()) {
            cList.add(m.group().trim());
            m.appendReplacement(buffer, "");
        }
        m.appendTail(buffer);
        markup = buffer.toString();

        // put header rows marked with ! in front
        if (markup.contains("!")) {
            m = tableHeaders.matcher(markup);
            while (m.find()) {
                // Each header chunk goes to index 0, so several chunks end up in reverse order.
                cList.add(0, m.group().trim());
            }
        }
        int maxRowContents = 0;
        for (String element : cList) {
            // split before ||, !!, and before | or ! at the start of a line
            String[] columns = element.split("(?=(\\|\\|)|(\n\\|)|(\n!)|(!!))");
            if (columns.length > maxRowContents) {
                maxRowContents = columns.length;
            }
            for (String s : columns) {
                int colSpan = 1;
                int rowSpan = 1;
                boolean specialHeader = s.trim().startsWith("!") | s.trim().startsWith("!!");
                // "| colspan=2 | X" splits into "", " colspan=2 " and " X": three parts, so
                // attributes come from the second and the text from the third. A header "!
                // colspan=2 | X" splits into two parts, so attributes come from the first.
                if (s.contains("|")) {
                    String[] sSplit = s.split("\\|");
                    if (sSplit.length > 2) {
                        List<String> sList = StringUtils.split(sSplit[1], ' ');
                        for (String tempSpan : sList) {
                            if (tempSpan.startsWith("colspan")) {
                                // Quotes are removed so colspan="2" also parses.
                                colSpan = Integer.parseInt(extractParamValue(tempSpan).replace("\"", ""));
                            } else if (tempSpan.startsWith("rowspan")) {
                                rowSpan = Integer.parseInt(extractParamValue(tempSpan).replace("\"", ""));
                            }
                        }
                        tData.add(new WikivoyageTableContent(sSplit[2].replace("!", "").trim(), specialHeader, colSpan, rowSpan));
                    } else if (sSplit.length == 2) {
                        List<String> sList = StringUtils.split(sSplit[0], ' ');
                        for (String tempSpan : sList) {
                            if (tempSpan.startsWith("colspan")) {
                                colSpan = Integer.parseInt(extractParamValue(tempSpan).replace("\"", ""));
                            } else if (tempSpan.startsWith("rowspan")) {
                                rowSpan = Integer.parseInt(extractParamValue(tempSpan).replace("\"", ""));
                            }
                        }
                        tData.add(new WikivoyageTableContent(sSplit[1].replace("!", "").trim(), specialHeader, colSpan, rowSpan));
                    } else {
                        tData.add(new WikivoyageTableContent("", specialHeader));
                    }
                } else {
                    tData.add(new WikivoyageTableContent(s.replace("!", "").trim(), specialHeader));
                }
            }
        }
        // The column count is the widest row's cell count, ignoring spans, and header chunks count
        // as rows.
        return new WikivoyageTable(tData, maxRowContents, cList.size());
    }

    /**
     * Returns the text of the first IsPartOf template, in any case, with its braces and name
     * removed. "{{IsPartOf|Lyon}}" gives "Lyon"; with no such template the result is "".
     */
    String extractPartOf(String markup) {
        com.google.re2j.Matcher partOfMatcher = isPartOfTemplate.matcher(markup);
        if (partOfMatcher.find()) {
            return partOfMatcher.group().replaceAll("(?i)\\{\\{isPartOf\\|", "").replace("}}", "");
        }
        return "";
    }

    /**
     * Replaces each table that holds listing templates with just those templates joined; a table
     * without any gets no replacement and stays unchanged.
     */
    String flattenTables(String markup) {
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher tableMatcher = tables.matcher(markup);
        while (tableMatcher.find()) {
            List<String> tables = findActivityTemplates(tableMatcher.group());
            if (tables.size() > 0) {
                StringBuilder tableBuilder = new StringBuilder();
                for (String table : tables) {
                    tableBuilder.append(table);
                }
                tableMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(tableBuilder.toString()));
            }
        }
        tableMatcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Removes each template, nested up to two levels, with its trailing whitespace, then tidies
     * the rest with cleanText.
     */
    String stripTemplates(String markup) {
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher templateMatcher = templates.matcher(markup);
        while (templateMatcher.find()) {
            templateMatcher.appendReplacement(buffer, "");
        }
        templateMatcher.appendTail(buffer);
        return cleanText(buffer.toString()).trim();
    }

    /**
     * Steps run in a fixed order. Comments, the first pagebanner and every table containing a
     * file, image or media link are removed. External links then become anchors and leftover
     * single-bracket text is deleted. Next, nested file links and ref, gallery and map tags are
     * removed, and internal links become anchors last. Targets are written unquoted, which
     * hrefPattern relies on.
     */
    String toHtmlLinks(String markup) {

        // remove comments
        markup = markup.replaceAll("(?s)<!.*?-->", "");

        // remove pagebanner
        markup = markup.replaceFirst("(?i)\\{\\{pagebanner.*?\\}\\}\\n*", "");

        // remove tables with file links
        StringBuffer buffer = new StringBuffer();
        com.google.re2j.Matcher tableMatcher = tables.matcher(markup);
        while (tableMatcher.find()) {
            com.google.re2j.Matcher fileMatcher = fileLinks.matcher(tableMatcher.group());
            if (fileMatcher.find()) {
                tableMatcher.appendReplacement(buffer, "");
            }
        }
        tableMatcher.appendTail(buffer);
        markup = buffer.toString();

        // convert external links
        buffer = new StringBuffer();
        com.google.re2j.Matcher eReMatcher = externalLinks.matcher(markup);

        // A bracketed http address followed by a label becomes an anchor whose text is the label
        // plus an arrow; without a label, the arrow alone is the link text.
        while (eReMatcher.find()) {
            String content = eReMatcher.group().substring(1, eReMatcher.group().length() - 1);
            int spaceIndex = content.indexOf(" ");
            String hText;
            if (spaceIndex == -1) {
                hText = "<a href=" + content + ">↗</a>";
            } else {
                hText = "<a href=" + content.substring(0, spaceIndex) + ">" + content.substring(spaceIndex + 1) + "↗</a>";
            }
            eReMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(hText));
        }
        eReMatcher.appendTail(buffer);
        markup = buffer.toString();
        // Runs after the external pass, so those links are already anchors; the lookarounds skip
        // doubled brackets, so [[...]] links survive.
        markup = markup.replaceAll("(?<!\\[)\\[{1}(?!\\[).*?(?<!\\])\\]{1}", ""); // delete incomplete links
        buffer = new StringBuffer();
        // File links are removed before the internal pass, which would otherwise turn them into
        // anchors.
        com.google.re2j.Matcher nestedMatcher = nestedFileLinks.matcher(markup);
        while (nestedMatcher.find()) {
            nestedMatcher.appendReplacement(buffer, "");
        }
        nestedMatcher.appendTail(buffer);
        markup = buffer.toString();

        // remove ref, gallery and map tags
        buffer = new StringBuffer();
        com.google.re2j.Matcher refMatcher = refTags.matcher(markup);
        while (refMatcher.find()) {
            refMatcher.appendReplacement(buffer, "");
        }
        refMatcher.appendTail(buffer);
        markup = buffer.toString();

        // convert internal links
        buffer = new StringBuffer();
        com.google.re2j.Matcher iReMatcher = internalLinks.matcher(markup);
        while (iReMatcher.find()) {
            // "[[New York|the city]]" becomes "<a href=New_York>the city</a>", and "[[New York]]"
            // becomes "<a href=New_York>New York</a>"; spaces in the target become underscores.
            String content = iReMatcher.group().substring(2, iReMatcher.group().length() - 2);
            int pipeIndex = content.indexOf("|");
            String hText;
            if (pipeIndex != -1) {
                hText = "<a href=" + content.substring(0, pipeIndex).replace(" ", "_")
                        + ">" + content.substring(pipeIndex + 1) + "</a>";
            } else {
                hText = "<a href=" + content.replace(" ", "_") + ">" + content + "</a>";
            }
            iReMatcher.appendReplacement(buffer, StringUtils.escapeReplacement(hText));
        }
        iReMatcher.appendTail(buffer);
        markup = buffer.toString();
        markup = markup.replace("\\$", "$");
        return markup;
    }

    // the 0th element in a list is the template name
    public List<String> splitTemplateParams(String markup) {
        // The trimmed text must begin with "{{", end with "}}" and be at least four characters
        // long, since two characters are cut from each end. Splitting on '|' ignores nesting, so a
        // pipe inside an inner template or link splits too. Empty pieces are skipped without being
        // counted. Only the first kept piece has its first letter lowercased, so "{{See|name=A}}"
        // gives "see" and "name=A".
        markup = markup.replaceAll("<br>", "").trim(); // trim and remove html line breaks

        List<String> list = StringUtils.split(markup.substring(2, markup.length() - 2), '|');
        List<String> params = new ArrayList<>();
        int counter = 0;
        for (String element : list) {
            if (element.length() < 1) {
                continue;
            }
            if (counter == 0) {
                params.add((element.substring(0, 1).toLowerCase() + element.substring(1)).trim());
            } else {
                params.add(element.trim());
            }
            counter++;
        }
        return params;
    }
}
