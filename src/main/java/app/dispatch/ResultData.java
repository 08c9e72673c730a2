/*
 * Empty payload type that completion handlers receive on success.
 */
package app.dispatch;

public final class ResultData {}
