/*
 * Declares the entry point that injects dependencies into an EmployeeLoginActivity.
 */
package com.velmetix.small_business.ui.auth.employee_login;

public interface EmployeeLoginActivity_GeneratedInjector {
  void injectEmployeeLoginActivity(EmployeeLoginActivity employeeLoginActivity);
}
