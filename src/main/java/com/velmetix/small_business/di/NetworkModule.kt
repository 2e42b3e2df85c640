/*
 * Builds the networking chain the app injects. It makes a base URL from the stored company, turns
 * the provided trust manager array into a TLS socket factory, and builds one OkHttp client that
 * carries DomainInterceptor. That client backs one Retrofit instance with a Gson converter, which
 * in turn makes ApiService, and ApiHelperImpl is bound as ApiHelper.
 */
package com.velmetix.small_business.di

import android.annotation.SuppressLint
import android.content.Context
import com.velmetix.small_business.BuildConfig
import com.velmetix.small_business.data.api.ApiHelper
import com.velmetix.small_business.data.api.ApiHelperImpl
import com.velmetix.small_business.data.api.ApiService
import com.velmetix.small_business.data.api.interceptors.DomainInterceptor
import com.velmetix.small_business.data.pref.SessionManager
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * One Retrofit client for the whole app. Its base URL is the stored company's host when the
 * client is built; DomainInterceptor sends each call to the company stored at that moment.
 */
@Module
object NetworkModule {

    /**
     * Reads the company through its own SessionManager on the application context. It joins
     * scheme, company and DOMAIN with nothing between them, giving the same host that
     * DomainInterceptor builds from the company and DOMAIN.
     */
    @Provides
    fun provideBaseUrl(@ApplicationContext context: Context): String =
        BuildConfig.BASE_URL_SCHEME + SessionManager(context).getCompany() + BuildConfig.DOMAIN

    /**
     * Accepts every server certificate.
     */
    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    @Provides
    fun provideTrust(): Array<X509TrustManager> = arrayOf(object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    })

    @Provides
    fun provideSSLFactory(trustList: Array<X509TrustManager>): SSLSocketFactory {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustList, SecureRandom())
        return sslContext.socketFactory
    }

    /**
     * DomainInterceptor is added as an application interceptor, so it rewrites each request once
     * before OkHttp handles retries and redirects. Connect and read each give up after 30 seconds.
     */
    @Singleton
    @Provides
    fun provideOkHttpClient(
        sessionManager: SessionManager,
        sslSocketFactory: SSLSocketFactory,
        trustManager: Array<X509TrustManager>
    ): OkHttpClient = OkHttpClient.Builder()
        .sslSocketFactory(sslSocketFactory, trustManager[0])
        .hostnameVerifier { _, _ -> true }
        .addInterceptor(DomainInterceptor(sessionManager))
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Gson converts the request and response bodies for ApiService.
     */
    @Singleton
    @Provides
    fun provideRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    @Singleton
    @Provides
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    /**
     * Binds the injected ApiHelperImpl as ApiHelper, so callers depend only on the interface.
     */
    @Singleton
    @Provides
    fun provideApiHelper(apiHelperImpl: ApiHelperImpl): ApiHelper = apiHelperImpl
}
