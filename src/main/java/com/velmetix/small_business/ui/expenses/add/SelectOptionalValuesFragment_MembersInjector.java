/*
 * Supplies a SelectOptionalValuesFragment with its DateUtility. The provider passed to create is
 * kept, and each injectMembers call fetches a value from it and routes it through
 * injectDateUtility, the one place that touches the fragment's field.
 */
package com.velmetix.small_business.ui.expenses.add;

import com.velmetix.small_business.utils.DateUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectOptionalValuesFragment_MembersInjector implements MembersInjector<SelectOptionalValuesFragment> {
  private final Provider<DateUtility> dateUtilityProvider;

  public SelectOptionalValuesFragment_MembersInjector(Provider<DateUtility> dateUtilityProvider) {
    this.dateUtilityProvider = dateUtilityProvider;
  }

  public static MembersInjector<SelectOptionalValuesFragment> create(
      Provider<DateUtility> dateUtilityProvider) {
    return new SelectOptionalValuesFragment_MembersInjector(dateUtilityProvider);
  }

  @Override
  public void injectMembers(SelectOptionalValuesFragment instance) {
    injectDateUtility(instance, dateUtilityProvider.get());
  }

  /**
   * Being static, this can be called without a provider. The direct field write needs dateUtility
   * to be non-private on the fragment.
   */
  public static void injectDateUtility(SelectOptionalValuesFragment instance,
      DateUtility dateUtility) {
    instance.dateUtility = dateUtility;
  }
}
