/*
 * Starts an embedded Apache Felix framework that stores its data in a temporary folder, then
 * registers five Runnable services that differ in their "order" property. It checks how
 * ServiceReferenceOrderings.REFS_BY_ORDER sorts their references. "2" and "10" must come first, in
 * numeric order, while the missing, negative and Integer orders only need to appear somewhere in
 * the list.
 */
package com.talvolor.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

public class ServiceReferenceOrderingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void refsByOrderSortsNumericOrdersFirst() throws Exception {
        Framework framework = new FrameworkFactory().newFramework(
                Collections.singletonMap(Constants.FRAMEWORK_STORAGE, folder.getRoot().getPath()));
        framework.start();
        try {
            BundleContext context = framework.getBundleContext();
            // A null entry registers a service with no order property at all, and 1 is an Integer
            // rather than a String.
            for (Object order : new Object[] {"10", "2", null, "-1", 1}) {
                Hashtable<String, Object> properties = new Hashtable<String, Object>();
                if (order != null) {
                    properties.put("order", order);
                }
                context.registerService(Runnable.class, () -> { }, properties);
            }
            List<Object> orders = new ArrayList<Object>();
            for (ServiceReference<?> reference : ServiceReferenceOrderings.REFS_BY_ORDER.sortedCopy(
                    Arrays.asList(context.getServiceReferences(Runnable.class.getName(), null)))) {
                orders.add(reference.getProperty("order"));
            }
            // Comparing as strings would put "10" before "2", so this asserts numeric order.
            assertEquals(Arrays.asList("2", "10"), orders.subList(0, 2));
            assertTrue(orders.containsAll(Arrays.asList(null, "-1", 1)));
        } finally {
            // Stopping in finally shuts the framework down even when an assertion fails, and
            // waitForStop waits at most 10000 milliseconds.
            framework.stop();
            framework.waitForStop(10000);
        }
    }
}
