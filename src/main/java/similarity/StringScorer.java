/*
 * A Scorer over strings that restates compare with String parameters.
 */
package similarity;

public interface StringScorer extends Scorer<String> {

  float compare(String s1, String s2);
}
