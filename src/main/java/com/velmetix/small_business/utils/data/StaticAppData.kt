/*
 * Keeps a single process-wide mutable String in a companion object, shared by every caller.
 */
package com.velmetix.small_business.utils.data

class StaticAppData {
    companion object {
        var imageBase64: String = ""
    }
}
