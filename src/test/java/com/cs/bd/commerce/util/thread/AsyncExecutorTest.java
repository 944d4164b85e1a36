package com.cs.bd.commerce.util.thread;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncExecutorTest {

    @Test
    public void runsTheTasksThatComeWhileEveryThreadAndTheQueueAreTaken() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(24);
        // Six threads and a queue of sixteen hold 22 waiting tasks; the last two find no room.
        for (int i = 0; i < 24; i++) {
            AsyncExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    done.countDown();
                }
            });
        }
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
