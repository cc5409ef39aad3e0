/*
 * Single-method callback for ActionEvents. Having one abstract method, it can be given as a lambda
 * or as a method reference such as a list's add.
 */
package it.valladex.java.awt.event;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * Receives {@link ActionEvent}s.
 *
 **********************************************************************************************************************/
public interface ActionListener
  {
    public void actionPerformed (@Nonnull ActionEvent event);
  }
