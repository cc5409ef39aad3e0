/*
 * Immutable pair of caption and text. Lombok generates the getters and a constructor that takes
 * both final fields in declaration order, caption first.
 */
package it.valladex.util.ui;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/***********************************************************************************************************************
 *
 * A notification for the user: a caption and a text.
 *
 **********************************************************************************************************************/
@Getter @RequiredArgsConstructor
public class UserNotification
  {
    @Nonnull
    private final String caption;

    @Nonnull
    private final String text;
  }
