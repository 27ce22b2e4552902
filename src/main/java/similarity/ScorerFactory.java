package similarity;

import java.util.List;

import yd.b_2;

final class ScorerFactory {

  /**
   * Applies the step to both strings, then scores the two resulting lists with the wrapped list
   * scorer.
   */
  static final class MappedScorer implements StringScorer {

    private final b_2 normalizer;
    private final Scorer<List<String>> scorer;

    MappedScorer(Scorer<List<String>> scorer1, b_2 normalizer1) {
      scorer = scorer1;
      normalizer = normalizer1;
    }

    @Override
    public float compare(String s, String s1) {
      return scorer.compare(normalizer.a(s), normalizer.a(s1));
    }

    @Override
    public String toString() {
      return scorer + " [" + normalizer + "]";
    }
  }

  public static StringScorer create(Scorer<List<String>> scorer, b_2 step) {
    return new MappedScorer(scorer, step);
  }

  /**
   * SimilarityCalculator uses this scorer. It is built with exactly one step, so that step is the
   * one applied.
   */
  static StringScorer defaultScorer() {
    xd.c_2 listScorer = new xd.c_2(new xd.a_2());
    return ScorerBuilders.builder(listScorer).withStep(yd.c_2.a()).build();
  }
}
