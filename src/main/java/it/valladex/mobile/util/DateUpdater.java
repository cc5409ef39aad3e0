/*
 * Maps one Date to a new one. The pickers' ActionEvents carry an implementation as their source,
 * which merges the picked fields into the given date.
 */
package it.valladex.mobile.util;

import java.util.Date;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * Updates a date with a value picked elsewhere, keeping the rest of it.
 *
 **********************************************************************************************************************/
public interface DateUpdater
  {
    @Nonnull
    public Date update (@Nonnull Date date);
  }
