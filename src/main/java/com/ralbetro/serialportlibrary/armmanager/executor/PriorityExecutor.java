package com.ralbetro.serialportlibrary.armmanager.executor;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread pool whose queue runs PriorityRunnable tasks by priority (HIGH first), then by arrival:
 * first come first served when fifo, last come first served otherwise. The build task waits while
 * the parse task runs, so the pool keeps several threads.
 */
public class PriorityExecutor extends ThreadPoolExecutor {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 256;
    private static final int KEEP_ALIVE = 1;
    private static final AtomicLong SEQ_SEED = new AtomicLong(0);

    public PriorityExecutor(boolean fifo) {
        super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(MAXIMUM_POOL_SIZE, fifo ? FIFO : LIFO));
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable instanceof PriorityRunnable) {
            ((PriorityRunnable) runnable).SEQ = SEQ_SEED.getAndIncrement();
        }
        super.execute(runnable);
    }

    private static final Comparator<Runnable> FIFO = (lhs, rhs) -> compare(lhs, rhs, true);

    private static final Comparator<Runnable> LIFO = (lhs, rhs) -> compare(lhs, rhs, false);

    private static int compare(Runnable lhs, Runnable rhs, boolean fifo) {
        if (lhs instanceof PriorityRunnable && rhs instanceof PriorityRunnable) {
            PriorityRunnable lpr = (PriorityRunnable) lhs;
            PriorityRunnable rpr = (PriorityRunnable) rhs;
            int result = lpr.mPriority.ordinal() - rpr.mPriority.ordinal();
            if (result != 0) {
                return result;
            }
            return fifo ? Long.compare(lpr.SEQ, rpr.SEQ) : Long.compare(rpr.SEQ, lpr.SEQ);
        }
        return 0;
    }
}
