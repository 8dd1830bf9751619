/*
 * Functional-style supplier whose supply call may throw the checked exception E.
 */
package caltanor.property;

public interface ExceptionalSupplier<T, E extends Exception> {
    T supply() throws E;
}
