/*
 * Immutable holder of a single int key, set once at construction.
 */
package events;

public class EventKey {
    public final int key;
    public EventKey(int key){
        this.key = key;
    }
}
