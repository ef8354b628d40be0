/*
 * Stand-in for JDBM's Tuple: a key and a value, filled by a TupleBrowser.
 */
package jdbm.helper;

public class Tuple<K, V> {
    private K key;
    private V value;

    public Tuple() {
    }

    public Tuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }
}
