/*
 * Lets a Dagger component inject dependencies into an existing RegisterCompanyActivity.
 */
package com.velmetix.small_business.ui.register_company.activities;

public interface RegisterCompanyActivity_GeneratedInjector {
  void injectRegisterCompanyActivity(RegisterCompanyActivity registerCompanyActivity);
}
