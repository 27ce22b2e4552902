package util;

/**
 * Two values held together. Gson stores it as {"first": ..., "second": ...}.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
