/*
 * Supplies an SSLSocketFactory to Dagger, built by NetworkModule.INSTANCE.provideSSLFactory from
 * an X509TrustManager array resolved through the held provider on each get(). The array type
 * matches what NetworkModule_ProvideTrustFactory returns. A null socket factory from the module
 * fails the Preconditions.checkNotNullFromProvides check with an exception.
 */
package com.velmetix.small_business.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideSSLFactoryFactory implements Factory<SSLSocketFactory> {
  private final Provider<X509TrustManager[]> trustListProvider;

  public NetworkModule_ProvideSSLFactoryFactory(
      Provider<X509TrustManager[]> trustListProvider) {
    this.trustListProvider = trustListProvider;
  }

  @Override
  public SSLSocketFactory get() {
    return provideSSLFactory(trustListProvider.get());
  }

  public static NetworkModule_ProvideSSLFactoryFactory create(
      Provider<X509TrustManager[]> trustListProvider) {
    return new NetworkModule_ProvideSSLFactoryFactory(trustListProvider);
  }

  // Static entry point that skips the provider when the caller already holds the trust manager
  // array.
  public static SSLSocketFactory provideSSLFactory(X509TrustManager[] trustList) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSSLFactory(trustList));
  }
}
