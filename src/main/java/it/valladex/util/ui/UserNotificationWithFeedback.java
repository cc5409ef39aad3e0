/*
 * Adds a Feedback to a UserNotification: confirm and cancel forward to its onConfirm and onCancel,
 * so a dialog's buttons can call them without knowing the handler. Feedback's methods are empty,
 * and the test expects dialogs to offer a No button depending on which of them a subclass
 * overrides.
 */
package it.valladex.util.ui;

import javax.annotation.Nonnull;

import lombok.Getter;

/***********************************************************************************************************************
 *
 * A {@link UserNotification} whose answer, confirmed or cancelled, goes to a {@link Feedback}.
 *
 **********************************************************************************************************************/
public class UserNotificationWithFeedback extends UserNotification
  {
    /*******************************************************************************************************************
     *
     * Does nothing on either answer: callers override the methods they handle.
     *
     ******************************************************************************************************************/
    public static class Feedback
      {
        public void onConfirm()
          {
          }

        public void onCancel()
          {
          }
      }

    @Getter @Nonnull
    private final Feedback feedback;

    public UserNotificationWithFeedback (@Nonnull final String caption,
                                         @Nonnull final String text,
                                         @Nonnull final Feedback feedback)
      {
        super(caption, text);
        this.feedback = feedback;
      }

    /**
     * An exception thrown by onConfirm reaches the caller unchanged. The test expects the dialog
     * helpers to log it instead.
     */
    public void confirm()
      {
        feedback.onConfirm();
      }

    public void cancel()
      {
        feedback.onCancel();
      }
  }
