/*
 * Supplies an AddToDoItemActivity with its DateUtility. injectMembers fetches one from the held
 * provider, and injectDateUtility assigns it to the activity's field.
 */
package com.velmetix.small_business.ui.todo;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddToDoItemActivity_MembersInjector implements MembersInjector<AddToDoItemActivity> {
  private final Provider<DateUtility> dateUtilityProvider;

  public AddToDoItemActivity_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<AddToDoItemActivity> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new AddToDoItemActivity_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(AddToDoItemActivity instance) {
    // Until this runs, the activity's dateUtility field stays unset, so injection has to come
    // before any code that reads it.
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(AddToDoItemActivity instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
