/*
 * Empty type stored among an AppInstance's components under its own class.
 */
package auth;

public final class AuthComponent {}
