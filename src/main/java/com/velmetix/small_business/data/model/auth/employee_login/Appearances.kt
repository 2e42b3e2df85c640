/*
 * Holds mobile appearance settings that Gson reads from JSON, with each property bound to its
 * snake_case key by @SerializedName. The colors are kept as plain strings, and the two sizes are
 * kept as Double.
 */
package com.velmetix.small_business.data.model.auth.employee_login

import com.google.gson.annotations.SerializedName

data class Appearances(
    @SerializedName("mobile_button_color") val mobileButtonColor: String,
    @SerializedName("mobile_button_text_color") val mobileButtonTextColor: String,
    @SerializedName("mobile_header_color") val mobileHeaderColor: String,
    @SerializedName("mobile_header_text_color") val mobileHeaderTextColor: String,
    @SerializedName("mobile_header_text_size") val mobileHeaderTextSize: Double,
    @SerializedName("mobile_list_color1") val mobileListColor1: String,
    @SerializedName("mobile_list_color2") val mobileListColor2: String,
    @SerializedName("mobile_list_color3") val mobileListColor3: String,
    @SerializedName("mobile_list_color4") val mobileListColor4: String,
    @SerializedName("mobile_side_menu_background") val mobileSideMenuBackground: String,
    @SerializedName("mobile_side_menu_font_color") val mobileSideMenuFontColor: String,
    @SerializedName("mobile_side_menu_font_size") val mobileSideMenuFontSize: Double,
    @SerializedName("mobile_side_menu_icon_color") val mobileSideMenuIconColor: String,
    @SerializedName("mobile_tab_color") val mobileTabColor: String,
    @SerializedName("mobile_tab_text_color") val mobileTabTextColor: String,
    @SerializedName("mobile_text_color_primary") val mobileTextColorPrimary: String,
    @SerializedName("mobile_text_color_secondary") val mobileTextColorSecondary: String,
    @SerializedName("name") val name: String
)
