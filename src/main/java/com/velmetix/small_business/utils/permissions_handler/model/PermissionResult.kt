/*
 * Each outcome is a singleton object, so callers match by identity and a when over them needs no
 * else.
 */
package com.velmetix.small_business.utils.permissions_handler.model

/**
 * The outcome of a permissions request.
 */
sealed class PermissionResult {
    object PermissionGranted : PermissionResult()
    object PermissionDenied : PermissionResult()
    object ShowRational : PermissionResult()
    object PermissionDeniedPermanently : PermissionResult()
}
