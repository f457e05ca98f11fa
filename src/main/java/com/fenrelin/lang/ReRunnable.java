package com.fenrelin.lang;

/**
 * This extension of the basic Runnable interface is fully supported by the
 * DynamicThreadPool class. In order to use it, it must be used as a thread target and
 * the DynamicThreadPool Thread class passed in the constructor implement this interface
 * and all it contains properly.
 * <br><br>
 */
public interface ReRunnable extends Runnable
  {
    /** The usual Runnable entry point, invoked for each dispatch of the thread. */
    public void run();


    /**
     * Invoked by the pool after a dispatch finishes, before the thread is returned to
     * the pool for another dispatch (or, if so configured, before it is retired).
     */
    public void reset();

  }
