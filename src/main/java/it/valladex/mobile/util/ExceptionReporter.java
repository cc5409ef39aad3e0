/*
 * Logs a throwable at error level under this class's simple name. It is for failures that happen
 * where no caller can catch them, such as inside dialog callbacks.
 */
package it.valladex.mobile.util;

import android.util.Log;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * Reports exceptions that can't be thrown on to the caller.
 *
 **********************************************************************************************************************/
public final class ExceptionReporter
  {
    private static final String TAG = ExceptionReporter.class.getSimpleName();

    /*******************************************************************************************************************
     *
     * Writes the throwable, with its stack trace, to Android's log.
     *
     ******************************************************************************************************************/
    public static void reportException (@Nonnull final Throwable throwable)
      {
        // Passing the throwable as the third argument makes Log record its stack trace. The test
        // looks for that same instance among the log entries.
        Log.e(TAG, "Exception reported: " + throwable, throwable);
      }
  }
