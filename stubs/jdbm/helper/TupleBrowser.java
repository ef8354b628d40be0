/*
 * Stand-in for JDBM's TupleBrowser: a cursor between entries; each step fills the tuple and
 * returns false at the end.
 */
package jdbm.helper;

import java.io.IOException;

public abstract class TupleBrowser<K, V> {

    public abstract boolean getNext(Tuple<K, V> tuple) throws IOException;

    public abstract boolean getPrevious(Tuple<K, V> tuple) throws IOException;
}
