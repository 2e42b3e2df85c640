package com.velmetix.small_business.data.api.interceptors

import com.velmetix.small_business.BuildConfig
import com.velmetix.small_business.data.pref.SessionManager
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import javax.inject.Inject

/**
 * Sends each company call to the stored company's host with the signed-in user's credentials
 * (X-User-Email, X-User-Token); the absolute-URL calls (company lookup, countries, registration)
 * keep their hosts.
 *
 * The setting `small_business.backend` (a system property, e.g. http://localhost:8089) sends
 * every call for the app's hosts to that server instead, with the original host in the Host
 * header, as a local replacement of the backend expects.
 */
class DomainInterceptor @Inject constructor(private val sessionManager: SessionManager) : Interceptor {

    private val domain = BuildConfig.DOMAIN.trimEnd('/')
    private val absoluteHosts = listOf(
        BuildConfig.COMPANY_LOGIN_URL, BuildConfig.COUNTRIES_API, BuildConfig.COUNTRIES_API_AR,
        BuildConfig.CREATE_COMPANY_API
    ).map { it.toHttpUrl().host }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val host = request.url.host
        if (!host.endsWith(domain)) return chain.proceed(request)

        if (host !in absoluteHosts) {
            val builder = request.newBuilder()
                .url(request.url.newBuilder().host(sessionManager.getCompany() + domain).build())
            sessionManager.getUserTokenFromPref()?.let { token ->
                builder.header("X-User-Email", sessionManager.getUserEmailFromPref() ?: "")
                builder.header("X-User-Token", token)
            }
            request = builder.build()
        }

        val backend = System.getProperty(BACKEND_SETTING)?.takeIf { it.isNotBlank() }?.toHttpUrl()
            ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
        return chain.proceed(request.newBuilder().url(url).header("Host", request.url.host).build())
    }

    companion object {
        const val BACKEND_SETTING = "small_business.backend"
    }
}
