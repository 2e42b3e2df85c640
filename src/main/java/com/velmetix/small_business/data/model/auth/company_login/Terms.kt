package com.velmetix.small_business.data.model.auth.company_login

/**
 * The company's terms; no field of it is read.
 */
class Terms
