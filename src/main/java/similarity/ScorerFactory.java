/*
 * Builds string scorers that split both inputs with one tokenizer and compare the token lists with
 * a list scorer. defaultScorer combines a Monge-Elkan metric over Smith-Waterman-Gotoh with
 * whitespace tokenizing, built through ScorerBuilders.
 */
package similarity;

import java.util.List;

import org.simmetrics.metrics.MongeElkan;
import org.simmetrics.metrics.SmithWatermanGotoh;
import org.simmetrics.tokenizers.Tokenizer;
import org.simmetrics.tokenizers.Tokenizers;

final class ScorerFactory {

  static final class MappedScorer implements StringScorer {

    private final Tokenizer normalizer;
    private final Scorer<List<String>> scorer;

    MappedScorer(Scorer<List<String>> scorer1, Tokenizer normalizer1) {
      scorer = scorer1;
      normalizer = normalizer1;
    }

    @Override
    public float compare(String s, String s1) {
      // Both strings go through the same tokenizer, so the token lists are split the same way.
      return scorer.compare(normalizer.tokenizeToList(s), normalizer.tokenizeToList(s1));
    }

    @Override
    public String toString() {
      return scorer + " [" + normalizer + "]";
    }
  }

  public static StringScorer create(Scorer<List<String>> scorer, Tokenizer step) {
    return new MappedScorer(scorer, step);
  }

  static StringScorer defaultScorer() {
    // The method reference turns MongeElkan's compare into a ListScorer.
    ListScorer<String> listScorer = new MongeElkan(new SmithWatermanGotoh())::compare;
    return ScorerBuilders.builder(listScorer).withStep(Tokenizers.whitespace()).build();
  }
}
