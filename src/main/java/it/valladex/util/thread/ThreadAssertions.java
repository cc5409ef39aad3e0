/*
 * Guards code that must run on Android's main thread. assertThread throws an AssertionError naming
 * the current thread when it is called from any other thread.
 */
package it.valladex.util.thread;

import android.os.Looper;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * Checks that code runs in the thread it must run in.
 *
 **********************************************************************************************************************/
public final class ThreadAssertions
  {
    /*******************************************************************************************************************
     *
     * Returns when the current thread is of the given type (UI: Android's main looper thread), else throws.
     *
     ******************************************************************************************************************/
    public static void assertThread (@Nonnull final ThreadType threadType)
      {
        // Compares thread identity against the main looper's thread. The test creates a picker
        // dialog from a new thread and expects this AssertionError.
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
          {
            throw new AssertionError("Not in a thread of type " + threadType + ": " + Thread.currentThread());
          }
      }
  }
