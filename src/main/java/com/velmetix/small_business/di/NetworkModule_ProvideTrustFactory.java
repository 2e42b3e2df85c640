/*
 * Supplies the X509TrustManager array from NetworkModule.INSTANCE.provideTrust, with no
 * dependencies to resolve, and rejects a null result through
 * Preconditions.checkNotNullFromProvides.
 */
package com.velmetix.small_business.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.X509TrustManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NetworkModule_ProvideTrustFactory implements Factory<X509TrustManager[]> {
  @Override
  public X509TrustManager[] get() {
    return provideTrust();
  }

  public static NetworkModule_ProvideTrustFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static X509TrustManager[] provideTrust() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTrust());
  }

  // The holder class defers creating the single shared factory until create() first touches it,
  // and the JVM's class initialization makes that creation happen once.
  private static final class InstanceHolder {
    private static final NetworkModule_ProvideTrustFactory INSTANCE = new NetworkModule_ProvideTrustFactory();
  }
}
