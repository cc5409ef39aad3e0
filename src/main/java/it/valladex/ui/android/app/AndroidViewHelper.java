/*
 * Provides the same toast, alert dialog, web page and date or time picker helpers, but bound to a
 * View: its context is used for everything, and work is queued on the UI thread with View.post.
 * The notification, error and confirmation entry points each post a call to showDialog. That
 * method always adds a Yes button that calls confirm(), and adds a No button that calls cancel()
 * only when overrides detects, through reflection, that the feedback redefines the matching
 * callback. The picker factories must be called on the UI thread and return unshown dialogs; they
 * notify the listener with an ActionEvent whose source is a DateUpdater.
 */
package it.valladex.ui.android.app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TimePicker;
import android.widget.Toast;

import it.valladex.java.awt.event.ActionEvent;
import it.valladex.java.awt.event.ActionListener;
import it.valladex.mobile.android.ui.AndroidUtilities;
import it.valladex.mobile.util.DateUpdater;
import it.valladex.mobile.util.ExceptionReporter;
import it.valladex.util.thread.ThreadAssertions;
import it.valladex.util.thread.ThreadType;
import it.valladex.util.ui.UserNotification;
import it.valladex.util.ui.UserNotificationWithFeedback;

import java.util.Calendar;
import java.util.Date;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import lombok.RequiredArgsConstructor;

/***********************************************************************************************************************
 *
 * UI helper methods bound to a {@link View}.
 *
 **********************************************************************************************************************/
