package com.fenrelin.lang;

import com.fenrelin.util.StringParser;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool class which allows for Targets to limit their lifetimes by dying
 * or reseting.
 */
public final class DynamicThreadPool <Target extends Runnable> implements Runnable
  {
    /** Release version of this class. */
    public static final String VERSION = "1.00";


    /** Name of this thread pool. */
    private String poolName;


/* POOL CONFIGURATION */
    /** Number of threads to be created upon instantiation. */
    private volatile int minimumThreads = 0;

    /** Maximum number of threads to exist simultaneously. */
    private volatile int maximumThreads = 0;

    /** Minimum number of spare threads to keep available. */
    private volatile int minimumSpareThreads = 0;

    /** Maximum number of spare threads to keep available. */
    private volatile int maximumSpareThreads = 0;

    /** Number of times a thread may be dispatched is ReRunnable objects. */
    private volatile long maximumDispatches = 1;

    /** Number of exceptions a ReRunnable thread may encounter before terminating. */
    private volatile long maximumExceptions = 0;

    /** Thread Group the pool root and all Managers threads are attached to. */
    private ThreadGroup threadGroup;

    /** Thread used to perform initialization, manage pool size, and determine dead threads. */
    private Thread managerThread;

    /** Runnable Object for the pool Skulker thread (if any). */
    private Runnable skulkerRunnable;

    /** Skulker thread (if any). */
    private Thread skulkerThread = null;

    /** Thread Group the pool threads are attached to. */
    private ThreadGroup poolThreadGroup;

    /** Class object for pool threads. */
    private Class<Target> poolThread;

    /**
     * Flag indicating that the Target thread in this pool implements the ReRunnable
     * interface.
     */
    private boolean isReRunnable = false;


    /** Queue used by the skulker thread. */
    private LinkedBlockingQueue<Object> skulkerQueue = null;


/* THREAD CONFIGURATION */
    /** Priority for newly created threads. */
    private volatile int poolPriority = Thread.NORM_PRIORITY;

    /** Desired thread stack size. */
    private volatile long poolStackSize = 0;

    /** Priority for threads after a reset. */
    private volatile int resetPriority = Thread.NORM_PRIORITY;


    /** Priority for the pool Manager thread. */
    private volatile int managerPriority = Thread.NORM_PRIORITY;

    /** Desired pool Manager thread stack size. */
    private volatile long managerStackSize = 0;


    /** Priority for the pool Skulker thread. */
    private volatile int skulkerPriority = 4;

    /** Desired pool Skulker thread stack size. */
    private volatile long skulkerStackSize = 0;


    /** String to prepend to thread names. */
    private String threadNamePrefix = "";

    /** String to append to thread names. */
    private String threadNameSuffix = "";


/* MISCELLANEOUS CONFIGURATION */
    /** Reset a thread before it is retired after its final dispatch. */
    private volatile boolean resetFinalDispatch = false;


    /** Debug Mode flag. */
    private volatile boolean debug = false;


    /** Lock guarding the pool configuration fields. */
    private Object lock = new Object();


    /** Delay (in milliseconds) between trimming the thread pool. */
    private long poolAttenuationDelay = 2000;

    /**
     * This value holds the earliest time when pool trimming can be attempted again.
     * If the delay is less than or equal to zero, this field is never initialized.
     */
    private long poolAttenuationSchedule = 0;

    /**
     * This value specifies how many threads will be terminated at one time during
     * poolAttenuationDecay. Must be a positive integer.
     */
    private int poolAttenuationDecay = 1;


    /** Time between pool maintenance tasks, such as toggling the active status. */
    private long poolMaintenanceDelay = 2000;


    /**
     * Time (in milliseconds) to wait before killing a non-responsive thread and removing
     * it from the pool.
     */
    private long threadDestructionDelay = 1000;


    /** Number of spare threads to add if spare thread concurrency falls below the minimum. */
    private int spareThreadIncrement = 1;


/* THREAD POOL */
    /** Count of all threads created in the pool including one currently loading. */
    private long threadCount = 0;

    /** Number of exceptions that all threads in this pool have thrown. */
    private long threadsExcepted = 0;

    /** Number of threads that have completed execution (either removed or dead). */
    private long threadsFinished = 0;


    /** The actual thread pool, contains all available threads. */
    private ConcurrentHashMap<Long, DynamicThread> pool;


    /** Queue of ready thread IDs. */
    private LinkedBlockingQueue<Long> ready = new LinkedBlockingQueue<Long>();

    /** Set of thread IDs that are currently dispatched. */
    private HashSet<Long> active = new HashSet<Long>();

    /** Queue of IDs of threads that have finished, awaiting removal by the Manager. */
    private LinkedBlockingQueue<Long> dead = new LinkedBlockingQueue<Long>();


    /**
     * Private constructor, ensures that this class is not instantiated without the
     * required parameters.
     */
    private DynamicThreadPool (){}


    /**
     * Constructs a new DynamicThreadPool Object.
     *
     * @param   poolThread          Class object for the pool threads.
     * @param   poolName            Name of this thread pool.
     * @throws  InstantiationException
     *              Thrown if the Target thread Class cannot be instantiated.
     * @throws  IllegalAccessException
     *              Thrown if a Target thread Class reference cannot be created.
     * @throws  IllegalArgumentException
     *              Thrown if the Thread object is null or found to be invalid.
     * @throws  IllegalArgumentException
     *              Thrown if the pool name is null, empty, or found to be invalid.
     * @see     #dispatch()
     * @see     ReRunnable
     * @see     Runnable
     */
    public DynamicThreadPool (Class<Target> poolThread, String poolName)
      throws InstantiationException, IllegalAccessException
      { this(poolThread, poolName, 10, 100, 5, 25); }


    /**
     * Constructs a new DynamicThreadPool Object.
     *
     * @param   poolThread          Class object for the pool threads.
     * @param   poolName            Name of this thread pool.
     * @param   threads             Desired minimum and maximum number of threads.
     * @throws  InstantiationException
     *              Thrown if the Target thread Class cannot be instantiated.
     * @throws  IllegalAccessException
     *              Thrown if a Target thread Class reference cannot be created.
     * @throws  IllegalArgumentException
     *              Thrown if the Thread object is null or found to be invalid.
     * @throws  IllegalArgumentException
     *              Thrown if the pool name is null, empty, or found to be invalid.
     * @see     #dispatch()
     * @see     ReRunnable
     * @see     Runnable
     */
    public DynamicThreadPool (Class<Target> poolThread, String poolName, int threads)
      throws InstantiationException, IllegalAccessException
      { this(poolThread, poolName, threads, threads, 0, 0); }


    /**
     * Constructs a new DynamicThreadPool Object.
     *
     * @param   poolThread          Class object for the pool threads.
     * @param   poolName            Name of this thread pool.
     * @param   minimumThreads      Minimum number of threads to exist in the pool.
     * @param   maximumThreads      Maximum number of threads to exist in the pool.
     * @throws  InstantiationException
     *              Thrown if the Target thread Class cannot be instantiated.
     * @throws  IllegalAccessException
     *              Thrown if a Target thread Class reference cannot be created.
     * @throws  IllegalArgumentException
     *              Thrown if the Thread object is null or found to be invalid.
     * @throws  IllegalArgumentException
     *              Thrown if the pool name is null, empty, or found to be invalid.
     * @see     #dispatch()
     * @see     ReRunnable
     * @see     Runnable
     */
    public DynamicThreadPool (Class<Target> poolThread, String poolName, int minimumThreads,
                              int maximumThreads)
      throws InstantiationException, IllegalAccessException
      { this(poolThread, poolName, minimumThreads, maximumThreads, 1, 1); }


    /**
     * Constructs a new DynamicThreadPool Object.
     *
     * @param   poolThread          Class object for the pool threads.
     * @param   poolName            Name of this thread pool.
     * @param   minimumThreads      Minimum number of threads to exist in the pool.
     * @param   maximumThreads      Maximum number of threads to exist in the pool.
     * @param   spareThreads        Desired number of spare threads to keep in the pool.
     * @throws  InstantiationException
     *              Thrown if the Target thread Class cannot be instantiated.
     * @throws  IllegalAccessException
     *              Thrown if a Target thread Class reference cannot be created.
     * @throws  IllegalArgumentException
     *              Thrown if the Thread object is null or found to be invalid.
     * @throws  IllegalArgumentException
     *              Thrown if the pool name is null, empty, or found to be invalid.
     * @see     #dispatch()
     * @see     ReRunnable
     * @see     Runnable
     */
    public DynamicThreadPool (Class<Target> poolThread, String poolName, int minimumThreads,
                              int maximumThreads, int spareThreads)
      throws InstantiationException, IllegalAccessException
      { this(poolThread, poolName, minimumThreads, maximumThreads, spareThreads, spareThreads); }


    /**
     * Constructs a new DynamicThreadPool Object.
     *
     * @param   poolThread          Class object for the pool threads.
     * @param   poolName            Name of this thread pool.
     * @param   minimumThreads      Minimum number of threads to exist in the pool.
     * @param   maximumThreads      Maximum number of threads to exist in the pool.
     * @param   minimumSpareThreads Minimum number of spare threads to keep in the pool.
     * @param   maximumSpareThreads Maximum number of spare threads to keep in the pool.
     * @throws  InstantiationException
     *              Thrown if the Target thread Class cannot be instantiated.
     * @throws  IllegalAccessException
     *              Thrown if a Target thread Class reference cannot be created.
     * @throws  IllegalArgumentException
     *              Thrown if the Thread object is null or found to be invalid.
     * @throws  IllegalArgumentException
     *              Thrown if the pool name is null, empty, or found to be invalid.
     * @see     #dispatch()
     * @see     ReRunnable
     * @see     Runnable
     */
    public DynamicThreadPool (Class<Target> poolThread, String poolName, int minimumThreads,
                              int maximumThreads, int minimumSpareThreads, int maximumSpareThreads)
      throws InstantiationException, IllegalAccessException
      {
        // The pool name is checked before the Target is instantiated, so a bad name fails without
        // running any Target constructor.
        if (poolThread == null)
            throw new IllegalArgumentException("Null is not a valid Thread object");

        if (poolName == null || poolName.equals(""))
            throw new IllegalArgumentException("Null or empty pool name");

        if (StringParser.isInternetName(poolName) == false)
            throw new IllegalArgumentException("Pool name contains invalid characters");

        // One Target is built only to test whether it implements ReRunnable, and it is then
        // discarded without going into the pool. Target therefore needs an accessible no-argument
        // constructor, and any failure surfaces here as InstantiationException or
        // IllegalAccessException.
        if (poolThread.newInstance() instanceof ReRunnable)
            this.isReRunnable = true;

        this.poolName = poolName;
        // Default thread names are the pool name, a dash and the thread ID, so pool "web" gives
        // "web-0", "web-1" and so on. setThreadNamePrefix replaces the whole prefix, dash
        // included.
        this.threadNamePrefix = poolName + "-";
        this.poolThread = poolThread;
        // Limits are stored exactly as given. fixThreadLimits does nothing until start(), so an
        // inconsistent set, such as a maximum below the minimum, is only reconciled there.
        this.minimumThreads = minimumThreads;
        this.maximumThreads = maximumThreads;
        this.minimumSpareThreads = minimumSpareThreads;
        this.maximumSpareThreads = maximumSpareThreads;
      }


    /**
     * Creates the thread pool threads and starts the Manager and Skulker threads.
     *
     * @return  A self-reference to the newly instantiated thread pool.
     */
    public DynamicThreadPool<Target> start()
      {
        // The root group holds the Manager and the Skulker, and pool threads go into a child group
        // named after the pool.
        threadGroup = new ThreadGroup(poolName + ".root");
        poolThreadGroup = new ThreadGroup(threadGroup, poolName);

        // managerThread must be assigned before fixThreadLimits, which treats a null Manager as
        // not started and returns without reconciling. The thread itself is not started until the
        // base threads exist.
        managerThread = new Thread(threadGroup, this, "Manager", managerStackSize);
        managerThread.setPriority(managerPriority);
        managerThread.setDaemon(true);

        // Limits are reconciled before the map is sized and the base threads are created, so the
        // values used below are the corrected ones.
        fixThreadLimits();

        // This is only an initial capacity, and the map grows past it up to maximumThreads.
        pool = new ConcurrentHashMap<Long, DynamicThread>(minimumThreads + minimumSpareThreads);

        // The Skulker exists only if setSkulkerRunnable was called before start. Otherwise
        // skulkerQueue stays null, and popSkulker and pushSkulker throw.
        if (skulkerRunnable != null)
          {
            skulkerQueue = new LinkedBlockingQueue<Object>();

            skulkerThread = new Thread(threadGroup, skulkerRunnable, "Skulker", skulkerStackSize);
            skulkerThread.setPriority(skulkerPriority);
            skulkerThread.setDaemon(true);
            // The Skulker starts before any pool thread exists, so at first it runs against an
            // empty pool.
            skulkerThread.start();
          }

        // addThreads rejects a count below 1, so start throws IllegalArgumentException when
        // minimumThreads is 0, as with the single-count constructor given 0. Fewer than
        // minimumThreads are created only if a Target fails to instantiate.
        printDebug("Created " + addThreads(minimumThreads) + " base thread(s)");
        // The Manager starts last because its loop reads pool and ready at once. dispatch() and
        // _terminate interrupt managerThread, which is already non-null by this point.
        managerThread.start();

        return this;
      }


    /**
     * Brings the thread and spare thread limits into agreement with each other. Does
     * nothing before the pool is started.
     */
    private void fixThreadLimits()
      {
        // Before start the limits are left as set, so the setters can be called in any order while
        // the pool is being configured.
        if (managerThread == null)
            return;

        synchronized (lock)
          {
            // The rules run in this order, and each one relies on the one before. Example: min 10,
            // max 5, minSpare 5, maxSpare 3 gives max 10, then minSpare 0 because 10 < 5 + 10.
            // With min 10, max 20, minSpare 8, maxSpare 6, only the third rule fires and minSpare
            // becomes 6. maximumSpareThreads is never changed.
            if (maximumThreads < minimumThreads)
                maximumThreads = minimumThreads;

            // This runs after the maximum has been raised, so maximumThreads - minimumThreads is
            // never negative here.
            if (maximumThreads < minimumSpareThreads + minimumThreads)
                minimumSpareThreads = maximumThreads - minimumThreads;

            if (minimumSpareThreads > maximumSpareThreads)
                minimumSpareThreads = maximumSpareThreads;
          }
      }


    /**
     * Dispatches an idle thread or waits for a one to become available.
     *
     * @return  An idle thread from the pool.
     * @see     #start()
     */
    public DynamicThread dispatch()
      {
        boolean bail = false;
        long id = -1L;

        // Blocks until an ID is ready. Interrupts do not end the wait: the flag is cleared and the
        // take is retried, so a caller cannot be interrupted out of dispatch. IDs whose thread was
        // already removed from pool are discarded and the wait continues.
        do
          {
            if (bail)
              {
                Thread.interrupted();
              }

            bail = false;

            try { id = ready.take(); }
            catch (InterruptedException bailed) { bail = true; }
          }
        while (bail || pool.get(id) == null);

        // The ID is recorded as active before the Manager is woken, so the Manager's idle check
        // sees this dispatch.
        synchronized (active)
          { active.add(id); }

        // Wakes the Manager from its wait on dead, so it re-checks spare counts now that ready has
        // shrunk by one.
        managerThread.interrupt();
        return pool.get(id);
      }


    /**
     * Sets the minimum number of threads to maintain in the pool.
     *
     * @param   minimumThreads      Minimum number of threads to exist in the pool.
     * @see     #setMaximumThreads(int)
     * @see     #setThreadLimits(int, int)
     */
    public void setMinimumThreads(int minimumThreads)
      {
        // Zero is refused here, although the constructors accept it.
        if (minimumThreads < 1)
            throw new IllegalArgumentException("Minimum threads must be greater than zero");

        synchronized (lock)
          { this.minimumThreads = minimumThreads; }

        // After start, reconciliation may change other limits as well, for example raising
        // maximumThreads up to this minimum.
        fixThreadLimits();
      }


    /**
     * Sets the maximum number of threads to maintain in the pool.
     *
     * @param   maximumThreads      Maximum number of threads to exist in the pool.
     * @see     #setMinimumThreads(int)
     * @see     #setThreadLimits(int, int)
     */
    public void setMaximumThreads(int maximumThreads)
      {
        if (maximumThreads < 1)
            throw new IllegalArgumentException("Maximum threads must be greater than zero");

        synchronized (lock)
          { this.maximumThreads = maximumThreads; }

        fixThreadLimits();
      }


    /**
     * Sets the minimum and maximum number of threads to maintain in the pool.
     *
     * @param   minimumThreads      Minimum number of threads to exist in the pool.
     * @param   maximumThreads      Maximum number of threads to exist in the pool.
     * @see     #setMinimumThreads(int)
     * @see     #setMaximumThreads(int)
     */
    public void setThreadLimits(int minimumThreads, int maximumThreads)
      {
        if (minimumThreads < 1)
            throw new IllegalArgumentException("Minimum threads must be greater than zero");

        if (maximumThreads < 1)
            throw new IllegalArgumentException("Maximum threads must be greater than zero");

        synchronized (lock)
          {
            this.minimumThreads = minimumThreads;
            this.maximumThreads = maximumThreads;
          }

        fixThreadLimits();
      }


    /**
     * Sets the minimum number of spare threads to maintain in the pool.
     *
     * @param   minimumSpareThreads     Minimum number of spare threads to keep in the pool.
     * @see     #setMaximumSpareThreads(int)
     * @see     #setSpareThreadLimits(int, int)
     */
    public void setMinimumSpareThreads(int minimumSpareThreads)
      {
        // Zero spares is allowed, in which case the Manager adds threads only to reach
        // minimumThreads.
        if (minimumSpareThreads < 0)
            throw new IllegalArgumentException("Minimum spare threads must be equal to or greater "
                                                + "than zero");

        synchronized (lock)
          { this.minimumSpareThreads = minimumSpareThreads; }

        // After start, fixThreadLimits may lower this value again to fit maximumThreads and
        // maximumSpareThreads.
        fixThreadLimits();
      }


    /**
     * Sets the maximum number of spare threads to maintain in the pool.
     *
     * @param   maximumSpareThreads      Maximum number of spare threads to keep in the pool.
     * @see     #setMinimumSpareThreads(int)
     * @see     #setSpareThreadLimits(int, int)
     */
    public void setMaximumSpareThreads(int maximumSpareThreads)
      {
        if (maximumSpareThreads < 0)
            throw new IllegalArgumentException("Maximum spare threads must be equal to or greater "
                                                + "than zero");

        synchronized (lock)
          { this.maximumSpareThreads = maximumSpareThreads; }

        fixThreadLimits();
      }


    /**
     * Sets the minimum and maximum number of spare threads to maintain in the pool.
     *
     * @param   minimumSpareThreads     Minimum number of spare threads to keep in the pool.
     * @param   maximumSpareThreads     Maximum number of spare threads to keep in the pool.
     * @see     #setMinimumSpareThreads(int)
     * @see     #setMaximumSpareThreads(int)
     */
    public void setSpareThreadLimits(int minimumSpareThreads, int maximumSpareThreads)
      {
        if (minimumSpareThreads < 0)
            throw new IllegalArgumentException("Minimum spare threads must be equal to or greater "
                                                + "than zero");

        if (maximumSpareThreads < 0)
            throw new IllegalArgumentException("Maximum spare threads must be equal to or greater "
                                                + "than zero");

        synchronized (lock)
          {
            this.minimumSpareThreads = minimumSpareThreads;
            this.maximumSpareThreads = maximumSpareThreads;
          }

        fixThreadLimits();
      }


    /**
     * Fetches the thread limits.
     *
     * @return                      An integer array containing the minimum thread count,
     *                              the maximum thread count, the minimum spare count, and
     *                              the maximum spare count respectively.
     *
     * @see     #setThreadLimits(int, int)
     * @see     #setSpareThreadLimits(int, int)
     */
    public int[] getThreadLimits()
      {
        // A new array is built on each call and read under lock, so the four values come from one
        // state.
        synchronized (lock)
          { return new int[] {minimumThreads, maximumThreads, minimumSpareThreads, maximumSpareThreads}; }
      }


    /**
     * Sets the stack size for newly loaded pool threads. All currently loading or
     * dispatched threads will not be affected.
     *
     * @param   poolStackSize       The new stack size for newly loaded threads.
     */
    public void setThreadStackSize(long poolStackSize)
      { this.poolStackSize = poolStackSize; }


    /**
     * Sets the stack size for newly loaded Manager threads.
     *
     * @param   managerStackSize    The desired Manager stack size.
     * @see     #start()
     * @see     #setSkulkerStackSize(long)
     */
    public void setManagerStackSize(long managerStackSize)
      {
        // start() builds the Manager Thread with this size, so a size set after start() is
        // refused.
        if (managerThread != null)
            throw new IllegalThreadStateException("Manager thread was already started");

        this.managerStackSize = managerStackSize;
      }


    /**
     * Sets the stack size for newly loaded Skulker threads.
     *
     * @param   skulkerStackSize    The desired Skulker stack size.
     * @see     #start()
     * @see     #setSkulkerRunnable(Runnable)
     * @see     #setManagerStackSize(long)
     */
    public void setSkulkerStackSize(long skulkerStackSize)
      {
        // This guard tests skulkerThread, which start() sets only when a Skulker runnable was
        // given.
        if (skulkerThread != null)
            throw new IllegalThreadStateException("Manager thread was already started");

        this.skulkerStackSize = skulkerStackSize;
      }


    /**
     * Sets the Runnable object for the Manager's Skulker thread.
     *
     * @param   skulkerRunnable     The desired Skulker Runnable object.
     * @see     #start()
     */
    public void setSkulkerRunnable(Runnable skulkerRunnable)
      {
        // start() reads skulkerRunnable only once, so a Runnable set later would never run.
        if (managerThread != null)
            throw new IllegalThreadStateException("Manager thread was already started");

        this.skulkerRunnable = skulkerRunnable;
      }


    /**
     * Fetches the pool Skulker thread.
     *
     * @return                      A Thread object representing the Skulker thread.
     * @throws  IllegalThreadStateException
     *              Thrown if this method is invoked prior to initialization.
     * @see     #setSkulkerRunnable(Runnable)
     * @see     #setSkulkerStackSize(long)
     * @see     #setSkulkerPriority(int)
     */
    public Thread getSkulkerThread()
      {
        // This throws before start. After start it returns null if no Skulker runnable was set.
        if (managerThread == null)
            throw new IllegalThreadStateException("Manager thread not started");

        return skulkerThread;
      }


    /**
     * Sets the string prepended to the pool thread names.
     *
     * @param   threadNamePrefix    A valid Internet name for the prefix.
     * @throws  IllegalArgumentException
     *              Thrown if the given prefix uses invalid characters (null
     *              values excepted).
     */
    public void setThreadNamePrefix(String threadNamePrefix)
      {
        // null means no prefix. An empty prefix skips the Internet-name check, which applies only
        // to non-empty text.
        if (threadNamePrefix == null)
            threadNamePrefix = "";

        if (threadNamePrefix.length() > 0)
          if (StringParser.isInternetName(threadNamePrefix) == false)
            throw new IllegalArgumentException("Pool thread name prefix contains invalid characters");

        synchronized (this.threadNamePrefix)
          { this.threadNamePrefix = threadNamePrefix; }
      }


    /**
     * Sets the string appended to the pool thread names.
     *
     * @param   threadNameSuffix    A valid Internet name for the suffix.
     * @throws  IllegalArgumentException
     *              Thrown if the given suffix uses invalid characters (null
     *              values excepted).
     */
    public void setThreadNameSuffix(String threadNameSuffix)
      {
        if (threadNameSuffix == null)
            threadNameSuffix = "";

        if (threadNameSuffix.length() > 0)
          if (StringParser.isInternetName(threadNameSuffix) == false)
            throw new IllegalArgumentException("Pool thread name suffix contains invalid characters");

        synchronized (this.threadNameSuffix)
          { this.threadNameSuffix = threadNameSuffix; }
      }


    /**
     * Sets the priority of all current threads and those created hereafter.
     *
     * @param   poolPriority        The new priority for pool threads.
     * @return                      The number of threads that were modified.
     */
    public int setThreadPriority(int poolPriority)
      {
        int size;

        synchronized (lock)
          { this.poolPriority = poolPriority; }

        // Only idle threads waiting in ready are re-prioritized. A dispatched thread gets
        // poolPriority back when _terminate restores it after its reset.
        synchronized (ready)
          {
            Long id[] = ready.toArray(new Long[] {});

            // An ID whose thread the Manager removed meanwhile is skipped.
            for (int I = 0; I < id.length; ++I)
              {
                DynamicThread thread = pool.get(id[I]);
                if (thread != null)
                    thread.setPriority(poolPriority);
              }

            // The returned count is the queue size at this point, not the number of IDs walked
            // above.
            size = ready.size();
          }

        return size;
      }


    /**
     * Fetches the priority for newly instantiated threads in this pool.
     *
     * @return                      The Priority for pool threads.
     */
    public int getThreadPriority()
      {
        synchronized (lock)
          { return poolPriority; }
      }


    /**
     * Sets the priority for pool threads immediately after a reset.
     *
     * @param   resetPriority       The new priority for pool threads.
     */
    public void setThreadResetPriority(int resetPriority)
      {
        synchronized (lock)
          { this.resetPriority = resetPriority; }
      }


    /**
     * Fetches the reset priority setting for newly instantiated threads in this pool.
     *
     * @return                      The Reset Priority for pool threads.
     */
    public int getThreadResetPriority()
      {
        synchronized (lock)
          { return resetPriority; }
      }


    /**
     * Sets the priority for the pool Manager thread.
     *
     * @param   managerPriority     The new priority for the pool Manager thread.
     */
    public void setManagerPriority(int managerPriority)
      {
        synchronized (lock)
          { this.managerPriority = managerPriority; }
      }


    /**
     * Gets the priority for the pool Manager thread.
     */
    public int getManagerPriority()
      {
        synchronized (lock)
          { return managerPriority; }
      }


    /**
     * Sets the priority for the pool Skulker thread.
     *
     * @param   skulkerPriority       The new priority for the pool Skulker thread.
     */
    public void setSkulkerPriority(int skulkerPriority)
      {
        synchronized (lock)
          { this.skulkerPriority = skulkerPriority; }
      }


    /**
     * Gets the priority for the pool Skulker thread.
     */
    public int getSkulkerPriority()
      {
        synchronized (lock)
          { return skulkerPriority; }
      }


    /**
     * Returns true if the Thread object for this thread pool implements the ReRunnable
     * interface.
     *
     * @return                      True if objects instantiated from this Thread class
     *                              implement the ReRunnable interface.
     */
    public boolean isReRunnable()
      { return isReRunnable; }


    /**
     * Sets the delay in milliseconds between trimming the thread pool.
     *
     * @param   poolAttenuationDelay
     *                              Delay between thread pool attenuation operations.
     */
    public void setPoolAttenuationDelay(long poolAttenuationDelay)
      {
        synchronized (lock)
          { this.poolAttenuationDelay = poolAttenuationDelay; }
      }


    /**
     * Gets the current delay in milliseconds between trimming the thread pool.
     *
     * @return                      The current pool attenuation delay.
     */
    public long getPoolAttenuationDelay()
      {
        synchronized (lock)
          { return poolAttenuationDelay; }
      }


    /**
     * Sets the value that specifies how many threads will be terminated at one time
     * during poolAttenuationDecay. Must be a positive integer.
     *
     * @param   poolAttenuationDecay
     *                              Number of threads to terminate during idle time.
     */
    public void setPoolAttenuationDecay(int poolAttenuationDecay)
      {
        if (poolAttenuationDecay < 1)
            throw new IllegalArgumentException("Pool Attenuation Decay out of range (must be "
                                                + "greater than 0)");

        synchronized (lock)
          { this.poolAttenuationDecay = poolAttenuationDecay; }
      }


    /**
     * Gets the number of threads that will be terminated at one time during attenuation.
     *
     * @return                      The number of threads to terminate during idle time.
     */
    public int getPoolAttenuationDecay()
      {
        synchronized (lock)
          { return poolAttenuationDecay; }
      }


    /**
     * Sets the number of spare threads to add if spare thread concurrency falls below
     * the minimum.
     *
     * @param   spareThreadIncrement                
     *                              The thread count by which the pool will increase
     *                              when it falls below the minimum spares.
     */
    public void setSpareThreadIncrement(int spareThreadIncrement)
      {
        if (spareThreadIncrement < 1)
            throw new IllegalArgumentException("Spare Thread Increment out of range (must be "
                                                + "greater than 0)");

        synchronized (lock)
          { this.spareThreadIncrement = spareThreadIncrement; }
      }


    /**
     * Gets the number of spare threads to add if spare thread concurrency falls below
     * the minimum.
     *
     * @return                      The thread count by which the pool is set to increase when
     *                              it falls below the minimum spares.
     */
    public int getSpareThreadIncrement()
      {
        synchronized (lock)
          { return spareThreadIncrement; }
      }


    /**
     * Set the delay (in milliseconds) before killing a non-responsive thread and
     * deleting it from the pool.
     *
     * @param   threadDestructionDelay
     *                              The delay in milliseconds.
     */
    public void setThreadDestructionDelay(long threadDestructionDelay)
      {
        synchronized (lock)
          { this.threadDestructionDelay = threadDestructionDelay; }
      }


    /**
     * Gets the current delay (in milliseconds) before killing a non-responsive thread
     * and deleting it from the pool.
     *
     * @return                      The existing thread destruction delay in milliseconds.
     */
    public long getThreadDestructionDelay()
      {
        synchronized (lock)
          { return threadDestructionDelay; }
      }


    /**
     * Sets the the time between pool maintenance tasks, such as toggling the active status.
     *
     * @param   poolMaintenanceDelay
     *                              Time in milliseconds between tasks.
     */
    public void setPoolMaintenanceDelay(long poolMaintenanceDelay)
      {
        synchronized (lock)
          { this.poolMaintenanceDelay = poolMaintenanceDelay; }
      }


    /** Gets the time between pool maintenance tasks, such as toggling the active status. */
    public long getPoolMaintenanceDelay()
      {
        synchronized (lock)
          { return poolMaintenanceDelay; }
      }


    /**
     * Sets the number of times a thread may be dispatched after being initially loaded.
     * A value less than 1 is prohibited.
     *
     * @param   maximumDispatches
     *                              The maximum number of dispatches for ReRunnable pool
     *                              threads.
     * @throws  ClassCastException
     *                              Throws exception if target thread cannot be cast as
     *                              ReRunnable.
     * @throws  IllegalArgumentException
     *                              Thrown if the maximumDispatches value is less than 1.
     */
    public void setMaximumDispatchesPerThread(long maximumDispatches)
      {
        // These limits are used only by _terminate, and only through casts to ReRunnable. A pool
        // of plain Runnables keeps maximumDispatches at 1.
        if (isReRunnable != true)
            throw new ClassCastException("Target does not implement the ReRunnable interface");

        // _terminate compares this with >=, so a value of 3 retires a thread once its dispatch
        // count reaches 3.
        if (maximumDispatches < 1)
            throw new IllegalArgumentException("Number of dispatches out of range (must be greater "
                                                + "than 0)");

        synchronized (lock)
          { this.maximumDispatches = maximumDispatches; }
      }


    /**
     * Sets the number of exceptions a thread may encounter before dying or resetting.
     *
     * @param   maximumExceptions
     *                              The maximum number of exceptions that a ReRunnable
     *                              pool thread must encounter before dying. A number
     *                              of exceptions equal to or greater than this value
     *                              will cause and thread reset or eventual death. A
     *                              value equal to 0 will cause a thread to die upon its
     *                              first exception.
     * @throws  ClassCastException
     *                              Throws exception if target thread cannot be cast as
     *                              ReRunnable.
     * @throws  IllegalArgumentException
     *                              Thrown if the maximumExceptions value is less than 0.
     */
    public void setMaximumExceptionsPerThread(long maximumExceptions)
      {
        if (isReRunnable != true)
            throw new ClassCastException("Target does not implement the ReRunnable interface");

        // _terminate compares this with >, so 0 retires a thread at its first exception and 2
        // retires it at its third.
        if (maximumExceptions < 0)
            throw new IllegalArgumentException("Number of exceptions out of range (must be equal to "
                                                + "or greater than 0)");

        synchronized (lock)
          { this.maximumExceptions = maximumExceptions; }
      }


    /**
     * Sets a flag to specify if a pool thread should be reset before it is retired
     * after its final dispatch.
     *
     * @param   resetFinalDispatch  True if a thread should be reset before it is
     *                              retired.
     */
    public void setResetAfterFinalDispatch(boolean resetFinalDispatch)
      {
        // The final reset casts the Target to ReRunnable, so this flag stays false for other
        // Targets.
        if (isReRunnable != true)
            throw new ClassCastException("Target does not implement the ReRunnable interface");

        synchronized (lock)
          { this.resetFinalDispatch = resetFinalDispatch; }
      }


    /**
     * Adds a new pool thread if the maximum has not been reached.
     *
     * @return                      True if a thread was added.
     */
    public synchronized boolean addThread()
      {
        // Returns false at capacity, which also ends an addThreads loop early.
        if (pool.size() >= maximumThreads)
            return false;

        boolean bail = false;
        // threadCount is both the thread's pool ID and the number in its name. Prefix "web-",
        // count 3 and an empty suffix give "web-3".
        String name = threadNamePrefix + threadCount + threadNameSuffix;
        DynamicThread currentThread;

        try
          {
            currentThread = new DynamicThread<Target>(this, threadCount, poolThreadGroup, 
                                                       poolThread.newInstance(), name,
                                                       poolStackSize);
            currentThread.setPriority(poolPriority);
          }
        catch (InstantiationException e)
          {
            // A Target that cannot be instantiated is reported and skipped. No ID is used up,
            // because threadCount advances only after a successful insert.
            e.printStackTrace();
          
            return false;
          }
        catch (IllegalAccessException e)
          {
            e.printStackTrace();

            return false;
          }

        synchronized (pool)
          {
            // The thread goes into pool before its ID goes into ready, so a dispatch that takes
            // the ID always finds the thread.
            pool.put(threadCount, currentThread);

            // ready is unbounded, so put only waits for the queue's lock. Interrupts are cleared
            // and the put is retried, so the ID is never lost.
            do
              {
                if (bail)
                  {
                    Thread.interrupted();
                  }

                bail = false;

                try { ready.put(threadCount); }
                catch (InterruptedException e) { bail = true; }
              }
            while (bail);

            // Incremented last, inside the pool lock, so IDs only grow and are never reused.
            ++threadCount;
          }

        return true;
      }
    

    /**
     * Adds one or more threads to the Pool.
     *
     * @param   count               The number of threads to add.
     * @throws  IllegalArgumentException
     *              Thrown if a negative or zero value is passed for the count.
     */
    public int addThreads(int count)
      {
        // Returns how many threads were actually added, which is less than count once
        // maximumThreads is reached or a Target fails to instantiate.
        if (count < 1)
            throw new IllegalArgumentException("Number of threads to add must be a positive "
                                                + "integer");

        int I = 0;

        for (I = 0; I < count; ++I)
          { if (addThread() == false) break; }

        return I;
      }


    /**
     * Removes a non-active pool thread.
     *
     * @return                      True if a thread was removed.
     */
    public boolean removeThread()
      {
        // Never shrinks the pool below minimumThreads.
        if (pool.size() <= minimumThreads)
            return false;

        // Only an idle thread can be removed; when every thread is dispatched none is, and the
        // caller, often the Manager, does not wait for one.
        Long id = ready.poll();

        if (id == null)
            return false;

        // The ID has already left ready, so no dispatch can pick this thread while it is being
        // terminated.
        pool.get(id).terminate();
        pool.remove(id);
        return true;
      }


    /**
     * Removes a number of non-active pool threads.
     *
     * @param   count               The number of threads to remove.
     * @throws  IllegalArgumentException
     *              Thrown if a negative value is passed for the count.
     */
    public int removeThreads(int count)
      {
        // Zero is accepted and removes nothing, but it still uses up the current attenuation slot.
        if (count < 0)
            throw new IllegalArgumentException("Number of threads to remove must be a positive "
                                                + "integer");

        // At most one batch runs per poolAttenuationDelay. With a delay of 2000 and a call at time
        // 10000, any call before 12000 returns 0 without removing anything. A delay of zero or
        // less disables this limit.
        if (poolAttenuationDelay > 0)
          {
            if (System.currentTimeMillis() < poolAttenuationSchedule)
                return 0;

            // The next slot is booked before removal, so a batch cut short by minimumThreads still
            // counts as a trim.
            poolAttenuationSchedule = System.currentTimeMillis() + poolAttenuationDelay;
          }

        int I = 0;

        for (I = 0; I < count; ++I)
          { if (removeThread() == false) break; }

        printDebug(I + " thread(s) removed");

        return I;
      }


    /**
     * Ends the pool thread with this ID: one waiting for dispatch leaves the pool at once, a
     * running one ends after its current run.
     */
    public void killThread(long id)
        {
          // Out of pool first, so dispatch discards the ID and _terminate retires the thread.
          DynamicThread thread = pool.remove(id);

          if (thread == null)
              return;

          ready.remove(id);

          synchronized (active)
            { active.remove(id); }

          thread.terminate();
        }


    /** Returns true if Debug Mode is on. */
    public synchronized boolean getDebugMode()
      { return debug; }


    /** Sets Debug Mode; returns the prior state. */
    public synchronized boolean setDebugMode(boolean debug)
      {
        boolean oldState = this.debug;

        this.debug = debug;
        return oldState;
      }


    /** Prints formatted debug information to console. */
    private void printDebug(String message)
      {
        // Printed to standard out only in debug mode, prefixed with the pool's class name.
        if (debug)
          { System.out.println(this.getClass().getName() + ":  " + message); }
      }


    /** Returns a representation of the threads in this pool. */
    private DynamicThread[] getThreads()
      {
        synchronized (pool)
          { return pool.values().toArray(new DynamicThread[] {}); }
      }


    /**
     * Fetches the DynamicThread wrapper for the tread with the specified ID.
     *
     * @param   threadID            The ID of the thread desired.
     * @return                      The DynamicThread wrapping the selected thread.
     */
    public DynamicThread getDynamicThread(long threadID)
      { return pool.get(threadID); }


    /**
     * If a running pool accepts skulker inputs, this method will pop the next element
     * from the input stack. If no elements are available, it will block until an input
     * is received.
     *
     * @return                      The next popped Object.
     * @throws  IllegalThreadStateException
     *              Thrown if this method is invoked prior to initialization.
     */
    public Object popSkulker()
      {
        // Requires start() and a Skulker runnable, because skulkerQueue exists only in that case.
        if (managerThread == null)
            throw new IllegalThreadStateException("Manager thread not started");

        if (skulkerThread == null)
            throw new IllegalThreadStateException("Skulker thread not defined");

        Object currentObject = null;
        boolean bail = false;

        do
          {
            if (bail)
              {
                Thread.interrupted();
              }

            bail = false;

            // Blocks until something is pushed. Interrupts are cleared and the wait resumes, so
            // this never returns null.
            try { currentObject = skulkerQueue.take(); }
            catch (InterruptedException e) { bail = true; }
          }
        while (bail);

        return currentObject;
      }


    /**
     * Pushes an Object onto the the skulker Input Queue. Normally, this queue should only
     * be modified by the skulker thread itself.
     *
     * @param   args                Args to push onto the queue.
     * @throws  IllegalThreadStateException
     *              Thrown if this method is invoked prior to initialization.
     */
    public void pushSkulker(Object ... args)
      {
        if (managerThread == null)
            throw new IllegalThreadStateException("Manager thread not started");

        if (skulkerThread == null)
            throw new IllegalThreadStateException("Skulker thread not defined");

        boolean bail = false;

        // Each argument is queued separately and in order, and no arguments queue nothing. A null
        // element makes put throw NullPointerException, and earlier elements stay queued.
        for (Object current:args)
          {
            do
              {
                if (bail)
                  {
                    Thread.interrupted();
                  }

                bail = false;

                try { skulkerQueue.put(current); }
                catch (InterruptedException e) { bail = true; }
              }
            while (bail);
          }
      }


    /**
     * Notifies the pool that a specific thread has finished processing. Return values
     * returned by this method indicate the disposition of the thread (true if removed
     * or ignored, false if re-stored).
     */
    public boolean _terminate(long threadID)
      {
        boolean bail = false;
        // Unknown IDs and threads already terminating need no handling. true tells the caller the
        // thread is not going back to ready.
        DynamicThread terminatedThread = pool.get(threadID);

        if (terminatedThread == null || terminatedThread.isTerminating())
            return true;

        // Retire rule: dispatches are compared with >= and exceptions with >. With
        // maximumDispatches 3 and maximumExceptions 0, a thread retires on its third dispatch or
        // its first exception, whichever comes first.
        if (terminatedThread.getDispatchCount() >= maximumDispatches
            || terminatedThread.getExceptionCount() > maximumExceptions)
          {
            // The optional final reset runs at resetPriority and then restores poolPriority, as in
            // the re-use path below.
            if (resetFinalDispatch)
              {
                terminatedThread.setPriority(resetPriority);
                ((ReRunnable)terminatedThread.getTarget()).reset();
                terminatedThread.setPriority(poolPriority);
              }

            // The ID stays in active and pool here. The Manager removes both when it takes the ID
            // from dead.
            do
              {
                if (bail)
                  {
                    Thread.interrupted();
                  }

                bail = false;

                try { dead.put(threadID); }
                catch (InterruptedException ie) { bail = true; }
              }
            while(bail);

            // The interrupt makes the Manager re-run its size checks. The dead ID is still taken
            // on a later pass.
            this.managerThread.interrupt();

            return true;
          }

        // Reset runs at resetPriority and the thread then returns to poolPriority, so a priority
        // change made in the meantime applies from its next dispatch.
        terminatedThread.setPriority(resetPriority);
        ((ReRunnable)terminatedThread.getTarget()).reset();
        terminatedThread.setPriority(poolPriority);

        // The thread leaves active before it re-enters ready, so it is never counted both as
        // dispatched and as spare.
        synchronized (active)
          { active.remove(threadID); }

        do
          {
            if (bail)
              {
                Thread.interrupted();
              }

            bail = false;

            try { ready.put(threadID); }
            catch (InterruptedException ie) { bail = true; }
          }
        while(bail);

        this.managerThread.interrupt();
        // false tells the caller the thread was kept for another dispatch.
        return false;
      }


    /**
     * This method handles all pool management and is executed only by the Manager
     * thread.
     */
    public void run()
      {
        boolean dormant = false;
        Long threadID;

        printDebug("Manager started / threadID=" + Thread.currentThread().getId());

        // The Manager loop never exits. Each pass tops the pool up to minimumThreads, balances
        // spares, then waits for a dead thread or a timeout.
        while (true)
          {
            Thread.yield();

            int concurrency = pool.size();

            // The limits are read afresh on each pass, so a setter's change takes effect on the
            // next pass.
            if (concurrency < minimumThreads)
              addThreads(minimumThreads - concurrency);

            concurrency = ready.size();

            // Adds the larger of the spare deficit and spareThreadIncrement. minSpare 5 with 2
            // ready and increment 1 adds 3. With 4 ready and increment 3 it also adds 3, going two
            // above the minimum. addThread still caps the total at maximumThreads.
            if (concurrency < minimumSpareThreads)
              addThreads((minimumSpareThreads - concurrency > spareThreadIncrement)
                          ? (minimumSpareThreads - concurrency)
                          : spareThreadIncrement);
            else
              {
                // Excess spares are removed one per pass, and removeThread never goes below
                // minimumThreads.
                if (concurrency > maximumSpareThreads)
                  removeThread();
              }

            printDebug("Manager waiting for dead threads...");

            // The timed wait uses poolMaintenanceDelay, and 0 makes every wait indefinite. An
            // interrupt from dispatch or _terminate skips straight to the next pass.
            try
              {
                // While dormant, block until a thread dies instead of polling
                if (dormant == true || poolMaintenanceDelay == 0)
                  {
                    // Dormancy lasts for one wait only. After the next death or interrupt the
                    // Manager polls on a timer again.
                    dormant = false;
                    threadID = dead.take();
                  }
                else
                    threadID = dead.poll(poolMaintenanceDelay, TimeUnit.MILLISECONDS);
              }
            catch (InterruptedException e)
              { continue; }

            // null means the poll timed out with no thread dying. With nothing dispatched, up to
            // maximumSpareThreads idle threads are trimmed in one batch; otherwise
            // poolAttenuationDecay at a time, and either way under the removeThreads rate limit.
            if (threadID == null)
              {
                if (active.size() == 0)
                  {
                    removeThreads(maximumSpareThreads);
                    // After trimming an idle pool, the Manager blocks until a thread dies or a
                    // dispatch interrupts it.
                    dormant = true;
                  }
                else
                  {
                    // Removing nothing, because of the rate limit or minimumThreads, also makes
                    // the Manager dormant, so it does not keep polling when it cannot trim.
                    if (removeThreads(poolAttenuationDecay) == 0)
                        dormant = true;
                  }

                continue;
              }

            // A retired thread leaves active and pool only here, because _terminate left both in
            // place when it queued the ID.
            synchronized (active)
              { active.remove(threadID); }

            synchronized (pool)
              { pool.remove(threadID); }
          }
      }

  }
