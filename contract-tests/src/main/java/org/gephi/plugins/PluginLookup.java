package org.gephi.plugins;

import java.net.URISyntaxException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.Collection;
import java.util.stream.Collectors;

import org.openide.util.Lookup;

/**
 * Narrows the plugin lookup to the implementation under test.
 */
public final class PluginLookup {

    /**
     * When set, lookups only return the services coming from the jar with this
     * file name. Left undefined or empty, everything is returned.
     */
    public static final String JAR_PROPERTY = "gephi.plugins.tests.jar";

    private PluginLookup() {
    }

    /**
     * Same as <code>Lookup.getDefault().lookupAll(service)</code> but only
     * returns the implementations loaded from the implementation under test.
     */
    public static <T> Collection<? extends T> lookupAll(Class<T> service) {
        // Instances from every jar are looked up first and only then filtered out.
        Collection<? extends T> all = Lookup.getDefault().lookupAll(service);
        String jar = System.getProperty(JAR_PROPERTY);
        if (jar == null || jar.isEmpty()) {
            return all;
        }
        // Only the file name is compared, so jars with the same name in different folders all
        // match.
        return all.stream()
                .filter(impl -> isLoadedFrom(impl.getClass(), jar))
                .collect(Collectors.toList());
    }

    private static boolean isLoadedFrom(Class<?> clazz, String jar) {
        CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
        // A class with no code source or no location never counts as coming from the jar.
        if (codeSource == null || codeSource.getLocation() == null) {
            return false;
        }
        try {
            // A location that isn't a usable file URI, or has no file name, makes the class not
            // match.
            Path fileName = Paths.get(codeSource.getLocation().toURI()).getFileName();
            return fileName != null && fileName.toString().equals(jar);
        } catch (URISyntaxException | IllegalArgumentException | FileSystemNotFoundException e) {
            return false;
        }
    }
}
