package com.fenrelin.lang;

public final class DynamicThread<Target extends Runnable> extends Thread {
   public static final String VERSION ="1.00";

   /**
    * Boxed Boolean, but only read and written while holding this thread's monitor inside run() and
    * start().
    */
   private Boolean suspended = true; // don't try to execute until start() is called
   private final Target target;
   private volatile String status = "Manager: Ready for dispatch";
   private long dispatchCount = 0, exceptionCount = 0;
   private final DynamicThreadPool pool;
   private final long poolID;
   private long threadID = -1;
   private volatile boolean running = false, terminated = false;

   private DynamicThread() {
      target = null;
      pool = null;
      poolID = -1;
   }
   public DynamicThread(DynamicThreadPool pool, long poolID, ThreadGroup threadGroup, Target target, String threadName, long threadStackSize) {
      super(threadGroup, target, threadName, threadStackSize);
      setDaemon(true); // an idle pool does not keep the program alive
      // The real thread starts here and waits in run(); start() below only resumes it, so it can
      // be called again for each dispatch.
      super.start(); // starts the thread once; run() then waits until start() is called
      this.pool = pool;
      this.poolID = poolID;
      this.target = target;
   }

   public DynamicThreadPool getPool() {
      return pool;
   }
   public long getPoolID() {
      return poolID;
   }
   public Thread getThread() {
      if (super.isAlive()) return this;
      return null;
   }
   /**
    * Returns the ID of this thread, cached for later calls.
    */
   public long getThreadID() {
      if (threadID==-1) {
         threadID = getId();
      }
      return threadID;
   }
   public Target getTarget() {
      return target;
   }
   public String getStatus() {
      return status;
   }
   /**
    * @return the previous value.
    */
   public synchronized String setStatus(String status) {
      String previous = this.status;
      this.status = status;
      return previous;
   }
   public synchronized long getDispatchCount() {
      return dispatchCount;
   }
   public synchronized long getExceptionCount() {
      return exceptionCount;
   }
   public boolean isRunning() {
      return running;
   }
   public boolean isTerminating() {
      return terminated;
   }
   /**
    * Resumes the suspended thread so that it executes its target once.
    */
   @Override
   public synchronized void start() {
      suspended = false;
      // A thread that joins this one also waits on this monitor, so all waiters are woken.
      notifyAll(); // allow the waiting run() to continue
   }
   /**
    * Call this to initiate thread shutdown.
    */
   public synchronized void terminate() {
      terminated = true;
      suspended = false; // allow run() to leave its suspension
      notifyAll(); // allow scheduler to stop suspension and allow shutdown to begin immediately
   }
   /**
    * Do not call this - use start() instead.
    */
   @Override
   public synchronized void run() {
      // Holds this monitor throughout except while in wait(), so the synchronized methods wait
      // while the target runs; isRunning, isTerminating and getStatus read volatile fields.
      while (true) {
         if (suspended) {
            try {
               wait();
            } catch (InterruptedException err) {}
         } else if (terminated) {
            // Termination requested while suspended or before the first dispatch reaches here.
            pool._terminate(poolID);
            break;
         } else {
            running = true;
            dispatchCount++;

            try {
               super.run(); // execute Runnable target ...
            } catch (Error err) {
               err.printStackTrace();
               exceptionCount++;
            } catch (Throwable t) {
               t.printStackTrace();
               exceptionCount++;
            }

            running = false;
            // After each run the thread waits for the next start(); a terminate() that arrived
            // during the run makes the loop take the terminated branch instead.
            suspended = !terminated; // suspend thread between executions, unless terminating
            // The pool may also decide to retire the thread after any run, by returning true.
            if (pool._terminate(poolID)) break; // terminate here ...
         }
      }
      // Marks termination even when the pool ended the thread, so isTerminating() is true during
      // the delay below.
      terminated = true;
      long delay;
      if ((delay=pool.getThreadDestructionDelay())>0) {
         // Clears a pending interrupt first so that it does not cut the delay short.
         Thread.interrupted(); // clear interruption status to prevent InterruptedException from being thrown
         try {
            Thread.sleep(delay);
         } catch (InterruptedException err) {}
      }
   }
}
