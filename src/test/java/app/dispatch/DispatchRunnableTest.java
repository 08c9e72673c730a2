/*
 * Exercises DispatchRunnable, whose int type code or typed constructor arguments select among
 * behaviors, against the small model classes of the main sources. Each test builds its
 * collaborators by hand, runs DispatchRunnables on the calling thread and asserts the side effects
 * on those collaborators. Robolectric supplies the Android Looper, Log, Binder and Messenger
 * pieces. Further tests cover SerialExecutor, TaskDispatcher with QueueWorker, ConnectTask and
 * PublishTask, and the runtime retention of the class annotations.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.widget.TextView;
import app.*;
import auth.*;
import callbacks.ValueConsumer;
import channels.ChannelSignal;
import com.google.android.gms.internal.firebase_auth_api.*;
import com.google.firebase.auth.FirebaseAuth;
import common.ValuePair;
import completion.*;
import connection.*;
import core.*;
import coroutines.*;
import events.EventRaiser;
import executors.SerialExecutor;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.lang.ref.WeakReference;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import messaging.*;
import observers.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import query.*;
import refresh.TokenRefresher;
import scheduling.ScheduledWork;
import server.DatabaseServer;
import socket.ChannelException;
import subscriptions.ExecutorSubscription;
import support.*;
import tokens.TokenResult;
import widget.TextStyleHelper;
import workers.QueueWorker;

/**
 * The last test reads both annotations back by reflection, so they must keep runtime retention.
 */
