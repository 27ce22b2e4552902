/*
 * Scores how alike two names are. similarity normalizes both names and uses the default scorer.
 * similarityWithStopWords first drops common English, German, Spanish and French filler words plus
 * words the caller supplies. partialSimilarity ignores spaces and uses fuzzy partial-ratio
 * matching.
 */
package similarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.xdrop.fuzzywuzzy.FuzzySearch;
import util.StringUtils;

public class SimilarityCalculator {

  private final StringScorer scorer = ScorerFactory.defaultScorer();

  /**
   * Matched against whole tokens with exact case; "in" appears twice, which does not change the
   * contains check.
   */
  private final ArrayList<String> stopWords =
      new ArrayList<>(
          Arrays.asList(
              "and",
              "at",
              "by",
              "for",
              "in",
              "of",
              "on",
              "to",
              "the",
              "und",
              "der",
              "die",
              "das",
              "für",
              "zu",
              "bei",
              "in",
              "auf",
              "des",
              "y",
              "de",
              "la",
              "el",
              "a",
              "por",
              "et",
              "le",
              "du",
              "pour"));

  private String removeStopWords(String input, List<String> stopWords) {
    // Hyphens become spaces before splitting. Example: "hotel-de-la-paix" gives hotel, de, la,
    // paix, which becomes "hotel paix".
    List<String> stringList = StringUtils.split(input.replace("-", " "), ' ');
    StringBuilder sb = new StringBuilder();
    for (String item : stringList) {
      if (stopWords.contains(item)) {
        continue;
      }
      sb.append(item);
      sb.append(' ');
    }
    // Trimming removes the trailing space; input made only of stop words gives an empty string.
    return sb.toString().trim();
  }

  public float similarity(String name1, String name2) {
    return score(StringUtils.normalize(name1), StringUtils.normalize(name2));
  }

  public float similarityWithStopWords(
      String originName, String cmpName, List<String> customStopWords) {
    String name1 = StringUtils.normalize(originName);
    // A fresh list per call keeps custom words out of the shared field; they are normalized so
    // they can match the normalized name.
    List<String> stopWords = new ArrayList<>();
    stopWords.addAll(this.stopWords);
    for (String word : customStopWords) {
      stopWords.add(StringUtils.normalize(word));
    }
    // Only originName has been normalized; cmpName is filtered as given.
    return score(removeStopWords(name1, stopWords), removeStopWords(cmpName, stopWords));
  }

  public float partialSimilarity(String originName, String cmpName) {
    String string1 = originName.replace(" ", "");
    String string2 = cmpName.replace(" ", "");
    // Example: "grand hotel" becomes 10 characters and "hotel" 5, so the result is 0. Otherwise
    // partialRatio gives an integer from 0 to 100.
    if (string1.length() > string2.length()) {
      return 0;
    } else {
      return FuzzySearch.partialRatio(string1, string2);
    }
  }

  private float score(String name1, String name2) {
    return scorer.compare(name1, name2);
  }
}
