/*
 * Drives AuthRepository through the network stack built by NetworkModule, against a fresh
 * BackendServer for each test. It covers company lookup, sign-in with a right and a wrong
 * password, and the session that saving stores and clearing removes. setUp sets the backend
 * address in the DomainInterceptor system property and tearDown clears it, so no address carries
 * over into the next test.
 */
package com.velmetix.small_business.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.velmetix.small_business.data.api.ApiHelperImpl
import com.velmetix.small_business.data.api.Resource
import com.velmetix.small_business.data.api.interceptors.DomainInterceptor
import com.velmetix.small_business.data.model.auth.employee_login.EmployeeLoginRequestBody
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The company lookup and employee sign-in, through the network layer, against the local backend. */
@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {
    private lateinit var server: BackendServer
    private lateinit var session: SessionManager
    private lateinit var repository: AuthRepository

    @Before
    fun setUp() {
        server = BackendServer.start(0)
        System.setProperty(DomainInterceptor.BACKEND_SETTING, server.url())
        val context = ApplicationProvider.getApplicationContext<Context>()
        session = SessionManager(context)
        val trust = NetworkModule.provideTrust()
        val client = NetworkModule.provideOkHttpClient(session, NetworkModule.provideSSLFactory(trust), trust)
        val retrofit = NetworkModule.provideRetrofit(client, NetworkModule.provideBaseUrl(context))
        // The layers are built by hand in dependency order: trust feeds the SSL factory and the
        // client, the client and base URL feed Retrofit, and Retrofit feeds the service and
        // helper.
        repository = AuthRepository(NetworkModule.provideApiHelper(ApiHelperImpl(NetworkModule.provideApiService(retrofit))), session)
    }

    @After
    fun tearDown() {
        System.clearProperty(DomainInterceptor.BACKEND_SETTING)
        server.stop()
    }

    /**
     * Only the password varies between calls; the email is the seeded manager's and the other
     * request fields stay fixed.
     */
    private fun login(password: String) = runBlocking {
        repository.employeeLogin(EmployeeLoginRequestBody("1.0.0", "manager@samplecompany.example", "", "", "", password, ""))
    }

    @Test
    fun companyLookupFindsAKnownCompanyAndReportsAnUnknownOne() = runBlocking {
        val known = repository.getCompany("samplecompany") as Resource.Success
        assertTrue(known.value.data.found)
        assertEquals("samplecompany", known.value.data.subdomain)
        // An unknown company is not a failure: the call still succeeds, and its answer carries
        // found = false.
        val unknown = repository.getCompany("nosuchcompany") as Resource.Success
        assertFalse(unknown.value.data.found)
    }

    @Test
    fun rightPasswordSignsInAndStoresTheSession() {
        val response = login("secret123") as Resource.Success
        // Saving the answer is a separate step from signing in; after it, the stored token and
        // email must match the answer and the seeded manager.
        repository.saveUserSession(response.value)
        assertTrue(repository.isUserLogged())
        assertEquals(response.value.user.authenticationToken, session.getUserTokenFromPref())
        assertEquals("manager@samplecompany.example", session.getUserEmailFromPref())
        repository.clearUserSession()
        assertFalse(repository.isUserLogged())
        assertEquals(null, session.getUserTokenFromPref())
    }

    @Test
    fun wrongPasswordIsRefusedWith401() {
        // A wrong password comes back as a Resource.Failure that is not a network error and
        // carries the server's 401.
        val failure = login("wrong-password") as Resource.Failure
        assertFalse(failure.isNetworkError)
        assertEquals(401, failure.errorCode)
    }
}
