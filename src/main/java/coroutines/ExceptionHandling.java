/*
 * Hands an error to the current thread's uncaught-exception handler, or to the thread's group when
 * no handler is set, instead of throwing it.
 */
package coroutines;

import context.EmptyContext;

public final class ExceptionHandling {

    public static void handle(Throwable error, EmptyContext context) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
