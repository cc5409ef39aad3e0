/*
 * Carries an action's source, an integer id and a command string, all fixed at construction.
 * Listeners read them through the getters and getSource.
 */
package it.valladex.java.awt.event;

import java.util.EventObject;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * An action performed on a source, with an id and a command that listeners may look at.
 *
 **********************************************************************************************************************/
public class ActionEvent extends EventObject
  {
    private final int id;

    @Nonnull
    private final String actionCommand;

    public ActionEvent (@Nonnull final Object source, final int id, @Nonnull final String actionCommand)
      {
        // EventObject's constructor throws IllegalArgumentException for a null source, so a null
        // source fails here before either field is set.
        super(source);
        this.id = id;
        this.actionCommand = actionCommand;
      }

    public int getID()
      {
        return id;
      }

    @Nonnull
    public String getActionCommand()
      {
        return actionCommand;
      }
  }
