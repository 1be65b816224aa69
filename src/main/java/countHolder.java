/**
 * Mutable box holding one named sequence's current value, updated in place.
 */
public class countHolder {

    public long counter = 0;
}
