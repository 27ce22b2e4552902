/*
 * A Scorer over lists, so a lambda comparing two lists fits it.
 */
package similarity;

import java.util.List;

public interface ListScorer<T> extends Scorer<List<T>> {}
