package app.coroutine;

import static intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
import static org.junit.Assert.*;

import continuation.ContinuationBase;
import flow.SharedFlowSource;
import jobs.CoroutineScope;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FlowsTest {
    // Records each value; suspends on "wait", keeping the continuation for the test to resume.
    private final List<Object> received = new ArrayList<>();
    private final List<Object> completed = new ArrayList<>();
    private ContinuationBase suspended;
    private int cancels;

    private final SharedFlowSource source = new SharedFlowSource() {
        @Override
        public void cancel() {
            cancels++;
            super.cancel();
        }
    };

    private final SuspendAction action = (value, continuation) -> {
        received.add(value);
        if (!"wait".equals(value)) {
            return null;
        }
        suspended = continuation;
        return COROUTINE_SUSPENDED;
    };

    private final ContinuationBase completion = new ContinuationBase(null) {
        @Override
        public Object invokeSuspend(Object result) {
            completed.add(result);
            return COROUTINE_SUSPENDED;
        }
    };

    @Test
    public void collectHandsEveryValueInOrderThenConsumes() {
        source.send("a");
        assertSame(COROUTINE_SUSPENDED, Flows.collect(action, source, true, completion));
        source.send("wait");
        source.send("b");
        source.send("c");
        assertEquals(List.of("a", "wait"), received);
        suspended.resumeWith(null);
        source.close();
        assertEquals(List.of("a", "wait", "b", "c"), received);
        assertEquals(1, completed.size());
        assertEquals(1, cancels);
    }

    @Test
    public void collectWithoutConsumeLeavesTheSource() {
        source.close();
        assertNull(Flows.collect(action, source, false, completion));
        assertEquals(0, cancels);
    }

    @Test
    public void suspendCollectorHandsDistinctValuesAndTheLatestAfterResuming() {
        SuspendCollector state = new SuspendCollector(new CoroutineScope(), "a");
        assertSame(COROUTINE_SUSPENDED, state.collect(action, completion));
        state.setValue("a");
        state.setValue("wait");
        state.setValue("b");
        state.setValue("c");
        assertEquals(List.of("a", "wait"), received);
        suspended.resumeWith(null);
        state.setValue("c");
        state.setValue("d");
        assertEquals(List.of("a", "wait", "c", "d"), received);
        assertTrue(completed.isEmpty());
    }

    @Test
    public void cancelledScopeStopsTheCollector() {
        CoroutineScope scope = new CoroutineScope();
        SuspendCollector state = new SuspendCollector(scope, "a");
        state.collect(action, completion);
        scope.cancel();
        state.setValue("b");
        state.setValue("c");
        assertEquals(List.of("a"), received);
    }

    @Test
    public void emitSuspendsWhileDownstreamDoesAndCompletesOnResume() {
        FlowSink sink = new FlowSink(action);
        assertNull(sink.emit("a", completion));
        assertSame(COROUTINE_SUSPENDED, sink.emit("wait", completion));
        assertTrue(completed.isEmpty());
        suspended.resumeWith("done");
        assertEquals(List.of("done"), completed);
        assertEquals(List.of("a", "wait"), received);
    }
}
