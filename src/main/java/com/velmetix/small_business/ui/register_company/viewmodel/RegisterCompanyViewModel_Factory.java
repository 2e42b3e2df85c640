/*
 * Builds RegisterCompanyViewModel objects for Dagger. The constructor keeps a provider of
 * CompanyRegisterRepository, get() asks it for a value and passes it to newInstance, and
 * newInstance calls the view model constructor. create wraps a provider in a new factory.
 */
package com.velmetix.small_business.ui.register_company.viewmodel;

import com.velmetix.small_business.data.repository.CompanyRegisterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterCompanyViewModel_Factory implements Factory<RegisterCompanyViewModel> {
  private final Provider<CompanyRegisterRepository> companyRegisterRepositoryProvider;

  public RegisterCompanyViewModel_Factory(
      Provider<CompanyRegisterRepository> companyRegisterRepositoryProvider) {
    this.companyRegisterRepositoryProvider = companyRegisterRepositoryProvider;
  }

  @Override
  public RegisterCompanyViewModel get() {
    // The provider is asked on each call, so the provider's scoping decides whether view models
    // share one repository.
    return newInstance(companyRegisterRepositoryProvider.get());
  }

  public static RegisterCompanyViewModel_Factory create(
      Provider<CompanyRegisterRepository> companyRegisterRepositoryProvider) {
    return new RegisterCompanyViewModel_Factory(companyRegisterRepositoryProvider);
  }

  public static RegisterCompanyViewModel newInstance(
      CompanyRegisterRepository companyRegisterRepository) {
    return new RegisterCompanyViewModel(companyRegisterRepository);
  }
}
