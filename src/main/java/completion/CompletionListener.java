/*
 * Owns a TaskCompletionSource whose Task completes, with success or an exception, when the tracked
 * operation ends.
 */
package completion;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class CompletionListener {

    public final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
}
