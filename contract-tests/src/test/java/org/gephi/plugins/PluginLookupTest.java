/*
 * Checks that PluginLookup.lookupAll returns every registered StatisticsBuilder while the jar
 * property is unset, and none once it names a jar without builders. The saved property value is
 * put back afterwards so later tests see it unchanged.
 */
package org.gephi.plugins;

import java.util.Set;
import java.util.stream.Collectors;

import org.gephi.statistics.spi.StatisticsBuilder;
import org.junit.Assert;
import org.junit.Test;

public class PluginLookupTest {

    /**
     * Unset, every registered builder comes back; set to a jar that holds none, none does.
     */
    @Test
    public void testLookupAllNarrowsToTheNamedJar() {
        // System properties are shared by the whole JVM. A null here means the property was unset,
        // so the finally block clears it rather than passing null to setProperty, which rejects
        // null.
        String jar = System.getProperty(PluginLookup.JAR_PROPERTY);
        try {
            System.clearProperty(PluginLookup.JAR_PROPERTY);
            Assert.assertEquals(Set.of(StatisticsContractTestTest.SameInstanceBuilder.class,
                    StatisticsContractTestTest.FaultyBuilder.class, StatisticsContractTestTest.DynamicBuilder.class),
                    PluginLookup.lookupAll(StatisticsBuilder.class).stream()
                            .map(Object::getClass).collect(Collectors.toSet()));

            System.setProperty(PluginLookup.JAR_PROPERTY, "no-such-plugin.jar");
            Assert.assertTrue(PluginLookup.lookupAll(StatisticsBuilder.class).isEmpty());
        } finally {
            if (jar == null) {
                System.clearProperty(PluginLookup.JAR_PROPERTY);
            } else {
                System.setProperty(PluginLookup.JAR_PROPERTY, jar);
            }
        }
    }
}
