/*
 * Single-value enum used as a context argument that carries no data.
 */
package context;

public enum EmptyContext {
    INSTANCE
}
