package org.gephi.plugins;

import org.junit.AssumptionViolatedException;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Turns the failure of a test marked {@link Advisory} into a skipped test with a warning: it is
 * advice to the plugin's author, and must not fail the plugin's build. Assumption failures pass
 * through unchanged, and tests that aren't marked run untouched.
 */
public class AdvisoryRule implements TestRule {

    @Override
    public Statement apply(Statement base, Description description) {
        if (description.getAnnotation(Advisory.class) == null) {
            return base;
        }
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } catch (AssertionError e) {
                    System.err.println("WARNING: " + description.getDisplayName() + ": " + e.getMessage());
                    throw new AssumptionViolatedException(e.getMessage(), e);
                }
            }
        };
    }
}
