package com.velmetix.small_business.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * The app's locale and number presentation: amounts are grouped with English digits; in Arabic
 * (right to left) a minus sign is written after the number.
 */
object LocaleUtils {

    private const val ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩"

    fun updateLocale(context: Context, locale: Locale): ContextWrapper {
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return ContextWrapper(context.createConfigurationContext(configuration))
    }

    fun rearrangeHomeCostField(value: String, context: Context): String =
        rearrangeCostField(value, context)

    fun rearrangeCostField(value: String, context: Context): String {
        val number = value.replace(",", "").toDoubleOrNull() ?: return value
        val formatted = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.ENGLISH)).format(number)
        val rightToLeft = context.resources.configuration.locales[0].language == "ar"
        return if (rightToLeft && formatted.startsWith("-")) formatted.substring(1) + "-" else formatted
    }

    fun rearrangeOpeningBalanceItems(value: String): String {
        val number = value.replace(",", "").toDoubleOrNull() ?: return value
        return String.format(Locale.ENGLISH, "%.2f", number)
    }

    fun enforceNumberToHaveTwoDecimalDigits(value: String): String =
        String.format(Locale.ENGLISH, "%.2f", value.replace(",", "").toDouble())

    /**
     * Groups the whole part with commas and keeps the decimal part as typed ("1500.5" gives
     * "1,500.5"); throws NumberFormatException when the text is not a number.
     */
    fun formatNumbers(value: String): String {
        val parts = value.split(".", limit = 2)
        val whole = DecimalFormat("#,##0", DecimalFormatSymbols(Locale.ENGLISH)).format(parts[0].toLong())
        if (parts.size > 1) parts[1].toLong()
        return if (parts.size > 1) whole + "." + parts[1] else whole
    }

    fun convertArNumberToEnglish(value: String): String =
        value.map { ARABIC_DIGITS.indexOf(it).let { digit -> if (digit >= 0) '0' + digit else it } }
            .joinToString("")

    fun convertEnNumberToArabic(value: String): String =
        value.map { if (it in '0'..'9') ARABIC_DIGITS[it - '0'] else it }.joinToString("")
}
