/*
 * Bundles what a finished operation needs: the handler to notify, the path that was written and
 * the target reference. The nested Handler receives the error, whether the operation committed,
 * and the result data.
 */
package core;

import app.dispatch.OperationError;
import app.dispatch.ResultData;
import app.dispatch.TargetReference;

public final class CompletionEvent {

    public final Handler handler;
    public final NodePath path;
    public final TargetReference target;

    public CompletionEvent(Handler handler, NodePath path, TargetReference target) {
        this.handler = handler;
        this.path = path;
        this.target = target;
    }

    public interface Handler {

        void onComplete(OperationError error, boolean committed, ResultData data);
    }
}
