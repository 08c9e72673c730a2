/*
 * Carries no state; tests compare its instances only by identity.
 */
package app;

public final class AppEvent {}
