/*
 * Empty value type that a ResumableTask is resumed with; it is compared by identity.
 */
package coroutines;

public final class CompletionState {}
