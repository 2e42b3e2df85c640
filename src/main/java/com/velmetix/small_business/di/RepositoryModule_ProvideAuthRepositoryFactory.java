/*
 * Provides AuthRepository through RepositoryModule instead of direct construction: get() resolves
 * an ApiHelper and a SessionManager and passes them to
 * RepositoryModule.INSTANCE.provideAuthRepository. Whatever that module method returns is checked
 * by Preconditions.checkNotNullFromProvides, so a null repository fails with an exception. It
 * yields the same type as AuthRepository_Factory, which calls the AuthRepository constructor
 * itself.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.api.ApiHelper;
import com.velmetix.small_business.data.pref.SessionManager;
import com.velmetix.small_business.data.repository.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RepositoryModule_ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final Provider<ApiHelper> apiHelperProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public RepositoryModule_ProvideAuthRepositoryFactory(Provider<ApiHelper> apiHelperProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.apiHelperProvider = apiHelperProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AuthRepository get() {
    // ApiHelper is resolved before SessionManager, matching the module method's parameter order.
    return provideAuthRepository(apiHelperProvider.get(), sessionManagerProvider.get());
  }

  public static RepositoryModule_ProvideAuthRepositoryFactory create(
      Provider<ApiHelper> apiHelperProvider, Provider<SessionManager> sessionManagerProvider) {
    return new RepositoryModule_ProvideAuthRepositoryFactory(apiHelperProvider, sessionManagerProvider);
  }

  public static AuthRepository provideAuthRepository(ApiHelper apiHelper,
      SessionManager sessionManager) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideAuthRepository(apiHelper, sessionManager));
  }
}
