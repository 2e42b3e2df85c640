/*
 * Supplies OpeningBalanceListDataSource instances to Dagger. On each get() it resolves an
 * ApiHelper and a year String from their providers and passes both to the constructor. Every call
 * therefore builds a fresh data source, using whatever year value the String binding yields at
 * that moment.
 */
package com.velmetix.small_business.data.data_source.payments_data_sources;

import com.velmetix.small_business.data.api.ApiHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OpeningBalanceListDataSource_Factory implements Factory<OpeningBalanceListDataSource> {
  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<String> yearProvider;

  public OpeningBalanceListDataSource_Factory(Provider<ApiHelper> apiHelperProvider,
      Provider<String> yearProvider) {
    this.apiHelperProvider = apiHelperProvider;
    this.yearProvider = yearProvider;
  }

  @Override
  public OpeningBalanceListDataSource get() {
    // Arguments are resolved left to right, ApiHelper first and then the year, matching the
    // constructor's parameter order.
    return newInstance(apiHelperProvider.get(), yearProvider.get());
  }

  public static OpeningBalanceListDataSource_Factory create(Provider<ApiHelper> apiHelperProvider,
      Provider<String> yearProvider) {
    return new OpeningBalanceListDataSource_Factory(apiHelperProvider, yearProvider);
  }

  public static OpeningBalanceListDataSource newInstance(ApiHelper apiHelper, String year) {
    return new OpeningBalanceListDataSource(apiHelper, year);
  }
}
