package similarity;

/**
 * Static access to the name similarity of SimilarityCalculator.
 */
public final class StringSimilarity {

    private StringSimilarity() {
    }

    public static float similarity(String name1, String name2) {
        return new SimilarityCalculator().similarity(name1, name2);
    }
}
