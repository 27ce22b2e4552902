/*
 * Checks SimilarityCalculator: a name equal apart from case and accents scores 1, and an unrelated
 * name scores below 0.5. With custom stop word "Musée" plus built-in ones, only "louvre" is
 * compared. partialSimilarity uses a 0–100 scale and gives 100 when the shorter first name lies
 * inside the longer second one.
 */
package similarity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class SimilarityCalculatorTest {

    private final SimilarityCalculator calculator = new SimilarityCalculator();

    @Test
    public void ranksTheSameNameAboveAnotherName() {
        float same = calculator.similarity("Café de Flore", "cafe de flore");
        float other = calculator.similarity("Café de Flore", "Eiffel Tower");

        assertEquals(1f, same, 1e-6f);
        assertTrue(other < 0.5f);
    }

    @Test
    public void ignoresBuiltInAndCustomStopWords() {
        assertEquals(1f, calculator.similarityWithStopWords(
                "Musée du Louvre", "louvre", Collections.singletonList("Musée")), 1e-6f);
    }

    @Test
    public void partialMatchScoresAPartOfTheLongerName() {
        assertEquals(100f, calculator.partialSimilarity("Louvre", "Musee du Louvre"), 1e-6f);
        // The first name longer than the second gives 0 without scoring.
        assertEquals(0f, calculator.partialSimilarity("Musee du Louvre", "Louvre"), 1e-6f);
    }
}
