/*
 * Single-method contract that scores two values of one type as a float.
 */
package similarity;

public interface Scorer<T> {

  float compare(T t1, T t2);
}
