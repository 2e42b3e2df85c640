/*
 * Binds paged opening-balance records into list rows that show an employee's previous-year
 * payments, expenses and balances, and let a manager submit an adjusted balance. Paging feeds
 * items through the diff callback, and onBindViewHolder fills each inflated row. It aligns values
 * to the end for the "en" locale and enables the adjust button and field from the session's
 * manager flag. A click validates the adjusting field and, only if it passes, hands the item id
 * and a body carrying the amount with commas removed to the OpeningBalanceListenerProvider
 * supplied by the caller.
 */
package com.velmetix.small_business.ui.payments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.payment.opening_balance_models.OpeningBalanceData
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model.SmallBusinessOpeningBalance
import com.velmetix.small_business.data.model.payment.opening_balance_models.update_opening_balance_models.updated_opening_balance_body_model.UpdatedOpeningBalanceBodyModel
import com.velmetix.small_business.data.pref.SessionManager
import com.velmetix.small_business.utils.LocaleUtils
import com.velmetix.small_business.utils.data.InputValidationUtils
import com.velmetix.small_business.utils.extensions.enable
import kotlinx.android.synthetic.main.opening_balance_list_item.view.*

class PaymentOpeningBalanceAdapter(
    private var openingBalanceListenerProvider: OpeningBalanceListenerProvider
) : PagingDataAdapter<OpeningBalanceData, PaymentOpeningBalanceAdapter.OpeningBalanceViewHolder>(
    differCallback
) {

    companion object {
        /**
         * Rows count as the same item when their ids match, and content is compared with equals,
         * so any changed field makes that row rebind.
         */
        private val differCallback = object : DiffUtil.ItemCallback<OpeningBalanceData>() {
            override fun areItemsTheSame(oldItem: OpeningBalanceData, newItem: OpeningBalanceData) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: OpeningBalanceData,
                newItem: OpeningBalanceData
            ) =
                oldItem == newItem
        }
    }

    // End alignment is set only when the locale preference is "en"; for any other locale the views
    // keep the alignment they already have.
    private fun alignValuesToViewEnd(context: Context, itemView: View) {
        if (SessionManager(context).getUserLocalePref() == "en") {
            itemView.total_payments_previous_year_value_tv.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            itemView.total_expenses_previous_year_value_tv.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            itemView.opening_balance_value_tv.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            itemView.adjusting_opening_balance_til.editText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            itemView.new_opening_balance_til.editText?.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
    }

    inner class OpeningBalanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // getItem can return null for a placeholder that is not loaded yet; the let then skips the
    // whole bind and leaves the row unchanged.
    override fun onBindViewHolder(holder: OpeningBalanceViewHolder, position: Int) {
        val currentOpeningPay = getItem(position)
        holder.itemView.apply {
            currentOpeningPay?.let { openingBalanceItem ->
                employee_name_tv.text = openingBalanceItem.attributes.employee.name
                // Runs on every bind and reads the locale preference through a new SessionManager
                // each time.
                alignValuesToViewEnd(this.context, this)

                // Each amount goes through LocaleUtils.rearrangeOpeningBalanceItems before it is
                // shown, in both the plain text views and the two editable fields.
                total_payments_previous_year_value_tv.text =
                    LocaleUtils.rearrangeOpeningBalanceItems(openingBalanceItem.attributes.previousYearTotalPayment)
                total_expenses_previous_year_value_tv.text =
                    LocaleUtils.rearrangeOpeningBalanceItems(openingBalanceItem.attributes.previousYearTotalExpenses)
                opening_balance_value_tv.text =
                    LocaleUtils.rearrangeOpeningBalanceItems(openingBalanceItem.attributes.openingBalance)
                adjusting_opening_balance_til.editText?.setText(
                    LocaleUtils.rearrangeOpeningBalanceItems(openingBalanceItem.attributes.editedOpeningBalance)
                )
                new_opening_balance_til.editText?.setText(
                    LocaleUtils.rearrangeOpeningBalanceItems(openingBalanceItem.attributes.newOpeningBalance)
                )

                // The button and the adjusting field follow the same manager flag, so a
                // non-manager sees the values but cannot edit or submit them.
                adjust_open_balance_btn.enable(
                    SessionManager(this.context).isUserManagerFromPref()
                )

                holder.itemView.adjusting_opening_balance_til.enable(
                    SessionManager(this.context).isUserManagerFromPref()
                )

                // The listener is replaced on each bind and captures the item bound there, so a
                // click on a recycled row refers to its latest item.
                adjust_open_balance_btn.setOnClickListener {
                    val openingBalanceEt = holder.itemView.adjusting_opening_balance_til
                    var shouldBeSent = true

                    // A failed check leaves shouldBeSent false, so nothing reaches the listener
                    // for this click.
                    if (!InputValidationUtils.validateOpeningBalanceUpdateValue(
                            context = this.context,
                            textInputLayout = openingBalanceEt,
                            emptyInputErrorMsg = this.context.getString(R.string.number_value),
                            invalidInputErrorMsg = this.context.getString(R.string.number_value),
                            invalidValueInputErrorMsg = this.context.getString(R.string.enter_value_format),
                            enterValueInputErrorMsg = this.context.getString(R.string.number_value),
                            inputPatternValidation = InputValidationUtils.isNotEmptyString(openingBalanceEt.editText!!.text.toString())
                        )) {
                        shouldBeSent = false
                    }

                    if (shouldBeSent) {
                        // Clears any error left from an earlier failed attempt before the request
                        // is handed on.
                        holder.itemView.adjusting_opening_balance_til.isErrorEnabled = false

                        // The listener gets the item id as an Int and a body wrapping one
                        // SmallBusinessOpeningBalance built from the text currently in the
                        // adjusting field.
                        openingBalanceListenerProvider.onAdjustOpeningBalanceBtnClick(
                            openingBalanceItem.id.toInt(),
                            UpdatedOpeningBalanceBodyModel(
                                SmallBusinessOpeningBalance(
                                    // Strip thousands separators before sending the amount
                                    adjusting_opening_balance_til.editText!!.text.toString()
                                        .let { amount ->
                                            if (amount.contains(","))
                                                // For example, "1,250.5" becomes "1250.5", while
                                                // text without a comma is passed on unchanged.
                                                amount.replace(",", "")
                                            else amount
                                        }
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PaymentOpeningBalanceAdapter.OpeningBalanceViewHolder {
        return OpeningBalanceViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.opening_balance_list_item,
                parent,
                false
            )
        )
    }

    // Implemented by the host screen to receive the id and request body after a valid adjustment;
    // the adapter itself only builds the body and calls this method.
    interface OpeningBalanceListenerProvider {
        fun onAdjustOpeningBalanceBtnClick(
            id: Int,
            updatedOpeningBalanceBodyModel: UpdatedOpeningBalanceBodyModel
        )
    }
}
