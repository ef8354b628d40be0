/*
 * Stand-in for JDBM's LeadingValueCompressionProvider: a marker kept with a BTree; the stand-in
 * store does not compress keys.
 */
package jdbm.helper.compression;

import java.io.Serializable;

public class LeadingValueCompressionProvider implements Serializable {

    public static final LeadingValueCompressionProvider STRING = new LeadingValueCompressionProvider();
}
