/*
 * Empty type whose instances are passed along and compared by identity.
 */
package auth;

public final class AuthItem {}
