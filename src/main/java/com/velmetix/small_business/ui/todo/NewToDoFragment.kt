package com.velmetix.small_business.ui.todo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velmetix.small_business.R

import dagger.hilt.android.AndroidEntryPoint

/**
 * The to-do destination: shows ToDoListFragment, grouped by due date, and opens
 * AddToDoItemActivity (no extras: add mode) from its add button.
 */
@AndroidEntryPoint
class NewToDoFragment : Hilt_NewToDoFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_to_do, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager keeps the list over a re-creation or a return to this view.
        if (childFragmentManager.findFragmentById(R.id.fragment_new_to_do_list_container) == null) {
            val toDoListFragment = ToDoListFragment()
            // ToDoListFragment sends its "filter" argument as the list's group_by.
            toDoListFragment.arguments = Bundle().apply { putString("filter", FILTER_DUE_DATE) }
            childFragmentManager.beginTransaction()
                .replace(R.id.fragment_new_to_do_list_container, toDoListFragment)
                .commit()
        }

        view.findViewById<FloatingActionButton>(R.id.fragment_new_to_do_add_fab).setOnClickListener {
            startActivity(Intent(requireActivity(), AddToDoItemActivity::class.java))
        }
    }

    companion object {
        const val FILTER_DUE_DATE = "due_date"
    }
}
