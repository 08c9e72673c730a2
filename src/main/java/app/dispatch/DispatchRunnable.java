/*
 * Packs many small deferred actions into one Runnable. The type code chosen at construction
 * selects a branch of run, and the two untyped slots first and second carry that branch's
 * arguments, which are cast back when it runs. Branches cover sending or queuing a server request,
 * completing listeners and task sources, routing socket and IPC events, firing queued events,
 * resuming suspended tasks, notifying auth listeners and starting a token refresh. Any type
 * without its own case, such as the 25 set by the executor constructor, drains a SerialExecutor's
 * queue, and toString describes that worker for type 25.
 */
package app.dispatch;

import android.graphics.Typeface;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import app.AppEvent;
import app.AppInstance;

import auth.AuthComponent;

import callbacks.ValueConsumer;

import channels.ChannelSignal;

import checks.Checks;

import com.google.android.gms.internal.firebase_auth_api.k0_2;
import com.google.android.gms.internal.firebase_auth_api.p3_2;
import com.google.android.gms.internal.firebase_auth_api.q0_2;
import com.google.android.gms.internal.firebase_auth_api.s0_2;
import com.google.android.gms.internal.firebase_auth_api.u0_2;
import com.google.android.gms.internal.firebase_auth_api.u1_2;
import com.google.android.gms.internal.firebase_auth_api.ya;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import common.ValuePair;

import completion.CompletionListener;
import completion.ListenerHolder;

import connection.ConnectionState;
import connection.DelayedTask;
import connection.QueuedRequest;
import connection.ServerConnection;

import context.EmptyContext;

import core.CompletionEvent;
import core.NodePath;
import core.PathRegistration;
import core.Repository;
import core.RequestCallback;

import coroutines.CompletionState;
import coroutines.ExceptionHandling;
import coroutines.ResumableTask;
import coroutines.TaskDispatcher;

import events.EventRaiser;

import executors.SerialExecutor;

import ipc.RequestException;

import java.io.EOFException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Level;

import messaging.ClientConnection;
import messaging.ConnectionTask;
import messaging.PendingRequest;

import observers.AuthCallback;
import observers.AuthObserver;

import query.QuerySpec;
import query.QueuedEvent;

import refresh.RefreshFailureListener;
import refresh.TokenRefresher;

import runnables.ListenerRunnable;

import scheduling.ScheduledWork;

import socket.ChannelException;

import subscriptions.ExecutorSubscription;

import support.FontCallbackHolder;

import tokens.TokenResult;

import widget.TextStyleHelper;

