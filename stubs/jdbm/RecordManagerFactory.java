/*
 * Stand-in for JDBM's RecordManagerFactory: opens the stand-in store kept under the given name.
 */
package jdbm;

import java.io.IOException;

public class RecordManagerFactory {

    public static RecordManager createRecordManager(String name) throws IOException {
        return new RecordManager(name);
    }
}