@Marked
@RuntimeName("dispatch")
@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {

    /**
     * Type 0 takes a (Repository, NodePath) pair and a ListenerHolder. While the connection is
     * Disconnected, the request waits in queuedRequests and the listener stays incomplete. After
     * the state becomes Connected, processQueue sends the request, the server's onDisconnect map
     * is emptied and the listener succeeds.
     */
    @Test
    public void cancelsOnDisconnectWritesAtOnceOrWhenTheQueueIsProcessed() {
        DatabaseServer server = new DatabaseServer();
        server.onDisconnect.put("a/b/c", 1);
        ServerConnection connection = new ServerConnection(server);
        CompletionListener listener = new CompletionListener();
        // "/a/b" becomes the segments [a, b]; the leading slash is dropped.
        new DispatchRunnable(0, new ValuePair(new Repository(connection), new NodePath("/a/b")),
                new ListenerHolder(listener)).run();
        assertEquals(1, connection.queuedRequests.size());
        assertFalse(listener.source.getTask().isComplete());
        connection.state = ConnectionState.Connected;
        connection.processQueue();
        assertTrue(connection.queuedRequests.isEmpty());
        assertTrue(server.onDisconnect.isEmpty() && listener.source.getTask().isSuccessful());
        // The connection is still Connected here, so this request is expected to reach the server
        // at once, and the entry is gone right after run().
        server.onDisconnect.put("a", 1);
        new DispatchRunnable(0, new ValuePair(new Repository(connection), new NodePath("a")),
                new ListenerHolder(new CompletionListener())).run();
        assertTrue(server.onDisconnect.isEmpty());
    }

    /**
     * The listener form is expected to prefix the error text; for example, "denied" becomes
     * "Firebase Database error: denied". The target is null here.
     */
    @Test
    public void failsListenerWithError() {
        CompletionListener listener = new CompletionListener();
        new DispatchRunnable(listener, new OperationError("denied"), null).run();
        assertEquals("Firebase Database error: denied", listener.source.getTask().getException().getMessage());
    }

    /**
     * Type 1 is expected to throw a RuntimeException that carries the given message and keeps the
     * given exception as its cause.
     */
    @Test
    public void rethrowsWithMessageAndCause() {
        Exception cause = new Exception();
        RuntimeException e = assertThrows(RuntimeException.class, () -> new DispatchRunnable(1, cause, "boom").run());
        assertEquals("boom", e.getMessage());
        assertSame(cause, e.getCause());
    }

    /**
     * Type 2 with an empty list leaves receiver.item null. With two items, only the first one
     * added reaches receiver.item, checked by identity.
     */
    @Test
    public void passesOnlyTheFirstAuthItem() {
        i0_2 list = new i0_2();
        k0_2 receiver = new k0_2();
        new DispatchRunnable(2, new p3_2(list), receiver).run();
        assertNull(receiver.item);
        AuthItem item = new AuthItem();
        list.h_3.add(item);
        list.h_3.add(new AuthItem());
        new DispatchRunnable(2, new p3_2(list), receiver).run();
        assertSame(item, receiver.item);
    }

    /**
     * Type 3 runs once for each of "a", "b" and a key missing from the map. The missing key must
     * not throw. unset.i goes from false to true, and the map afterward keeps only "c", the key
     * that was never passed.
     */
    @Test
    public void releasesKeyStartingItOnlyWhenUnset() {
        s0_2 registry = new s0_2();
        u0_2 unset = new u0_2();
        u0_2 set = new u0_2();
        set.i = true;
        registry.c.put("a", unset);
        registry.c.put("b", set);
        registry.c.put("c", set);
        for (String key : new String[] {"a", "b", "unknown"}) {
            new DispatchRunnable(3, key, registry).run();
        }
        assertTrue(unset.i);
        assertEquals(Set.of("c"), registry.c.keySet());
    }

    /**
     * Type 4 feeds one frame at a time. The expected list shows "hello" kept as one message, "ab"
     * and "cd" after "2" joined into "abcd", and the frames after "1234567" adding nothing. Type 5
     * with an EOFException cause is followed by a late frame that adds no message. The log for the
     * EOF case has no throwable, while any other cause logs "WebSocket error." with the exception
     * itself.
     */
    @Test
    public void readsSocketFramesUntilFailure() {
        ShadowLog.clear();
        u1_2 reader = new u1_2(new LogWriter("ws", true));
        for (String frame : new String[] {"hello", "2", "ab", "cd", "0", "1234567", "-1", "3", "x"}) {
            new DispatchRunnable(4, new ya(reader), frame).run();
        }
        assertEquals(List.of("hello", "abcd", "1234567"), reader.messages);
        assertTrue(reader.lastTraffic > 0);
        new DispatchRunnable(5, new ya(reader), new ChannelException("x", new EOFException())).run();
        new DispatchRunnable(4, new ya(reader), "late").run();
        assertTrue(reader.b && reader.e == null && reader.messages.size() == 3);
        ChannelException failure = new ChannelException("x", new IllegalStateException());
        new DispatchRunnable(5, new ya(new u1_2(new LogWriter("ws", true))), failure).run();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ws");
        assertEquals("WebSocket reached EOF.", logs.get(0).msg);
        assertNull(logs.get(0).throwable);
        assertEquals("WebSocket error.", logs.get(1).msg);
        assertSame(failure, logs.get(1).throwable);
    }

    /**
     * Type 6 with a Messenger's binder is expected to connect, reach state 2 and deliver request
     * 42. A null binder fails pending requests with "Null service connection" and closes the
     * connection. A bare Binder also ends in state 3.
     */
    @Test
    public void connectsServiceAndSendsPendingRequests() throws Exception {
        List<Integer> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), m -> received.add(m.arg1)));
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        ClientConnection connection = new ClientConnection(new MessengerClient(executor));
        connection.pendingRequests.put(42, new PendingRequest(42));
        new DispatchRunnable(6, service.getBinder(), connection).run();
        // A no-op submitted to the one-thread executor completes only after the tasks queued ahead
        // of it, so get() acts as a barrier.
        executor.submit(() -> {}).get();
        // Idling the main looper delivers the Message to the Handler, which records arg1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, connection.state);
        assertEquals(List.of(42), received);
        assertEquals(1, executor.getQueue().size());
        // shutdownNow drops the delayed follow-up still queued, so it cannot fire after the test.
        executor.shutdownNow();
        ClientConnection unbound = new ClientConnection(null);
        PendingRequest request = new PendingRequest(1);
        unbound.pendingRequests.put(1, request);
        new DispatchRunnable(6, null, unbound).run();
        assertEquals("Null service connection", request.source.getTask().getException().getMessage());
        assertEquals(3, unbound.state);
        ClientConnection wrong = new ClientConnection(null);
        new DispatchRunnable(6, new Binder(), wrong).run();
        assertEquals(3, wrong.state);
    }

    /**
     * Type 7 with a request that is no longer in pendingRequests (id 7 was never put) changes
     * nothing. With request 8, which is still pending, the request fails with "Timed out waiting
     * for response" and the connection moves from state 2 to 3.
     */
    @Test
    public void timesOutPendingRequestOnly() {
        ClientConnection connection = new ClientConnection(null);
        connection.state = 2;
        PendingRequest answered = new PendingRequest(7);
        PendingRequest pending = new PendingRequest(8);
        connection.pendingRequests.put(8, pending);
        new DispatchRunnable(7, answered, connection).run();
        assertFalse(answered.source.getTask().isComplete());
        assertEquals(2, connection.state);
        new DispatchRunnable(7, pending, connection).run();
        assertEquals("Timed out waiting for response", pending.source.getTask().getException().getMessage());
        assertEquals(3, connection.state);
    }

    /**
     * Each short type appends to got, and the expected list traces them in order. Type 8 adds null
     * because pendingTask is already cleared. Type 9 calls the handler with null, true and data.
     * Type 11 calls it with error, false and null. Types 15 and 16 resume with state and signal.
     * Type 18 gives MONOSPACE, type 19 gives "value", and type 20 records appEvent in
     * appEvents.events.
     */
    @Test
    public void runsSmallCallbackJobs() {
        List<Object> got = new ArrayList<>();
        ScheduledWork work = new ScheduledWork();
        work.pendingTask = new ScheduledThreadPoolExecutor(1).schedule(() -> {}, 0, TimeUnit.SECONDS);
        new DispatchRunnable(8, work, (DelayedTask) () -> got.add(work.pendingTask)).run();
        ResultData data = new ResultData();
        OperationError error = new OperationError("e");
        CompletionEvent event = new CompletionEvent((e, committed, d) -> got.addAll(Arrays.asList(e, committed, d)), null, null);
        new DispatchRunnable(9, data, event).run();
        new DispatchRunnable(11, error, event).run();
        CompletionState state = new CompletionState();
        ChannelSignal signal = new ChannelSignal();
        new DispatchRunnable(15, (ResumableTask) got::add, state).run();
        new DispatchRunnable(16, signal, (ResumableTask) got::add).run();
        new DispatchRunnable(18, Typeface.MONOSPACE, new FontCallbackHolder(got::add)).run();
        new DispatchRunnable(19, "value", (ValueConsumer) got::add).run();
        q0_2 appEvents = new q0_2();
        AppEvent appEvent = new AppEvent();
        new DispatchRunnable(20, appEvent, appEvents).run();
        assertEquals(Arrays.asList(null, null, true, data, error, false, null, state, signal, Typeface.MONOSPACE,
                "value"), got);
        assertEquals(List.of(appEvent), appEvents.events);
    }

    /**
     * Type 10 is expected to register a PathRegistration that holds the event's path and a spec
     * whose path is the very NodePath of the target.
     */
    @Test
    public void keepsThePathListened() {
        Repository repository = new Repository(null);
        NodePath path = new NodePath("a");
        TargetReference target = new TargetReference(new NodePath("t"));
        new DispatchRunnable(10, repository, new CompletionEvent(null, path, target)).run();
        PathRegistration registration = (PathRegistration) repository.registrations.get(0);
        assertSame(path, registration.path);
        assertSame(target.path, registration.spec.path);
    }

    /**
     * Type 13 is given the helper through a WeakReference. While asyncFontPending is false,
     * nothing is applied. Once it is true, both the TextView and helper.typeface get the font. A
     * cleared reference must not throw.
     */
    @Test
    public void appliesLoadedFontOnlyWhilePending() {
        TextStyleHelper helper = new TextStyleHelper(new TextView(RuntimeEnvironment.getApplication()));
        new DispatchRunnable(13, Typeface.MONOSPACE, new WeakReference<>(helper)).run();
        assertNull(helper.typeface);
        helper.asyncFontPending = true;
        new DispatchRunnable(13, Typeface.MONOSPACE, new WeakReference<>(helper)).run();
        assertSame(Typeface.MONOSPACE, helper.view.getTypeface());
        assertSame(Typeface.MONOSPACE, helper.typeface);
        new DispatchRunnable(13, Typeface.SERIF, new WeakReference<>(null)).run();
    }

    /**
     * Type 14 fires the events in list order, once per run, giving a, b, a, b. The logger with
     * debug off writes nothing under its tag, and the one with debug on writes an entry starting
     * "Raising ".
     */
    @Test
    public void raisesEventsInOrderLoggingOnlyWithDebug() {
        ShadowLog.clear();
        List<String> fired = new ArrayList<>();
        ArrayList<QueuedEvent> events = new ArrayList<>(List.of(() -> fired.add("a"), () -> fired.add("b")));
        new DispatchRunnable(14, new EventRaiser(new LogWriter("off", false)), events).run();
        new DispatchRunnable(14, new EventRaiser(new LogWriter("on", true)), events).run();
        assertEquals(List.of("a", "b", "a", "b"), fired);
        assertTrue(ShadowLog.getLogsForTag("off").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("on").get(1).msg.startsWith("Raising "));
    }

    /**
     * Type 17 runs a throwing task first. The exception is expected at the thread's uncaught
     * handler and not at the caller. That task plus 15 queued ones make 16 runs, after which the
     * worker is handed to the dispatcher's executor (handedBack::add). Running that runnable
     * finishes the other 5 of the 20.
     */
    @Test
    public void workerRunsTasksAndHandsBackAfterSixteen() {
        List<Runnable> handedBack = new ArrayList<>();
        QueueWorker worker = new QueueWorker(new TaskDispatcher(handedBack::add));
        List<Throwable> uncaught = new ArrayList<>();
        int[] ran = {0};
        for (int i = 0; i < 20; i++) {
            worker.tasks.add(() -> ran[0]++);
        }
        // The handler is swapped for a recording one and restored in finally, so later tests see
        // the original handler.
        Thread.UncaughtExceptionHandler old = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            new DispatchRunnable(17, worker, (Runnable) () -> {
                throw new IllegalStateException("task");
            }).run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(old);
        }
        assertEquals("task", uncaught.get(0).getMessage());
        assertEquals(15, ran[0]);
        handedBack.get(0).run();
        assertEquals(20, ran[0]);
    }

    /**
     * Both the observer and callback forms pass auth to their target. A null auth throws
     * NullPointerException in the constructor, before run.
     */
    @Test
    public void callsAuthObserversAndRefusesNullAuth() {
        FirebaseAuth auth = new FirebaseAuth();
        List<FirebaseAuth> got = new ArrayList<>();
        new DispatchRunnable(auth, (AuthObserver) got::add).run();
        new DispatchRunnable(auth, (AuthCallback) got::add).run();
        assertEquals(List.of(auth, auth), got);
        assertThrows(NullPointerException.class, () -> new DispatchRunnable(null, (AuthObserver) got::add));
        assertThrows(NullPointerException.class, () -> new DispatchRunnable(null, (AuthCallback) got::add));
    }

    /**
     * Type 23 gives auth at once to the two plain consumers. The two ExecutorSubscription
     * listeners get the token only when their executor, here the executed list, runs the posted
     * runnables.
     */
    @Test
    public void handsChangedTokenToSubscriptionsAndObservers() {
        FirebaseAuth auth = new FirebaseAuth();
        List<Object> got = new ArrayList<>();
        List<Runnable> executed = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            auth.d.add(new ExecutorSubscription(got::add, executed::add));
            auth.b.add(got::add);
        }
        TokenResult token = new TokenResult();
        new DispatchRunnable(23, token, auth).run();
        assertEquals(List.of(auth, auth), got);
        executed.forEach(Runnable::run);
        assertEquals(List.of(auth, auth, token, token), got);
    }

    /**
     * AppInstance's registry is static, so "signed-in" stays registered for later tests. Without a
     * user, nothing is logged. With a user, "Token refreshing started" appears before the app
     * name, and "No sign-in service" is logged. An empty name fails in the constructor, and an
     * unknown name fails on run with the IllegalStateException that byName throws.
     */
    @Test
    public void refreshesTokenOnlyForSignedInApp() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(out, new SimpleFormatter());
        TokenRefresher.LOG.addHandler(log);
        FirebaseAuth auth = new FirebaseAuth();
        AppInstance app = new AppInstance("signed-in");
        app.components.put(AuthComponent.class, new AuthComponent());
        app.components.put(FirebaseAuth.class, auth);
        new DispatchRunnable(new TokenRefresher(), "signed-in").run();
        shadowOf(Looper.getMainLooper()).idle();
        log.flush();
        assertEquals("", out.toString());
        auth.user = new AuthItem();
        new DispatchRunnable(new TokenRefresher(), "signed-in").run();
        shadowOf(Looper.getMainLooper()).idle();
        log.flush();
        String text = out.toString();
        assertTrue(text.indexOf("Token refreshing started") < text.indexOf("signed-in"));
        assertTrue(text.contains("No sign-in service"));
        assertThrows(IllegalArgumentException.class, () -> new DispatchRunnable(new TokenRefresher(), ""));
        assertThrows(IllegalStateException.class, () -> new DispatchRunnable(new TokenRefresher(), "none").run());
    }

    /**
     * The held list keeps whatever the backing executor is given, so exactly one worker is posted
     * for the three tasks and it stays QUEUED until run. Running it executes the tasks in order:
     * the first sees the worker reporting running, the failing task is logged and does not stop
     * "last", and the worker ends IDLE. The next execute posts the worker again.
     */
    @Test
    public void serialExecutorRunsTasksOneAtATime() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(out, new SimpleFormatter());
        SerialExecutor.LOGGER.addHandler(log);
        List<Runnable> held = new ArrayList<>();
        SerialExecutor executor = new SerialExecutor(held::add);
        List<String> ran = new ArrayList<>();
        executor.execute(() -> ran.add(held.get(0).toString()));
        executor.execute(() -> {
            throw new IllegalStateException("bad task");
        });
        executor.execute(() -> ran.add("last"));
        assertEquals(1, held.size());
        assertEquals("SequentialExecutorWorker{state=QUEUED}", held.get(0).toString());
        held.get(0).run();
        log.flush();
        assertTrue(ran.get(0).startsWith("SequentialExecutorWorker{running="));
        assertEquals("last", ran.get(1));
        assertTrue(out.toString().contains("bad task"));
        assertEquals("SequentialExecutorWorker{state=IDLE}", held.get(0).toString());
        executor.execute(() -> ran.add("again"));
        assertEquals(2, held.size());
    }

    /**
     * ConnectTask with true is expected to add the spec to synced, and with false to remove it.
     * PublishTask with 0 is expected to register the registration, and with 1 to unregister it.
     */
    @Test
    public void syncsAndPublishesQueries() {
        Repository repository = new Repository(null);
        QuerySpec spec = new QuerySpec(new NodePath("q"));
        QueryHandle handle = new QueryHandle(repository, spec);
        Registration registration = new Registration() {};
        new ConnectTask(handle, true).run();
        new PublishTask(handle, registration, 0).run();
        assertEquals(Set.of(spec), repository.synced);
        assertEquals(List.of(registration), repository.registrations);
        new ConnectTask(handle, false).run();
        new PublishTask(handle, registration, 1).run();
        assertTrue(repository.synced.isEmpty() && repository.registrations.isEmpty());
    }

    /**
     * Both annotations must still be present on the class at run time.
     */
    @Test
    public void annotationsAreReadAtRunTime() {
        assertTrue(getClass().isAnnotationPresent(Marked.class));
        assertEquals("dispatch", getClass().getAnnotation(RuntimeName.class).value());
    }
}
