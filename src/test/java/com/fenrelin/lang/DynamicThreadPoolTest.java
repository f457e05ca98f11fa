/*
 * Tests DynamicThreadPool. dispatch hands out a thread whose target is an instance of the pool's
 * task class, and the caller starts that thread. The tests cover ReRunnable reuse with resets,
 * growth and trimming, pool IDs under concurrent adds, killing a thread, the skulker queue, and a
 * pool that does not keep its program alive. The task classes keep static records that persist
 * across tests in one JVM, so the assertions filter them by pool name.
 */
package com.fenrelin.lang;

import org.junit.jupiter.api.Test;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Every pool is started from a daemon thread, so its Manager, Skulker and pool threads are
 * daemons too and cannot keep the test JVM alive; every wait is bounded.
 */
class DynamicThreadPoolTest {

    /** A task that records its thread's name and then waits for its release. */
    public static class Task implements Runnable {
        static final List<String> ran = new CopyOnWriteArrayList<>();
        /**
         * A latch of count 0 lets await and countDown pass at once. Tests swap in their own
         * latches before starting the thread, and volatile makes the new latch visible to the pool
         * thread.
         */
        volatile CountDownLatch release = new CountDownLatch(0);
        volatile CountDownLatch started = new CountDownLatch(0);

        public void run() {
            ran.add(Thread.currentThread().getName());
            started.countDown();
            // The wait is bounded, so a task nobody releases still ends after 20 seconds.
            try { release.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
        }
    }

    /** Counts its instances: one for each pool thread created, and one for the pool's own check. */
    public static class CountedTask extends Task {
        static final AtomicInteger created = new AtomicInteger();
        public CountedTask() { created.incrementAndGet(); }
    }

    public static class ReTask implements ReRunnable {
        static final List<String> events = new CopyOnWriteArrayList<>();
        public void run() { events.add("run " + Thread.currentThread().getName()); }
        public void reset() { events.add("reset " + Thread.currentThread().getName()); }
    }

    /**
     * Threads inherit daemon status from the thread that creates them, so starting from a daemon
     * makes the pool's threads daemons. The join is bounded to ten seconds.
     */
    static <T extends Runnable> DynamicThreadPool<T> start(DynamicThreadPool<T> pool) throws Exception {
        Thread starter = new Thread(pool::start);
        starter.setDaemon(true);
        starter.start();
        starter.join(10000);
        return pool;
    }

    static DynamicThread dispatch(DynamicThreadPool<?> pool) throws Exception {
        // A dispatch that blocks fails after ten seconds instead of hanging the test.
        return CompletableFuture.supplyAsync(pool::dispatch).get(10, TimeUnit.SECONDS);
    }

    static int liveThreads(DynamicThreadPool<?> pool) {
        int live = 0;
        // Only IDs 0 to 49 are probed, enough for the small pools where this is used.
        for (long id = 0; id < 50; id++) if (pool.getDynamicThread(id) != null) live++;
        return live;
    }

    static void eventually(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // This polls up to 200 times at 50 ms, about ten seconds, then asserts the condition one
        // final time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean(), what);
    }

    @Test
    void runnablePoolRunsDispatchedTasksOnPoolThreads() throws Exception {
        DynamicThreadPool<Task> pool = start(new DynamicThreadPool<>(Task.class, "plain", 2, 4));
        CountDownLatch started = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            DynamicThread thread = dispatch(pool);
            ((Task) thread.getTarget()).started = started;
            thread.start();
        }
        assertTrue(started.await(10, TimeUnit.SECONDS));
        assertEquals(3, Task.ran.stream().filter(name -> name.startsWith("plain-")).count());
    }

    @Test
    void reRunnableThreadIsReusedUpToItsDispatchLimitWithResets() throws Exception {
        DynamicThreadPool<ReTask> pool = new DynamicThreadPool<>(ReTask.class, "again", 1, 1);
        // Trace with a limit of 2: thread 0 runs and is reset, runs again and is retired without a
        // reset. The third dispatch gets a new thread 1, which runs and is reset. That is five
        // events.
        pool.setMaximumDispatchesPerThread(2);
        start(pool);
        for (int i = 0; i < 3; i++) dispatch(pool).start();
        eventually("five events", () -> ReTask.events.size() == 5);
        assertEquals(List.of("run again-0", "reset again-0", "run again-0", "run again-1", "reset again-1"), ReTask.events);
    }

    @Test
    void poolGrowsForABurstTrimsBackAndStillServes() throws Exception {
        DynamicThreadPool<Task> pool = new DynamicThreadPool<>(Task.class, "web", 1, 2);
        // Short delays of 200 ms let growth and trimming happen within the test's waits.
        pool.setPoolMaintenanceDelay(200);
        pool.setPoolAttenuationDelay(200);
        start(pool);
        CountDownLatch release = new CountDownLatch(1), started = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            DynamicThread thread = dispatch(pool);
            ((Task) thread.getTarget()).release = release;
            ((Task) thread.getTarget()).started = started;
            thread.start();
        }
        assertTrue(started.await(10, TimeUnit.SECONDS), "both tasks run at once on the maximum of two threads");
        assertEquals(2, liveThreads(pool));
        Thread.sleep(600); // the Manager's waits time out while both run
        release.countDown();
        // Once both tasks end, the pool drops back to its minimum of one thread.
        eventually("trimmed back to the minimum", () -> liveThreads(pool) == 1);

