/*
 * Holds the story editor's views, found by the caller, with saveText and storyInput as second
 * names for saveButton and storyEditText; kind is stored but not read in this class.
 */
package com.brirafen.app.databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of the "my story" editor (2131558716): back arrow, characters-left counter, hint,
 * the container, the save button and the story field. kind is the layout variant (7 here).
 */
class MyStoryBinding(
    private val rootView: ConstraintLayout,
    val backButton: ImageView,
    val charactersLeft: TextView,
    val hint: TextView,
    val container: LinearLayout,
    val saveButton: TextView,
    val storyEditText: EditText,
    val kind: Int,
) : ViewBinding {
    /** The save button under the name the save handler reads. */
    val saveText: TextView get() = saveButton

    /** The story field under the name the save handler reads. */
    val storyInput: EditText get() = storyEditText

    /** The saving overlay (2131362291), looked up but not passed by the fragment. */
    val progressLayout: ConstraintLayout get() = rootView.findViewById(2131362291)

    /**
     * This is also the view that progressLayout searches; findViewById runs again on every read of
     * that property, so nothing is cached.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
