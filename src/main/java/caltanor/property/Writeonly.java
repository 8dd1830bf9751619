/*
 * Accepts a new value of type T; set also returns a T.
 */
package caltanor.property;

public interface Writeonly<T> {
    public T set(T v);
}