        CountDownLatch third = new CountDownLatch(1);
        // After trimming, a new dispatch must still be served.
        DynamicThread thread = dispatch(pool);
        ((Task) thread.getTarget()).started = third;
        thread.start();
        assertTrue(third.await(10, TimeUnit.SECONDS));
    }

    @Test
    void zeroAttenuationDelayDoesNotChurnThreads() throws Exception {
        DynamicThreadPool<CountedTask> pool = new DynamicThreadPool<>(CountedTask.class, "calm", 1, 4, 2, 2);
        // Zero attenuation delay, with maintenance every second, must not create and destroy
        // threads in a loop. Fewer than 12 CountedTask instances in two seconds counts as calm.
        pool.setPoolAttenuationDelay(0);
        pool.setPoolMaintenanceDelay(1000);
        start(pool);
        CountDownLatch release = new CountDownLatch(1);
        DynamicThread thread = dispatch(pool);
        ((Task) thread.getTarget()).release = release;
        thread.start();
        Thread.sleep(2000);
        int created = CountedTask.created.get();
        release.countDown();
        assertTrue(created < 12, created + " threads created in two seconds");
    }

    @Test
    void aRunningThreadAnswersItsStateWhileItsTargetRuns() throws Exception {
        DynamicThreadPool<Task> pool = start(new DynamicThreadPool<>(Task.class, "busy", 1, 1));
        CountDownLatch release = new CountDownLatch(1), started = new CountDownLatch(1);
        DynamicThread thread = dispatch(pool);
        ((Task) thread.getTarget()).release = release;
        ((Task) thread.getTarget()).started = started;
        thread.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // assertTimeoutPreemptively runs these checks on another thread, so if isRunning or
        // getStatus blocks while the target runs, the test fails at five seconds instead of
        // hanging.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertTrue(thread.isRunning());
            assertEquals("Manager: Ready for dispatch", thread.getStatus());
        });
        release.countDown();
    }

    @Test
    void threadsAddedAtOnceKeepTheirOwnIDsWithinTheMaximum() throws Exception {
        // The maximum is 41 while four threads each ask for 15 more, 60 in all. A maintenance
        // delay of 60 seconds keeps the Manager out of the count.
        DynamicThreadPool<Task> pool = new DynamicThreadPool<>(Task.class, "race", 1, 41);
        pool.setPoolMaintenanceDelay(60000);
        start(pool);
        Thread[] adders = new Thread[4];
        for (int i = 0; i < adders.length; i++) (adders[i] = new Thread(() -> pool.addThreads(15))).start();
        for (Thread adder : adders) adder.join(10000);
        int live = 0;
        for (long id = 0; id < 100; id++) {
            DynamicThread thread = pool.getDynamicThread(id);
            if (thread == null) continue;
            // Each live thread must report the ID it is stored under, so no two concurrent adds
            // shared an ID.
            assertEquals(id, thread.getPoolID());
            live++;
        }
        assertEquals(41, live);
    }

    /** Starts a pool and returns, for the test below. */
    public static void main(String[] args) throws Exception {
        // The subprocess test runs this main, which starts a pool on the non-daemon main thread
        // and returns. The process must still end, so the pool's threads cannot keep the JVM
        // alive.
        new DynamicThreadPool<>(Task.class, "exit", 1, 1).start();
    }

    @Test
    void aStartedPoolLetsTheProgramEnd() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), DynamicThreadPoolTest.class.getName()).inheritIO().start();
        try {
            assertTrue(process.waitFor(20, TimeUnit.SECONDS));
        } finally {
            process.destroyForcibly();
        }
    }

    @Test
    void killedIdleThreadLeavesThePool() throws Exception {
        // With a minimum and maximum of 2, thread 0 exists as soon as start returns.
        DynamicThreadPool<Task> pool = start(new DynamicThreadPool<>(Task.class, "kill", 2, 2, 0, 0));
        DynamicThread victim = pool.getDynamicThread(0);
        assertNotNull(victim);
        // killThread removes the entry at once and the thread then ends. The next dispatch must
        // get another ID.
        pool.killThread(0);
        assertNull(pool.getDynamicThread(0));
        victim.join(10000);
        assertFalse(victim.isAlive());
        DynamicThread next = dispatch(pool);
        assertNotEquals(0, next.getPoolID());
        next.start();
    }

    @Test
    void skulkerReceivesWhatIsPushed() throws Exception {
        BlockingQueue<Object> received = new LinkedBlockingQueue<>();
        DynamicThreadPool<Task> pool = new DynamicThreadPool<>(Task.class, "skulk", 1, 1);
        // The skulker here loops forever, moving each popped value into received.
        pool.setSkulkerRunnable(() -> { while (true) received.add(pool.popSkulker()); });
        start(pool);
        assertTrue(pool.getSkulkerThread().isAlive());
        // Both pushed values must arrive, in the order given.
        pool.pushSkulker("first", 2);
        assertEquals("first", received.poll(10, TimeUnit.SECONDS));
        assertEquals(2, received.poll(10, TimeUnit.SECONDS));
    }
}
