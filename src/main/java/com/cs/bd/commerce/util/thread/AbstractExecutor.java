/*
 * Builds a NamedThreadPool lazily from the subclass's createExecutor on the first execute, using
 * double-checked locking on a private monitor, and forwards execute and remove to it. Its default
 * callback renames and re-prioritises a pool thread just before that thread runs a
 * PriorityRunnable.
 */
package com.cs.bd.commerce.util.thread;

public abstract class AbstractExecutor {

    protected NamedThreadPool executor;
    private byte[] lock = new byte[0];

    /**
     * Carries a task together with the thread name and priority to apply before it runs; run
     * simply delegates to task.
     */
    public static class PriorityRunnable implements Runnable {

        public Runnable task;
        public String name;
        public int priority;

        @Override
        public void run() {
            task.run();
        }
    }

    protected abstract NamedThreadPool createExecutor();

    protected NamedThreadPool.ExecutorCallback createCallback() {
        return new NamedThreadPool.ExecutorCallback() {
            @Override
            public void beforeExecute2(Thread t, Runnable r) {
                if (r instanceof PriorityRunnable) {
                    PriorityRunnable rr = ((PriorityRunnable) r);
                    if (rr.name != null) {
                        t.setName(rr.name);
                    }
                    // A priority outside 1..10, including the default 0 of an unset field, leaves
                    // the thread unchanged, since setPriority would throw
                    // IllegalArgumentException. Nothing restores the name or priority, so a later
                    // plain Runnable on the same thread runs under the values last set.
                    if (rr.priority >= Thread.MIN_PRIORITY && rr.priority <= Thread.MAX_PRIORITY) {
                        t.setPriority(rr.priority);
                    }
                }
            }

            @Override
            public void afterExecute2(Runnable r, Throwable t) {
            }
        };
    }

    public void execute(final Runnable r) {
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    executor = createExecutor();
                }
            }
        }
        executor.execute(r);
    }

    /**
     * Before the first execute there is no pool and nothing to remove.
     */
    public void remove(Runnable r) {
        if (executor != null) {
            executor.remove(r);
        }
    }
}
