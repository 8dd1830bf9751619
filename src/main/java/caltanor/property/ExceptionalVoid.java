/*
 * Runnable-like action with no result whose apply may throw checked exception E.
 */
package caltanor.property;

public interface ExceptionalVoid<E extends Exception> {
    void apply() throws E;
}
