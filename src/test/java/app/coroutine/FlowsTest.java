/*
 * Drives Flows.collect, SuspendCollector and FlowSink by hand on the test thread, with no
 * dispatcher. Values go in through an unlimited channel or through setValue. A recording action
 * suspends on "wait", so the test decides when the collector goes on by resuming the saved
 * continuation. A proxy counts cancel calls on the channel, and the completion records each result
 * the collecting call finishes with.
 */
package app.coroutine;

import static kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.channels.ReceiveChannel;

import org.junit.Test;

public class FlowsTest {
    // Records each value; suspends on "wait", keeping the continuation for the test to resume.
    private final List<Object> received = new ArrayList<>();
    /**
     * Results passed to the outer completion; while this list is empty, the call under test has
     * not finished.
     */
    private final List<Object> completed = new ArrayList<>();
    /**
     * The last continuation the action suspended on; resuming it re-enters the code under test.
     */
    private Continuation<Object> suspended;
    private int cancels;

    /**
     * Unlimited capacity, so offer on the open channel always accepts the value.
     */
    private final Channel<Object> channel = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
    // The channel as Flows.collect reads it, counting cancel calls.
    private final ReceiveChannel<?> source = (ReceiveChannel<?>) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{ReceiveChannel.class}, (proxy, method, args) -> {
                cancels += method.getName().equals("cancel") ? 1 : 0;
                return method.invoke(channel, args);
            });

    private final SuspendAction action = (value, continuation) -> {
        received.add(value);
        if (!"wait".equals(value)) {
            return null;
        }
        suspended = continuation;
        return COROUTINE_SUSPENDED;
    };

    private final Continuation<Object> completion = new Continuation<>() {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            completed.add(result);
        }
    };

    @Test
    public void collectHandsEveryValueInOrderThenConsumes() {
        channel.offer("a");
        // With "a" buffered, collect hands it on and then suspends in hasNext on the empty
        // channel.
        assertSame(COROUTINE_SUSPENDED, Flows.collect(action, source, true, completion));
        // The test expects this offer to wake the collector on this same thread. The collector
        // then suspends in the action on "wait", leaving "b" and "c" buffered.
        channel.offer("wait");
        channel.offer("b");
        channel.offer("c");
        assertEquals(List.of("a", "wait"), received);
        // Resuming the action lets the collector drain the buffered "b" and "c" before it waits in
        // hasNext again.
        suspended.resumeWith(null);
        // Closing the drained channel makes hasNext false, so collect cancels the source once,
        // because consume is true, and finishes through the completion.
        channel.close(null);
        assertEquals(List.of("a", "wait", "b", "c"), received);
        assertEquals(1, completed.size());
        assertEquals(1, cancels);
    }

    @Test
    public void collectWithoutConsumeLeavesTheSource() {
        channel.close(null);
        // On a channel that is already closed, collect finishes without suspending and returns
        // null; with consume false, it never cancels the channel.
        assertNull(Flows.collect(action, source, false, completion));
        assertEquals(0, cancels);
    }

    @Test
    public void suspendCollectorHandsDistinctValuesAndTheLatestAfterResuming() {
        SuspendCollector state = new SuspendCollector(JobKt.Job(null), "a");
        // The first turn delivers the initial "a" and then parks.
        assertSame(COROUTINE_SUSPENDED, state.collect(action, completion));
        // Equal to the last delivered value, so nothing is emitted.
        state.setValue("a");
        state.setValue("wait");
        // "b" and "c" arrive while the action is suspended on "wait"; they only mark the slot, so
        // "b" is never delivered.
        state.setValue("b");
        state.setValue("c");
        assertEquals(List.of("a", "wait"), received);
        // On resume, the collector reads the newest value, which is "c".
        suspended.resumeWith(null);
        // Same as the last delivered value, so it is skipped; "d" is new and is delivered.
        state.setValue("c");
        state.setValue("d");
        assertEquals(List.of("a", "wait", "c", "d"), received);
        // collect never completes, not even while it waits.
        assertTrue(completed.isEmpty());
    }

    @Test
    public void cancelledScopeStopsTheCollector() {
        Job job = JobKt.Job(null);
        SuspendCollector state = new SuspendCollector(job, "a");
        state.collect(action, completion);
        // After cancellation, the parked collector resumed by setValue("b") sees an inactive job,
        // frees its slot and emits nothing; setValue("c") then finds no slot.
        job.cancel((CancellationException) null);
        state.setValue("b");
        state.setValue("c");
        assertEquals(List.of("a"), received);
    }

    @Test
    public void emitSuspendsWhileDownstreamDoesAndCompletesOnResume() {
        FlowSink sink = new FlowSink(action);
        // The action returns null for "a", so emit passes that null straight back.
        assertNull(sink.emit("a", completion));
        assertSame(COROUTINE_SUSPENDED, sink.emit("wait", completion));
        assertTrue(completed.isEmpty());
        // The test expects the completion to receive "done", the value the action's continuation
        // was resumed with.
        suspended.resumeWith("done");
        assertEquals(List.of("done"), completed);
        assertEquals(List.of("a", "wait"), received);
    }
}
