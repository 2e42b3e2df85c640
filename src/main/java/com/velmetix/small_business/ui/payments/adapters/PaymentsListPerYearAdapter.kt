/*
 * Shows one month's payments as rows of name, employee, date and value. The data lives in an
 * AsyncListDiffer: a list submitted to differ is compared off the main thread with the current
 * one, using the companion's id and equality checks. Only the rows that changed are then sent to
 * this adapter. Binding and counting both read differ.currentList, so they work on the same
 * snapshot.
 */
package com.velmetix.small_business.ui.payments.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velmetix.small_business.R
import com.velmetix.small_business.data.model.payment.payments_list_models.Payment
import com.velmetix.small_business.utils.DateUtility
import com.velmetix.small_business.utils.LocaleUtils

/**
 * The payments of one month, nested in a row of PaymentsListByYearsAdapter. The list is given
 * through differ.submitList; a tap on a payment goes to onClickListener.
 */
class PaymentsListPerYearAdapter(
    private val dateUtility: DateUtility,
    private var onClickListener: OnClickListener
) : RecyclerView.Adapter<PaymentsListPerYearAdapter.PaymentViewHolder>() {

    /**
     * Looks up the four views once per created holder, so binding only sets text.
     */
    inner class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.item_payments_per_year_name)
        val employeeTextView: TextView = itemView.findViewById(R.id.item_payments_per_year_employee)
        val dateTextView: TextView = itemView.findViewById(R.id.item_payments_per_year_date)
        val valueTextView: TextView = itemView.findViewById(R.id.item_payments_per_year_value)
    }

    /**
     * The differ sends its updates to this adapter. differCallback sits in the companion, so one
     * callback object serves every adapter instance.
     */
    val differ = AsyncListDiffer(this, differCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return PaymentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_payments_per_year, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        // position indexes the same list whose size getItemCount reports.
        val item = differ.currentList[position]
        holder.apply {
            nameTextView.text = item.name
            employeeTextView.text = item.employee.name
            // A date that is not "yyyy-MM-dd" is shown as it came.
            dateTextView.text = dateUtility.getDateInViewFormat(item.date) ?: item.date
            // The numeric value is turned into text with toString and then passed, with the row's
            // context, to LocaleUtils.rearrangeCostField.
            valueTextView.text = LocaleUtils.rearrangeCostField(item.value.toString(), itemView.context)

            // Set again on every bind, so a recycled row reports the payment it now shows.
            itemView.setOnClickListener {
                // The item captured by this bind is the one reported, not a lookup at tap time.
                onClickListener.onPaymentsClickListener(item)
            }
        }
    }

    override fun getItemCount() = differ.currentList.size

    /**
     * Receives the Payment behind the tapped row.
     */
    interface OnClickListener {
        fun onPaymentsClickListener(item: Payment)
    }

    companion object {
        private val differCallback = object : DiffUtil.ItemCallback<Payment>() {
            // A matching id counts as the same payment, so an edited payment that keeps its id is
            // updated in place and not removed and inserted again.
            override fun areItemsTheSame(oldItem: Payment, newItem: Payment) =
                oldItem.id == newItem.id

            // Payment's equals decides this. When it is false for two items with the same id, the
            // row is rebound with the new item.
            override fun areContentsTheSame(oldItem: Payment, newItem: Payment) =
                oldItem == newItem
        }
    }
}
