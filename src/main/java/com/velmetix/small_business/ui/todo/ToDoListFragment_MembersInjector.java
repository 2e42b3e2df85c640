package com.velmetix.small_business.ui.todo;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ToDoListFragment_MembersInjector implements MembersInjector<ToDoListFragment> {
  // A provider is held rather than a DateUtility itself, so a value is fetched only when
  // injectMembers runs.
  private final Provider<DateUtility> dateUtilityProvider;

  public ToDoListFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<ToDoListFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new ToDoListFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(ToDoListFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  public static void injectDateUtility(ToDoListFragment instance, DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