import workers.QueueWorker;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run and in toString, and is fixed at construction.
     */
    public final int type;
    /**
     * First argument of the selected branch; for the executor worker it holds the SerialExecutor.
     */
    public Object first;
    /**
     * Second argument; branch 17 and drainQueue overwrite it with the task being run, so it can
     * change after construction.
     */
    public Object second;

    /**
     * Leaves first and second null; both are public and can be set before run.
     */
    public DispatchRunnable(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        // Each case casts the slots to its own types, so a slot that does not match its type code
        // fails with ClassCastException only when run is called.
        switch (type) {
            case 0:
                ValuePair pair = (ValuePair) first;
                Repository repository = (Repository) pair.first;
                NodePath path = (NodePath) pair.second;
                CompletionListener listener = ((ListenerHolder) second).listener;
                ServerConnection serverConnection = repository.connection;
                ArrayList segments = path.segments();
                RequestCallback callback = new RequestCallback(repository, path, listener);
                // A connected session sends the oc request at once; otherwise it is queued with
                // the same callback, and processQueue is called in both cases.
                if (serverConnection.state == ConnectionState.Connected) {
                    serverConnection.sendRequest("oc", segments, null, callback);
                } else {
                    serverConnection.queuedRequests.add(new QueuedRequest("oc", segments, null, callback));
                }
                serverConnection.processQueue();
                break;
            case 1:
                // Rethrows a stored failure: second is the message and first the cause.
                throw new RuntimeException((String) second, (Throwable) first);
            case 2:
                // The list is read under its own lock so the emptiness check and get(0) see the
                // same contents; only the first element is passed on.
                synchronized (((p3_2) first).b.h_3) {
                    if (!((p3_2) first).b.h_3.isEmpty()) {
                        ((k0_2) second).i(((p3_2) first).b.h_3.get(0));
                    }
                }
                break;
            case 3:
                final String key = (String) first;
                s0_2 registry = (s0_2) second;
                // An unknown key does nothing; for a known key g runs only when the entry's i flag
                // is false, and f runs either way.
                u0_2 entry = registry.c.get(key);
                if (entry != null) {
                    if (!entry.i) {
                        registry.g(key);
                    }
                    registry.f(key);
                }
                break;
            case 4:
                u1_2 socketHandler = (u1_2) ((ya) first).c;
                String message = (String) second;
                // The whole branch is skipped while the handler's b flag is set.
                if (!socketHandler.b) {
                    socketHandler.e();
                    // With e set the text goes to b unchanged; otherwise a message of at most six
                    // characters is tried as a number.
                    if (socketHandler.e != null) {
                        socketHandler.b(message);
                    } else {
                        // short numeric messages carry a count instead of text
                        if (message.length() <= 6) {
                            try {
                                // For example "3" calls d(3) and drops the text, "0" or "-2" drops
                                // it without calling d, and "abc" calls d(1) and is still passed
                                // to b; messages longer than six characters also call d(1) and
                                // pass through.
                                int count = Integer.parseInt(message);
                                if (count > 0) {
                                    socketHandler.d(count);
                                }
                                message = null;
                            } catch (NumberFormatException e) {
                                socketHandler.d(1);
                            }
                        } else {
                            socketHandler.d(1);
                        }
                        if (message != null) {
                            socketHandler.b(message);
                        }
                    }
                }
                break;
            case 5:
                u1_2 failedHandler = (u1_2) ((ya) first).c;
                Throwable failure = (ChannelException) second;
                // An EOFException cause is logged without the throwable and any other failure with
                // it; both paths then call the static a on the handler.
                if (failure.getCause() != null && failure.getCause() instanceof EOFException) {
                    failedHandler.v.debug("WebSocket reached EOF.", null);
                } else {
                    failedHandler.v.debug("WebSocket error.", failure);
                }
                u1_2.a(failedHandler);
                break;
            case 6:
                IBinder binder = (IBinder) first;
                ClientConnection boundConnection = (ClientConnection) second;
                // Runs under the connection's lock so the messenger and state change together.
                synchronized (boundConnection) {
                    if (binder == null) {
                        boundConnection.fail("Null service connection");
                    } else {
                        try {
                            boundConnection.messenger = new ya(binder);
                        } catch (RemoteException e) {
                            boundConnection.fail(e.getMessage());
                            return;
                        }
                        // State 2 is set before the ConnectionTask with argument 1 is handed to
                        // the client's executor.
                        boundConnection.state = 2;
                        boundConnection.client.executor.execute(new ConnectionTask(boundConnection, 1));
                    }
                }
                break;
            case 7:
                PendingRequest request = (PendingRequest) first;
                ClientConnection ipcConnection = (ClientConnection) second;
                int msgId = request.requestId;
                synchronized (ipcConnection) {
                    SparseArray pending = ipcConnection.pendingRequests;
                    // Only a request still pending under its id is timed out; if the id is gone,
                    // this branch does nothing.
                    PendingRequest timedOut = (PendingRequest) pending.get(msgId);
                    if (timedOut != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + msgId);

                        // Removed before fail, so the id is already out of the pending map when
                        // the failure is delivered and when checkIdle runs.
                        pending.remove(msgId);
                        timedOut.fail(new RequestException("Timed out waiting for response", null));
                        ipcConnection.checkIdle();
                    }
                }
                break;
            // The pending reference is cleared before the delayed task runs, so during that run
            // the work no longer records it.
            case 8:
                ((ScheduledWork) first).pendingTask = null;
                ((DelayedTask) second).run();
                break;
            // Reports success to the event's handler: no error, true, and first as the result
            // data.
            case 9:
                ((CompletionEvent) second).handler.onComplete(null, true, (ResultData) first);
                break;
            // Registers a new path registration built from the event's path and a query spec for
            // its target.
            case 10:
                ((Repository) first).register(
                        new PathRegistration(((Repository) first), ((CompletionEvent) second).path,
                                QuerySpec.forTarget(((CompletionEvent) second).target)));
                break;
            // Reports failure to the handler: first as the error, false, and no data.
            case 11:
                ((CompletionEvent) second).handler.onComplete((OperationError) first, false, null);
                break;
            case 12:
                TaskCompletionSource completionSource = ((CompletionListener) second).source;
                OperationError error = (OperationError) first;
                // A null error completes the task source with a null result; otherwise the source
                // fails with an OperationException whose text is the error message after a fixed
                // prefix.
                if (error != null) {
                    completionSource.setException(
                            new OperationException("Firebase Database error: " + error.message));
                } else {
                    completionSource.setResult(null);
                }
                break;

            case 13:
                // The helper is held weakly; if it has been collected, the loaded typeface is
                // dropped.
                TextStyleHelper info = ((TextStyleHelper) ((WeakReference) second).get());
                if (info == null) {
                    break;
                }

                final Typeface typeface = (Typeface) first;
                // The typeface is applied and stored only while asyncFontPending is set; otherwise
                // it is ignored.
                if (info.asyncFontPending) {
                    info.view.setTypeface(typeface);

                    info.typeface = typeface;
                }
                break;
            case 14:
                EventRaiser owner = (EventRaiser) first;
                ArrayList raisedEvents = (ArrayList) second;
                // Events fire in list order, each logged first when debug logging is on; the size
                // is read once before the loop.
                int evtCount = raisedEvents.size();
                for (int i = 0; i < evtCount; i++) {
                    final QueuedEvent evt = (QueuedEvent) raisedEvents.get(i);

                    if (owner.logger.isDebugEnabled()) {
                        owner.logger.debug("Raising " + evt.toString(), null);
                    }

                    evt.fire();
                }
                break;
            case 15:
                final CompletionState state = (CompletionState) second;
                ((ResumableTask) first).resume(state);
                break;
            // Same as 15 with the slots swapped: the task is in second and the signal in first.
            case 16:
                ((ResumableTask) second).resume((ChannelSignal) first);
                break;
            case 17:
                // Runs the given task, then keeps taking tasks from the worker on this thread, so
                // one dispatch can serve a run of tasks.
                QueueWorker worker = (QueueWorker) first;
                TaskDispatcher dispatcher = worker.dispatcher;
                int executed = 0;

                while (true) {
                    try {
                        ((Runnable) second).run();
                    } catch (Throwable t) {
                        // A throwing task goes to the exception handler and the loop goes on to
                        // the next task.
                        ExceptionHandling.handle(t, EmptyContext.INSTANCE);
                    }

                    // The loop ends when the worker has no next task.
                    Runnable cursor = worker.nextTask();
                    if (cursor == null) {
                        return;
                    }
                    second = cursor;

                    // after 16 tasks, hand this runnable back to the dispatcher when it asks for it
                    if (++executed >= 16 && dispatcher.needsDispatch(worker)) {
                        // This same runnable is dispatched again with second already holding the
                        // next task, so that task runs first on the next call; the counter
                        // restarts at 0 there. If needsDispatch is false after the 16th task, it
                        // is asked again after each later task.
                        dispatcher.dispatch(worker, this);
                        return;
                    }
                }
            case 18:
                // Delivers the typeface in first to the holder's callback.
                FontCallbackHolder holder = (FontCallbackHolder) this.second;
                holder.callback.onFontLoaded((Typeface) this.first);
                break;
            // Passes first to the consumer in second without a cast.
            case 19:
                ((ValueConsumer) second).accept(first);
                break;
            case 20:
                ((q0_2) second).d((AppEvent) first);
                break;
            case 21:
                ((AuthObserver) second).onStateChanged((FirebaseAuth) first);
                break;
            case 22:
                ((AuthCallback) second).onAuth((FirebaseAuth) first);
                break;
            case 23:
                // Each subscription gets a ListenerRunnable of type 2 with the token result, run
                // on that subscription's own executor; the observers in b are then called directly
                // on this thread once all those tasks are submitted.
                FirebaseAuth authInstance = (FirebaseAuth) second;

                for (ExecutorSubscription subscription : authInstance.d) {
                    final ListenerRunnable task =
                            new ListenerRunnable(2, subscription.listener, (TokenResult) first);
                    subscription.executor.execute(task);
                }
                for (AuthObserver observer : authInstance.b) {
                    observer.onStateChanged(authInstance);
                }
                break;
            case 24:
                // Looks up the app by the stored name; requireNonNull makes a missing
                // AuthComponent fail with NullPointerException before the auth instance is
                // fetched.
                AppInstance firebaseApp = AppInstance.byName((String) second);
                Objects.requireNonNull((AuthComponent) firebaseApp.component(AuthComponent.class));
                FirebaseAuth appAuth = FirebaseAuth.getInstance(firebaseApp);
                // No refresh starts when c() returns null; otherwise b(true) is requested and a
                // RefreshFailureListener holding this runnable and code 3 is attached for
                // failures.
                boolean checkForAuthRefresh = appAuth.c() != null;
                if (!checkForAuthRefresh) {
                    break;
                }
                Task getAuthResultTask = appAuth.b(true);
                TokenRefresher.LOG.info("Token refreshing started");
                getAuthResultTask.addOnFailureListener(new RefreshFailureListener(this, 3));
                break;
            default:
                // Any type without its own case drains the executor queue; an Error leaving the
                // drain resets workerState to 1 under the queue lock before it is rethrown, so the
                // 4 left by drainQueue does not stop a later drain.
                try {
                    drainQueue();
                } catch (Error e) {
                    synchronized (((SerialExecutor) first).queue) {
                        ((SerialExecutor) first).workerState = 1;
                    }
                    throw e;
                }
                break;
        }
    }

    /**
     * Runs queued tasks one at a time until the queue is empty. Each task is taken under the queue
     * lock but run outside it, so other threads can enqueue meanwhile.
     */
    public void drainQueue() {
        SerialExecutor owner = (SerialExecutor) first;
        boolean interrupted = false;
        try {
            boolean drainStarted = false;
            while (true) {
                synchronized (owner.queue) {
                    if (!drainStarted) {
                        if (owner.workerState == 4) {
                            // Another thread is already draining the queue.
                            return;
                        }

                        // The first pass claims the worker by setting state 4 and counting the
                        // run; later passes only poll.
                        owner.runCount++;
                        owner.workerState = 4;
                        drainStarted = true;
                    }
                    // the running task is kept in second so that toString can report it
                    second = owner.queue.poll();
                    // An empty poll sets state 1 while still holding the lock, so the empty check
                    // and the state change happen together.
                    if (second == null) {
                        owner.workerState = 1;
                        return;
                    }
                }
                // Clears the interrupt flag before each task and remembers whether it was set; the
                // finally block restores it once draining ends, so each task starts with the flag
                // clear.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) second).run();
                } catch (RuntimeException e) {
                    SerialExecutor.LOGGER.log(
                            Level.SEVERE, "Exception while executing runnable " + second, e);
                } finally {
                    // Cleared after every task so toString does not report a finished task as
                    // running.
                    second = null;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public String toString() {
        // Only type 25 describes itself. It names the running task if there is one; otherwise it
        // maps workerState 1 to 4 to a label and any other value to null, e.g. state 3 gives
        // SequentialExecutorWorker{state=QUEUED}.
        switch (type) {
            case 25:
                final Runnable runningTask = (Runnable) second;
                if (runningTask != null) {
                    return "SequentialExecutorWorker{running=" + runningTask + "}";
                }
                String state;
                switch (((SerialExecutor) first).workerState) {
                    case 1:
                        state = "IDLE";
                        break;
                    case 2:
                        state = "QUEUING";
                        break;
                    case 3:
                        state = "QUEUED";
                        break;
                    case 4:
                        state = "RUNNING";
                        break;
                    default:
                        state = "null";
                        break;
                }

                return "SequentialExecutorWorker{state=" + state + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Sets both slots directly; run casts them according to type.
     */
    public DispatchRunnable(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a type 21 task; requireNonNull rejects a null owner, and the observer is stored
     * without a check.
     */
    public DispatchRunnable(FirebaseAuth owner, AuthObserver observer) {
        this.type = 21;
        this.second = observer;

        Objects.requireNonNull(owner);
        this.first = owner;
    }

    /**
     * Builds a type 22 task, with the same null check on the owner.
     */
    public DispatchRunnable(FirebaseAuth owner, AuthCallback callback) {
        this.type = 22;
        this.second = callback;

        Objects.requireNonNull(owner);
        this.first = owner;
    }

    /**
     * Same effect as the three-argument constructor with the parameter order reversed; the flag is
     * not read.
     */
    public DispatchRunnable(int type, Object second, Object first, boolean swapped) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    /**
     * Type 24 task; Checks.requireNotEmpty is applied to the app name before it is stored.
     */
    public DispatchRunnable(TokenRefresher refresher, String appName) {
        this.type = 24;
        this.first = refresher;
        Checks.requireNotEmpty(appName);
        this.second = appName;
    }

    /**
     * Executor worker: type 25 reaches the default branch of run, which drains the queue, and
     * second starts null so toString reports the state.
     */
    public DispatchRunnable(SerialExecutor executor) {
        this.type = 25;
        this.first = executor;
    }

    /**
     * Type 12: run completes the listener's task source from the error in first, where null means
     * success.
     */
    public DispatchRunnable(CompletionListener listener, OperationError error, TargetReference reference) {
        this.type = 12;
        this.second = listener;
        this.first = error;
    }
}
