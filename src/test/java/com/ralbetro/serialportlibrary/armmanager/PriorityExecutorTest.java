/*
 * Checks that PriorityExecutor runs waiting tasks by priority and, within one priority, in arrival
 * order when built with true and in reverse arrival order when built with false. runQueued parks
 * every core thread on a latch so that five labelled tasks queue up. It then shrinks the pool to
 * one thread and opens the latch, so a single worker drains the queue and the recorded labels show
 * the queue order.
 */
package com.ralbetro.serialportlibrary.armmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralbetro.serialportlibrary.armmanager.executor.Priority;
import com.ralbetro.serialportlibrary.armmanager.executor.PriorityExecutor;
import com.ralbetro.serialportlibrary.armmanager.executor.PriorityRunnable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PriorityExecutorTest {

    /** Queued tasks run by priority first, then in arrival order (fifo) or reverse (lifo). */
    @Test
    public void queuedTasksRunByPriorityThenArrival() throws Exception {
        // h1 is submitted third and h2 fifth, so with equal priority arrival order puts h1 first;
        // n1 comes before n2 for the same reason, and l1 is the only LOW task.
        assertEquals("[h1, h2, n1, n2, l1]", runQueued(true).toString());
        // Reversed arrival within each priority: h2 before h1 and n2 before n1, while the priority
        // bands stay HIGH, NORMAL, LOW.
        assertEquals("[h2, h1, n2, n1, l1]", runQueued(false).toString());
    }

    private List<String> runQueued(boolean fifo) throws Exception {
        PriorityExecutor executor = new PriorityExecutor(fifo);
        // Worker threads append labels here, so the list is synchronized.
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        // Occupy every core thread so the next tasks wait in the queue.
        CountDownLatch release = new CountDownLatch(1);
        // One count per core thread, so the await below returns only when every core thread is
        // busy and later tasks must wait in the queue.
        CountDownLatch started = new CountDownLatch(executor.getCorePoolSize());
        for (int i = 0; i < executor.getCorePoolSize(); i++) {
            executor.execute(new PriorityRunnable(Priority.HIGH, () -> {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }));
        }
        // The 5 s bound stops the test hanging if a blocker never starts.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        executor.execute(new PriorityRunnable(Priority.NORMAL, () -> order.add("n1")));
        executor.execute(new PriorityRunnable(Priority.LOW, () -> order.add("l1")));
        executor.execute(new PriorityRunnable(Priority.HIGH, () -> order.add("h1")));
        executor.execute(new PriorityRunnable(Priority.NORMAL, () -> order.add("n2")));
        executor.execute(new PriorityRunnable(Priority.HIGH, () -> order.add("h2")));
        // One worker drains the queue, so the run order is the queue order.
        executor.setCorePoolSize(1);
        executor.setMaximumPoolSize(1);
        // The latch opens only after the shrink. Each freed worker then sees the pool above its
        // new maximum and exits instead of taking a task, leaving exactly one worker to take
        // tasks.
        release.countDown();
        executor.shutdown();
        // shutdown still runs the queued tasks, and awaitTermination returns true only once they
        // have all finished, so the order list is complete.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        return order;
    }
}