@RequiredArgsConstructor
public class AndroidViewHelper
  {
    /**
     * Lombok's RequiredArgsConstructor generates the only constructor, which takes this final
     * field. Its context serves dialogs, toasts and intents, and its post method provides the UI
     * thread.
     */
    @Nonnull
    private final View view;
    // FIXME: all the methods of this class
    // FIXME: remove AndroidActivityHelper
    // FIXME: merge into AndroidUtilities as static methods?

    public void showLightNotification (@Nonnull final UserNotification userNotification)
      {
        // View.post queues the Runnable on the UI thread's message queue, so the toast is built
        // there whatever thread calls this.
        view.post(new Runnable()
          {
            @Override
            public void run()
              {
                Toast.makeText(view.getContext(), userNotification.getText(), Toast.LENGTH_SHORT).show();
              }
          });
      }
    
    public void showNotificationDialog (@Nonnull final UserNotificationWithFeedback userNotification)
      {
        view.post(new Runnable()
          {
            @Override
            public void run()
              {
                // false keeps the dialog to a single Yes button unless the feedback overrides
                // onCancel.
                showDialog(userNotification, false, android.R.drawable.ic_dialog_info);
              }
          });
      }

    public void showErrorDialog (@Nonnull final UserNotificationWithFeedback userNotification)
      {
        view.post(new Runnable()
          {
            @Override
            public void run()
              {
                // The alert icon is the only difference from the notification dialog.
                showDialog(userNotification, false, android.R.drawable.ic_dialog_alert);
              }
          });
      }
    
    public void showConfirmationDialog (@Nonnull final UserNotificationWithFeedback userNotification)
      {
        view.post(new Runnable()
          {
            @Override
            public void run()
              {
                // true lets an overridden onConfirm alone justify a No button.
                showDialog(userNotification, true, android.R.drawable.ic_dialog_info);
              }
          });
      }
    
    private void showDialog (@CheckForNull final UserNotificationWithFeedback userNotification, 
                             final boolean canShowCancel,
                             final int icon)
      {
        // Reached normally only from the posted Runnables above, which already run on the UI
        // thread.
        ThreadAssertions.assertThread(ThreadType.UI);
        // The builder takes its context from the view, so the dialog belongs to the window that
        // the view's context represents.
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        // FIXME: embed in an alert view controller!!!
        builder.setIcon(icon)
               .setTitle(userNotification.getCaption())
               .setMessage(Html.fromHtml(userNotification.getText()))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                  {
                    @Override
                    public void onClick (final @Nonnull DialogInterface dialog, final int which)
                      {
                        try
                          {
                            // A Throwable from confirm() is reported rather than rethrown, so a
                            // failing callback does not propagate out of the click handler.
                            userNotification.confirm();
                          }
                        catch (Throwable t)
                          {
                            ExceptionReporter.reportException(t);
                          }
                      }
                  });
                
        // Example: feedback overriding onCancel gets a No button in all three dialogs; feedback
        // overriding only onConfirm gets one only in the confirmation dialog; feedback overriding
        // neither never gets one.
        if ((canShowCancel && overrides(userNotification.getFeedback(), "onConfirm")) || overrides(userNotification.getFeedback(), "onCancel"))
          {
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
              {
                @Override
                public void onClick (final @Nonnull DialogInterface dialog, final int which)
                  {
                    try
                      {
                        userNotification.cancel();
                      }
                    catch (Throwable t)
                      {
                        ExceptionReporter.reportException(t);
                      }
                  }
              });
          }
                
        // Builds and displays in one call; the resulting dialog is not returned or stored.
        builder.show();
      }
    
    public void openWebPage (@Nonnull final String url)
      {
        view.post(new Runnable()
          {
            @Override
            public void run()
              {
                // An implicit ACTION_VIEW intent lets the system pick an app able to display the
                // URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starts the intent through the view's context instead of an Activity.
                view.getContext().startActivity(browserIntent );
              }
          });
      }
    
    /*******************************************************************************************************************
     *
     * Returns whether the feedback class overrides the given method of {@link UserNotificationWithFeedback.Feedback}.
     *
     ******************************************************************************************************************/
    protected static boolean overrides (final @Nonnull UserNotificationWithFeedback.Feedback feedBack, 
                                        final @Nonnull String methodName)
      {
        try 
          {
            // Because getMethod searches superclasses, a method that is only inherited reports
            // Feedback as its declaring class and yields false. A redefinition in any subclass
            // yields true.
            return !feedBack.getClass().getMethod(methodName).getDeclaringClass().equals(UserNotificationWithFeedback.Feedback.class);
          } 
        catch (NoSuchMethodException e) 
          {
            // An unknown method name is a programming error here, so it surfaces as an unchecked
            // exception.
            throw new RuntimeException(e);
          } 
        catch (SecurityException e) 
          {
            throw new RuntimeException(e);
          }
      }
    
    public void expandLastGroupAndCollapseOthers (@Nonnull final ExpandableListView expandableListView)
      {
        view.post(new Runnable()
          {
            @Override
            public void run()
              {
                // Read inside the posted Runnable, so groups added after the call but before it
                // runs are counted.
                int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();

                if (groupCount > 0)
                  {
                    // Example: 4 groups collapse indices 0, 1 and 2 and then expand 3. With 1
                    // group only index 0 is expanded, and 0 groups skip everything.
                    for (int i = 0; i < groupCount - 1; i++)
                      {
                        expandableListView.collapseGroup(i); // should be automatic
                      }

                    expandableListView.expandGroup(groupCount - 1);
                  }
              }
          });
      }
    
    @Nonnull
    public Dialog createTimePickerDialog (final @Nonnull ActionListener listener)
      {
        // Runs synchronously on the caller's thread, because the dialog is returned directly
        // rather than posted.
        ThreadAssertions.assertThread(ThreadType.UI);
        final Calendar calendar = Calendar.getInstance();
        
        // The final true argument asks for a 24-hour clock; the initial time is now.
        return new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener()
          {
            @Override
            public void onTimeSet (final @Nonnull TimePicker timePicker, final int hour, final int minute)
              {
                final DateUpdater timeUpdater = new DateUpdater()
                  {
                    @Override @Nonnull
                    public Date update (final @Nonnull Date date) 
                      {
                        // The date to change comes from whoever calls update; this only forwards
                        // it with the picker to AndroidUtilities.getDate.
                        return AndroidUtilities.getDate(timePicker, date);
                      }
                  };

                // The listener receives the updater as the event source, with id 1001 and command
                // "actionPerformed".
                listener.actionPerformed(new ActionEvent(timeUpdater, 1001, "actionPerformed"));
              }
          }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
      }
    
    @Nonnull
    public Dialog createDatePickerDialog (final @Nonnull ActionListener listener)
      {
        ThreadAssertions.assertThread(ThreadType.UI);
        // Year, zero-based month and day of the current date match DatePickerDialog's arguments
        // directly.
        final Calendar calendar = Calendar.getInstance();
        
        return new DatePickerDialog(view.getContext(), new DatePickerDialog.OnDateSetListener()
          {
            @Override
            public void onDateSet (final @Nonnull DatePicker datePicker, final int year, final int month, final int day)
              {
                final DateUpdater dateUpdater = new DateUpdater() // FIXME: inline, use DateUpdaterActionEvent
                  {
                    @Override @Nonnull
                    public Date update (final @Nonnull Date date)
                      {
                        // Delegates to AndroidUtilities.getDate with the picker and the supplied
                        // date each time update is called.
                        return AndroidUtilities.getDate(datePicker, date);
                      }
                  };
            
                // Fired within the dialog's callback on the UI thread, so the listener may update
                // views directly.
                listener.actionPerformed(new ActionEvent(dateUpdater, 1001, "actionPerformed"));
              }
          }, 
          calendar.get(Calendar.YEAR), 
          calendar.get(Calendar.MONTH), 
          calendar.get(Calendar.DAY_OF_MONTH));
      }
  }
