/*
 * Sorts OSGi service references ascending by an integer read from their "order" property,
 * comparing the parsed numbers through Guava's natural ordering.
 */
package com.talvolor.osgi;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import org.apache.commons.lang.StringUtils;
import org.osgi.framework.ServiceReference;

public class ServiceReferenceOrderings {

    // References without a numeric "order" property sort last.
    public static Ordering<ServiceReference<?>> REFS_BY_ORDER =
            Ordering.natural().onResultOf(
                    new Function<ServiceReference<?>, Integer>() {
                        @Override
                        public Integer apply(ServiceReference<?> from) {
                            final Object orderProperty = from.getProperty("order");
                            // isNumeric accepts only digits, so values like "-5" or "5.0" count as
                            // missing; "3" sorts before "10" because comparison is numeric, not
                            // textual.
                            if (orderProperty != null && orderProperty instanceof String && StringUtils.isNumeric((String)orderProperty)) {
                                try {
                                    return Integer.parseInt((String)orderProperty);
                                } catch (NumberFormatException e) {
                                    // empty or out of int range
                                }
                            }
                            // Falling back to the largest int ties these references with each
                            // other and with an explicit "2147483647".
                            return Integer.MAX_VALUE;
                        }
                    }
            );
}
