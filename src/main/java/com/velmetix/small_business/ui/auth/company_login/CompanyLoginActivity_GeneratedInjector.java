/*
 * Declares the entry point that injects dependencies into a CompanyLoginActivity.
 */
package com.velmetix.small_business.ui.auth.company_login;

public interface CompanyLoginActivity_GeneratedInjector {
  void injectCompanyLoginActivity(CompanyLoginActivity companyLoginActivity);
}
