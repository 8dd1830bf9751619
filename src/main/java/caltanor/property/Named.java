/*
 * Exposes a String name for an implementing object.
 */
package caltanor.property;

public interface Named<T> {
    public String name();
}
