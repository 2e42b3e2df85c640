/*
 * Checks form input for Android screens. The plain predicates return a Boolean from a string. The
 * TextInputLayout and Context variants also show the outcome by setting or clearing the layout's
 * error, requesting focus, or showing a Toast. Every member sits in the companion object, so
 * callers need no instance, and only the pattern fields persist between calls. validateInput takes
 * an already computed pattern result as a Boolean, so a caller runs a predicate first and passes
 * its result in.
 */
package com.velmetix.small_business.utils.data

import android.content.Context
import android.util.Patterns
import android.widget.EditText
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import com.velmetix.small_business.R
import java.util.Calendar
import java.util.regex.Pattern

class InputValidationUtils {
    companion object {

        /**
         * Blank counts as empty, so whitespace-only text such as "   " returns true, and no error
         * is shown.
         */
        fun isEmptyEditText(editText: EditText): Boolean {
            return editText.text.toString().isNullOrBlank()
        }
        fun isNotEmptyString(string: String): Boolean {
            return string.isNotBlank()
        }

        /**
         * On blank input it shows the shared empty_field message and enables the error. Otherwise
         * it disables the error, so calling it again after the user types removes a stale message.
         */
        fun isEmptyEditText(context: Context, textInputLayout: TextInputLayout): Boolean {
            return if (textInputLayout.editText?.text.toString().isNullOrBlank()) {
                textInputLayout.error = context.getString(R.string.empty_field)
                textInputLayout.isErrorEnabled = true
                true
            } else {
                textInputLayout.isErrorEnabled = false
                false
            }
        }

        /**
         * A blank code is reported with a short Toast rather than a field error, since no layout
         * is passed in.
         */
        fun isEmptyCountryCode(context: Context, countryCode: String): Boolean {
            return if (countryCode.trim().isNullOrBlank()) {
                Toast.makeText(context,context.getString(R.string.choose_country),Toast.LENGTH_SHORT).show()
                true
            } else {
                false
            }
        }

        /**
         * matches() requires the whole string to fit USERNAME_PATTERN, not just a substring.
         */
        fun isValidUserName(username: String): Boolean {
            return USERNAME_PATTERN.matcher(username).matches()
        }

        /**
         * Trims before matching Android's built-in email pattern, so surrounding spaces are not
         * rejected, unlike isEmailValid, which checks the raw text against its own regex.
         */
        fun isValidEmail(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
        }

        /**
         * Length is counted after trimming, so "  abc  " has length 3 and fails, while "abcdef"
         * meets the six-character minimum.
         */
        fun isValidPassword(password: String): Boolean {
            return password.trim().length >= 6
        }

        /**
         * Only the trimmed length is checked, which must be exactly 4; the characters themselves
         * are not restricted to digits.
         */
        fun isValidActivationCode(activationCode: String): Boolean {
            return activationCode.trim().length == 4
        }

        /**
         * Compares trimmed values, so "secret " and "secret" count as equal; isPasswordMatch below
         * compares without trimming.
         */
        fun isValidConfirmPassword(password: String, confirmPassword: String): Boolean {
            return password.trim() == confirmPassword.trim()
        }

        /**
         * Country code and number are joined with no separator and matched as one string, e.g.
         * "+1" plus "5550100" is tested as "+15550100".
         */
        fun isValidPhoneNumber(countryCode: String, phoneNumber: String): Boolean {
            return PHONE_NUMBER_PATTERN.matcher(countryCode + phoneNumber).matches()
        }

        /**
         * Shows emptyInputErrorMsg when the field is blank. Otherwise it relies on the
         * caller-computed inputPatternValidation: true clears the error, false shows
         * invalidInputErrorMsg. The EditText must exist because of the !! dereference.
         */
        fun validateInput(
            textInputLayout: TextInputLayout, emptyInputErrorMsg: String,
            invalidInputErrorMsg: String, inputPatternValidation: Boolean
        ): Boolean {
            return if (isEmptyEditText(textInputLayout.editText!!)) {
                textInputLayout.error = emptyInputErrorMsg
                false
            } else if (inputPatternValidation) {
                textInputLayout.isErrorEnabled = false
                true
            } else {
                textInputLayout.error = invalidInputErrorMsg
                false
            }
        }

        /**
         * Trims every character up to and including the space code, then accepts only letters,
         * digits, dot and underscore, with at least three characters: "ab" fails on length, "jo
         * hn" fails on the space, "john_d" passes. On failure it shows user_name_validation_mess
         * and moves focus to the field.
         */
        fun isUserNameValid(context: Context, textInputLayout: TextInputLayout): Boolean {
            var value = textInputLayout.editText?.text.toString().trim { it <= ' ' }

            val rejectPattern = Pattern.compile("[^A-Za-z0-9._]")
            val requirePattern = Pattern.compile("^.{3,}$")

            // Valid when the first pattern is absent and the second one is present
            if (!rejectPattern.matcher(value).find() && requirePattern.matcher(value).find()) {
                textInputLayout.isErrorEnabled = false
            } else {
                textInputLayout.isErrorEnabled = true
                textInputLayout.error = context.getString(R.string.user_name_validation_mess)
                textInputLayout.editText?.requestFocus()

                return false
            }

            return true
        }

        /**
         * Uses the same two-pattern scheme as isUserNameValid, but allows only letters and digits,
         * and the first character must be a letter: "shop24" passes, while "24shop" and "my-shop"
         * fail. An empty value fails because the start-letter pattern finds nothing.
         */
        fun isDomainNameValid(context: Context, textInputLayout: TextInputLayout): Boolean {
            var value = textInputLayout.editText?.text.toString().trim { it <= ' ' }

            val rejectPattern = Pattern.compile("[^A-Za-z0-9]")
            val requirePattern = Pattern.compile("^[A-Za-z]")

            // Valid when the first pattern is absent and the second one is present
            if (!rejectPattern.matcher(value).find() && requirePattern.matcher(value).find()) {
                textInputLayout.isErrorEnabled = false
            } else {
                textInputLayout.isErrorEnabled = true
                textInputLayout.error = context.getString(R.string.domain_name_validation_mess)
                textInputLayout.editText?.requestFocus()

                return false
            }

            return true
        }

        /**
         * Compares the raw strings exactly, without trimming, and reports a mismatch on the given
         * layout with the password_match message; focus is not moved.
         */
        fun isPasswordMatch(
            context: Context,
            password: String,
            textInputLayout: TextInputLayout,
            confirmPassword: String
        ): Boolean {
            if (password == confirmPassword) {
                textInputLayout.isErrorEnabled = false

                return true
            } else {
                textInputLayout.isErrorEnabled = true
                textInputLayout.error = context.getString(R.string.password_match)

                return false
            }
        }

        val USERNAME_PATTERN = Pattern.compile("")
        /**
         * Declared var, so it can be reassigned at runtime, and isValidPhoneNumber reads whatever
         * value is current.
         */
        var PHONE_NUMBER_PATTERN = Pattern.compile("")

        /**
         * Passes when any of the three patterns finds a match anywhere in the field text.
         * Otherwise it enables the error with a fixed English message, not a string resource, and
         * requests focus on the layout itself rather than its EditText.
         */
        fun isNameValid(context: Context, textInputLayout: TextInputLayout): Boolean {
            val namePattern = Pattern.compile("")
            val secondNamePattern = Pattern.compile("")
            val thirdNamePattern = Pattern.compile("")


            if (namePattern.matcher(textInputLayout.editText?.text.toString()).find()
                || secondNamePattern.matcher(textInputLayout.editText?.text.toString()).find()
                || thirdNamePattern.matcher(textInputLayout.editText?.text.toString()).find()
            ) {
                textInputLayout.isErrorEnabled = false

                return true
            }
            textInputLayout.isErrorEnabled = true
            textInputLayout.error = "name should has english or arabic letters"
            textInputLayout.requestFocus()

            return false
        }

        /**
         * The empty case goes to isEmptyEditText, which sets the empty_field error itself, so this
         * returns false without overwriting that message.
         */
        fun isEmailValid(context: Context, textInputLayout: TextInputLayout): Boolean {
            if (!isEmptyEditText(context, textInputLayout)) {
                val valid =  Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
                if (!valid.matcher(textInputLayout.editText?.text.toString()).find()) {
                    textInputLayout.isErrorEnabled = true
                    textInputLayout.error = context.getString(R.string.email_invalid)
                    textInputLayout.requestFocus()
                    return false
                }
                textInputLayout.isErrorEnabled = false
               return true
            }
            return false
        }

        /**
         * Returns true when now is the same moment as the given calendar or later, so a date up to
         * the present is accepted and a future date is rejected; compareTo gives -1 only when the
         * current time comes first.
         */
        fun isBirthDateValid(calendar: Calendar): Boolean {

            val currentCalendar = Calendar.getInstance()
            return currentCalendar.compareTo(calendar) != -1
        }
        /**
         * Overload for amounts. Commas are removed, so "1,234.50" becomes "1234.50". When
         * inputPatternValidation is true, the value must parse as a number above zero and fit the
         * length limits below, and each kind of failure writes its own message to the layout.
         */
        fun validateInput(
            textInputLayout: TextInputLayout, emptyInputErrorMsg: String, invalidInputErrorMsg: String,
            invalidValueInputErrorMsg: String, enterValueInputErrorMsg: String,
            inputPatternValidation: Boolean
        ): Boolean {
            return when {
                isEmptyEditText(textInputLayout.editText!!) -> {
                    textInputLayout.error = emptyInputErrorMsg
                    false
                }
                else -> {
                    val value = textInputLayout.editText!!.text.toString().replace(",", "")
                    when {
                        inputPatternValidation -> {
                            // Unparseable text becomes 0.0 and lands in the same branch as zero or
                            // negative input, so "abc" and "-3" both get enterValueInputErrorMsg.
                            if ((value.toDoubleOrNull() ?: 0.0) <= 0) {
                                textInputLayout.error = enterValueInputErrorMsg
                                return false
                            }
                            // With a decimal point, the integer part must be 1 to 5 characters and
                            // the fraction 1 to 2: "12345.67" passes, "123456.7" and "12.345"
                            // fail, and ".5" fails because its integer part is empty.
                            return if (value.contains(".")) {
                                val splitArray = value.split('.')
                                    // Only the else branch returns; a length in 1..5 falls through
                                    // to the fraction check.
                                    when (splitArray[0].length) {
                                        in 1..5 -> {
                                            //continue to Check 2 decimals
                                            false
                                        }
                                        else -> {
                                            textInputLayout.error = invalidValueInputErrorMsg
                                            return false
                                        }
                                    }

                                    return when (splitArray[1].length) {
                                        in 1..2 -> {
                                            true
                                        }
                                        else -> {
                                            textInputLayout.error = invalidValueInputErrorMsg
                                            false
                                        }
                                    }
                            }
                            else if (value.length > 8) {
                                // Reached with no decimal point and more than 8 characters, e.g.
                                // "123456789", while "12345678" passes below.
                                textInputLayout.error = invalidValueInputErrorMsg
                                false
                            } else {
                                textInputLayout.error = invalidInputErrorMsg
                                textInputLayout.isErrorEnabled = false
                                true
                            }
                        }
                        else -> {
                            // A false inputPatternValidation skips the numeric checks and reports
                            // invalidInputErrorMsg.
                            textInputLayout.error = invalidInputErrorMsg
                            false
                        }
                    }
                }
            }
        }

        private val VALUE_NUMBERS_DECIMAL_PATTERN = Pattern.compile("")
        private val NUMBERS_PATTERN = Pattern.compile("[0-9]+")

        /**
         * Applies the same decimal rules as the amount overload of validateInput but reports every
         * failure as a short Toast instead of a field error. It allows at most 5 characters when
         * there is no decimal point. The value is never parsed as a number, so only comma removal
         * and the length checks apply.
         */
        fun validateOpeningBalanceUpdateValue(
            context: Context,
            textInputLayout: TextInputLayout,
            emptyInputErrorMsg: String,
            invalidInputErrorMsg: String,
            invalidValueInputErrorMsg: String,
            enterValueInputErrorMsg: String,
            inputPatternValidation: Boolean
        ): Boolean {
            return when {
                isEmptyEditText(textInputLayout.editText!!) -> {
                    Toast.makeText(context, emptyInputErrorMsg, Toast.LENGTH_SHORT).show()
                    false
                }
                else -> {
                    var value = textInputLayout.editText!!.text.toString()
                    // Commas are removed first, so "1,000" is checked as "1000".
                    if (value.contains(",")) {
                        value = value.replace(",", "")
                    }
                    when {
                        inputPatternValidation -> {
                            return if (value.contains(".")) {
                                val splitArray = value.split('.')

                                    // As in validateInput, an integer part of 1 to 5 characters
                                    // continues to the fraction check, which needs 1 or 2 digits.
                                    when (splitArray[0].length) {
                                        in 1..5 -> {
                                            //continue to Check 2 decimals
                                            false
                                        }
                                        else -> {
                                            Toast.makeText(context, invalidValueInputErrorMsg, Toast.LENGTH_SHORT).show()
                                           return false
                                        }
                                    }

                                    return when (splitArray[1].length) {
                                        in 1..2 -> {
                                            true
                                        }
                                        else -> {
                                            Toast.makeText(context, invalidValueInputErrorMsg, Toast.LENGTH_SHORT).show()
                                           false
                                        }
                                    }
                            }
                            else if (value.length > 5) {
                                // Reached with no decimal point and more than 5 characters, e.g.
                                // "100000", while "99999" passes below.
                                Toast.makeText(context, invalidValueInputErrorMsg, Toast.LENGTH_SHORT).show()
                                false
                            } else {
                                textInputLayout.isErrorEnabled = false
                                true
                            }
                        }
                        else -> {
                            Toast.makeText(context, invalidInputErrorMsg, Toast.LENGTH_SHORT).show()
                            false
                        }
                    }
                }
            }
        }
    }

    private val DOSE_PATTERN = Pattern.compile("")
    private val DURATION_PATTERN = Pattern.compile("")
    private val BASE64_PATTERN = Pattern.compile("")
}
