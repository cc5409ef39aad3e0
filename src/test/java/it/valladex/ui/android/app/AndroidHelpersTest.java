/*
 * Robolectric tests that drive each helper operation through both AndroidViewHelper and
 * AndroidActivityHelper, looping over method references so the same assertions hold for each. A
 * fresh activity is built before every test, and the view helper wraps a View set as that
 * activity's content. Most checks call a helper, run the main looper until idle so posted work
 * completes, then read the result from Robolectric shadows: the latest toast or alert dialog, the
 * log, or the next started activity. Feedback subclasses write into the shared calls list, which
 * shows which callbacks fired and in what order.
 */
package it.valladex.ui.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import it.valladex.java.awt.event.ActionEvent;
import it.valladex.java.awt.event.ActionListener;
import it.valladex.mobile.util.DateUpdater;
import it.valladex.util.ui.UserNotification;
import it.valladex.util.ui.UserNotificationWithFeedback;
import it.valladex.util.ui.UserNotificationWithFeedback.Feedback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/***********************************************************************************************************************
 *
 * Runs each helper method through both {@link AndroidViewHelper} and {@link AndroidActivityHelper}.
 *
 **********************************************************************************************************************/
@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest
  {
    /**
     * Shared by the inner Feedback subclasses, which are non-static so that they can append to it.
     * It is cleared at the start of each loop iteration that reads it.
     */
    private final List<String> calls = new ArrayList<>();

    private Activity activity;

    private AndroidViewHelper viewHelper;

    private AndroidActivityHelper activityHelper;

    /** Records a confirmation. */
    private class ConfirmingFeedback extends Feedback
      {
        @Override
        public void onConfirm()
          {
            calls.add("confirm");
          }
      }

    /** Records both answers. */
    private class RecordingFeedback extends ConfirmingFeedback
      {
        @Override
        public void onCancel()
          {
            calls.add("cancel");
          }
      }

    /**
     * Robolectric's setup drives the activity through create, start and resume, so dialogs and
     * toasts have a live activity. The view is set as its content, and the web page test reads
     * intents started by that activity for both helpers.
     */
    @Before
    public void setUp()
      {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View view = new View(activity);
        activity.setContentView(view);
        viewHelper = new AndroidViewHelper(view);
        activityHelper = new AndroidActivityHelper(activity);
      }

    @Test
    public void lightNotificationShowsToastWithText()
      {
        for (final Consumer<UserNotification> show : List.<Consumer<UserNotification>>of(viewHelper::showLightNotification, activityHelper::showLightNotification))
          {
            // Reset on each iteration so the latest toast comes from this helper and not the
            // previous one. The assertion expects the text, not the caption.
            ShadowToast.reset();
            show.accept(new UserNotification("Caption", "Saved"));
            idle();
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());
          }
      }

    @Test
    public void notificationDialogShowsNoOnlyWhenFeedbackHandlesCancel()
      {
        for (final Consumer<UserNotificationWithFeedback> show : List.<Consumer<UserNotificationWithFeedback>>of(viewHelper::showNotificationDialog, activityHelper::showNotificationDialog))
          {
            // calls must end as confirm then cancel: the first dialog's positive button fires
            // ConfirmingFeedback.onConfirm, and the second dialog's negative button fires
            // RecordingFeedback.onCancel.
            calls.clear();
            final AlertDialog confirming = show(show, new ConfirmingFeedback());
            assertEquals("Caption", shadowOf(confirming).getTitle().toString());
            // The notification text is "<b>Saved</b>", so the message is expected to show it with
            // the markup removed.
            assertEquals("Saved", shadowOf(confirming).getMessage().toString());
            assertEquals(android.R.drawable.ic_dialog_info, shadowOf(confirming).getIconId());
            // ConfirmingFeedback leaves onCancel empty, so no No button is expected.
            // RecordingFeedback overrides it and gets one.
            assertFalse(hasNo(confirming));
            click(confirming, AlertDialog.BUTTON_POSITIVE);

            final AlertDialog recording = show(show, new RecordingFeedback());
            assertTrue(hasNo(recording));
            click(recording, AlertDialog.BUTTON_NEGATIVE);
            assertEquals(List.of("confirm", "cancel"), calls);
          }
      }

    @Test
    public void errorDialogShowsAlertIcon()
      {
        for (final Consumer<UserNotificationWithFeedback> show : List.<Consumer<UserNotificationWithFeedback>>of(viewHelper::showErrorDialog, activityHelper::showErrorDialog))
          {
            final AlertDialog dialog = show(show, new Feedback());
            // Only the icon separates this from the notification dialog: alert here, info there.
            assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(dialog).getIconId());
            assertEquals("Caption", shadowOf(dialog).getTitle().toString());
          }
      }

    @Test
    public void confirmationDialogShowsNoWhenFeedbackHandlesConfirm()
      {
        for (final Consumer<UserNotificationWithFeedback> show : List.<Consumer<UserNotificationWithFeedback>>of(viewHelper::showConfirmationDialog, activityHelper::showConfirmationDialog))
          {
            // The rule is the opposite of the notification dialog's: the No button depends on
            // onConfirm being overridden, so ConfirmingFeedback gets one and plain Feedback does
            // not.
            assertTrue(hasNo(show(show, new ConfirmingFeedback())));
            assertFalse(hasNo(show(show, new Feedback())));
          }
      }

    @Test
    public void failingFeedbackIsReportedNotThrown()
      {
        // A single instance, so the log entry can be matched by identity.
        final RuntimeException failure = new IllegalStateException("failing feedback");

        for (final Consumer<UserNotificationWithFeedback> show : List.<Consumer<UserNotificationWithFeedback>>of(viewHelper::showConfirmationDialog, activityHelper::showConfirmationDialog))
          {
            // Cleared on each iteration so an entry logged through the earlier helper can't
            // satisfy the check for the later one.
            ShadowLog.clear();
            click(show(show, new Feedback()
              {
                @Override
                public void onConfirm()
                  {
                    throw failure;
                  }
              }), AlertDialog.BUTTON_POSITIVE);
            // The click must return normally, and the exception must appear only as the throwable
            // of a log entry.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable == failure));
          }
      }

    @Test
    public void overridesRejectsUnknownMethod()
      {
        // overrides is static on both helpers and rejects a method name that Feedback does not
        // declare.
        assertThrows(RuntimeException.class, () -> AndroidViewHelper.overrides(new Feedback(), "onDismiss"));
        assertThrows(RuntimeException.class, () -> AndroidActivityHelper.overrides(new Feedback(), "onDismiss"));
      }

    @Test
    public void openWebPageStartsViewActivity()
      {
        for (final Consumer<String> open : List.<Consumer<String>>of(viewHelper::openWebPage, activityHelper::openWebPage))
          {
            open.accept("https://example.org/page");
            idle();
            // getNextStartedActivity removes the intent it returns, so each iteration reads the
            // one its own helper started.
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse("https://example.org/page"), intent.getData());
          }
      }

    @Test
    public void expandLastGroupAndCollapseOthers()
      {
        for (final Consumer<ExpandableListView> expand : List.<Consumer<ExpandableListView>>of(viewHelper::expandLastGroupAndCollapseOthers, activityHelper::expandLastGroupAndCollapseOthers))
          {
            final ExpandableListView list = listWithGroups(3);
            list.expandGroup(0);
            list.expandGroup(1);
            expand.accept(list);
            // A list with no groups must be accepted without throwing. It is a separate list, so
            // the assertions below see only the three-group one.
            expand.accept(listWithGroups(0));
            idle();
            assertFalse(list.isGroupExpanded(0));
            assertFalse(list.isGroupExpanded(1));
            assertTrue(list.isGroupExpanded(2));
          }
      }

    @Test
    public void timePickerUpdatesHourAndMinute()
      {
        for (final Function<ActionListener, Dialog> create : List.<Function<ActionListener, Dialog>>of(viewHelper::createTimePickerDialog, activityHelper::createTimePickerDialog))
          {
            final List<ActionEvent> events = new ArrayList<>();
            // The listener is the events list's add, so every ActionEvent fired is kept for
            // inspection.
            final TimePickerDialog dialog = (TimePickerDialog)create.apply(events::add);
            dialog.show();
            // Sets the picker before the positive button is clicked, as a user would.
            dialog.updateTime(13, 45);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(1, events.size());
            assertEquals(1001, events.get(0).getID());
            assertEquals("actionPerformed", events.get(0).getActionCommand());
            // The event source is the DateUpdater: applied to 08:30:15 on 5 March 2020, it must
            // give 13:45:15 on the same day.
            assertEquals(date(2020, Calendar.MARCH, 5, 13, 45), ((DateUpdater)events.get(0).getSource()).update(date(2020, Calendar.MARCH, 5, 8, 30)));
          }
      }

    @Test
    public void datePickerUpdatesDateKeepingTime()
      {
        for (final Function<ActionListener, Dialog> create : List.<Function<ActionListener, Dialog>>of(viewHelper::createDatePickerDialog, activityHelper::createDatePickerDialog))
          {
            final List<ActionEvent> events = new ArrayList<>();
            final DatePickerDialog dialog = (DatePickerDialog)create.apply(events::add);
            dialog.show();
            // 29 February exists because 2024 is a leap year. The expected result keeps 08:30:15
            // from the date being updated.
            dialog.updateDate(2024, Calendar.FEBRUARY, 29);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals(1, events.size());
            assertEquals(date(2024, Calendar.FEBRUARY, 29, 8, 30), ((DateUpdater)events.get(0).getSource()).update(date(2020, Calendar.MARCH, 5, 8, 30)));
          }
      }

    @Test
    public void pickerOffUiThreadFails() throws InterruptedException
      {
        for (final Function<ActionListener, Dialog> create : List.<Function<ActionListener, Dialog>>of(viewHelper::createTimePickerDialog, activityHelper::createTimePickerDialog))
          {
            // An exception in the worker thread never reaches the test thread, so the catch stores
            // it here. Joining the thread also makes the stored value visible once join returns.
            final AtomicReference<Throwable> failure = new AtomicReference<>();
            final Thread thread = new Thread(() ->
              {
                try
                  {
                    create.apply(event -> {});
                  }
                catch (Throwable t)
                  {
                    failure.set(t);
                  }
              });
            thread.start();
            thread.join();
            // instanceof also fails when nothing was thrown, because the reference is then null.
            assertTrue(failure.get() instanceof AssertionError);
          }
      }

    private static void idle()
      {
        shadowOf(Looper.getMainLooper()).idle();
      }

    private static AlertDialog show (final Consumer<UserNotificationWithFeedback> show, final Feedback feedback)
      {
        // Reset so that getLatestAlertDialog returns the dialog this call opens, and assertNotNull
        // fails if none appeared.
        ShadowAlertDialog.reset();
        show.accept(new UserNotificationWithFeedback("Caption", "<b>Saved</b>", feedback));
        idle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
      }

    private static boolean hasNo (final AlertDialog dialog)
      {
        // A hidden negative button counts as absent. The tests use this to tell whether a No
        // choice is offered.
        return dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE;
      }

    private static void click (final AlertDialog dialog, final int button)
      {
        dialog.getButton(button).performClick();
        // Runs anything the click posted to the main looper, such as feedback callbacks, before
        // the caller asserts.
        idle();
      }

    private static Date date (final int year, final int month, final int day, final int hour, final int minute)
      {
        // clear zeroes every field, milliseconds included, so two dates built from the same
        // arguments are equal. Seconds are set to 15 to show that updates keep the seconds the
        // pickers don't set.
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, 15);
        return calendar.getTime();
      }

    private ExpandableListView listWithGroups (final int count)
      {
        // Each group gets an empty child list, so groups can be expanded but have no children.
        // Group i is shown as "Group i" through the name key.
        final List<Map<String, String>> groups = new ArrayList<>();
        final List<List<Map<String, String>>> children = new ArrayList<>();

        for (int i = 0; i < count; i++)
          {
            groups.add(Map.of("name", "Group " + i));
            children.add(Collections.emptyList());
          }

        final ExpandableListView list = new ExpandableListView(activity);
        final String[] from = { "name" };
        final int[] to = { android.R.id.text1 };
        list.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_expandable_list_item_1, from, to,
                                                        children, android.R.layout.simple_list_item_1, from, to));
        return list;
      }
  }
