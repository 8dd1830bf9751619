/*
 * Exposes a value of type T through a single getter.
 */
package caltanor.property;

public interface Readonly<T> {
    public T get();
}
