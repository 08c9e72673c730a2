/*
 * Runnable with no added methods, so any lambda that fits Runnable also fits it.
 */
package connection;

public interface DelayedTask extends Runnable {
}
