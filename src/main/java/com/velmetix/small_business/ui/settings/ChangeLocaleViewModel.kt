/*
 * A BaseViewModel with no members of its own, used by SettingsFragment's locale picker.
 */
package com.velmetix.small_business.ui.settings

import com.velmetix.small_business.ui.base.BaseViewModel

class ChangeLocaleViewModel() : BaseViewModel() {
}
