/*
 * Builds the OkHttpClient binding for Dagger by resolving a SessionManager, an SSLSocketFactory
 * and an X509TrustManager array, then passing them to NetworkModule.INSTANCE.provideOkHttpClient.
 * Its inputs are the types that NetworkModule_ProvideSSLFactoryFactory and
 * NetworkModule_ProvideTrustFactory produce. Its output is the type that
 * NetworkModule_ProvideRetrofitFactory consumes. A null client from the module raises an exception
 * through Preconditions.checkNotNullFromProvides.
 */
package com.velmetix.small_business.di;

import com.velmetix.small_business.data.pref.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  // Holds a provider of a whole array of trust managers, not a single one; get() passes the array
  // to the module as resolved.
  private final Provider<X509TrustManager[]> trustManagerProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<SessionManager> sessionManagerProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager[]> trustManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    this.trustManagerProvider = trustManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are resolved left to right, so the SessionManager is obtained before the socket
    // factory and the trust managers.
    return provideOkHttpClient(sessionManagerProvider.get(), sslSocketFactoryProvider.get(), trustManagerProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<SessionManager> sessionManagerProvider,
      Provider<SSLSocketFactory> sslSocketFactoryProvider,
      Provider<X509TrustManager[]> trustManagerProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(sessionManagerProvider, sslSocketFactoryProvider, trustManagerProvider);
  }

  public static OkHttpClient provideOkHttpClient(SessionManager sessionManager,
      SSLSocketFactory sslSocketFactory, X509TrustManager[] trustManager) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(sessionManager, sslSocketFactory, trustManager));
  }
}
