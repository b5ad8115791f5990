/*
 * Fills a list of card rows with icebreaker questions, showing the hint as the title and the
 * question as the subtitle. The list sits in a Ref.ObjectRef holder. getItems reads it as the row
 * list and treats an unset holder as empty, while onBindViewHolder indexes it by position. Tapping
 * a card hands the question and the fragment to an EditActionClickListener.
 */
package app.helpcenter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.chat.BaseBindingAdapter
import app.chat.BindingViewHolder
import app.chat.ui.EditActionClickListener
import app.ui.binding.CardHeaderBinding
import com.brirafen.app.data.response.home.edit_profile.IcebreakerQuestion
import com.brirafen.app.ui.home.menu.IceBreakersListFragment
import kotlin.jvm.internal.Ref

class IceBreakersListAdapter(fragment: IceBreakersListFragment, questions: Ref.ObjectRef<List<IcebreakerQuestion>>) : BaseBindingAdapter() {
    val fragment: IceBreakersListFragment
    val questions: Ref.ObjectRef<List<IcebreakerQuestion>>

    /** The screens hand over the loaded list itself. */
    constructor(fragment: IceBreakersListFragment, questions: List<IcebreakerQuestion>) : this(fragment, Ref.ObjectRef<List<IcebreakerQuestion>>().apply { element = questions })

    init {
        this.fragment = fragment
        this.questions = questions
    }

    override fun getBinding(): ViewBinding {
        val binding: CardHeaderBinding = CardHeaderBinding.inflate(fragment.getLayoutInflater())
        return binding
    }

    override fun getItems(): List<Any> {
        // An unloaded list counts as empty.
        return questions.element ?: emptyList()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding: CardHeaderBinding = (holder as BindingViewHolder).binding as CardHeaderBinding
        // Throws if the holder is unset at bind time, and position must fall inside the list that
        // getItems returned.
        val item: IcebreakerQuestion = questions.element!!.get(position)
        binding.subtitleText.setText(item.question)
        binding.titleText.setText(item.hint)
        binding.rootCard.setOnClickListener(EditActionClickListener(7, item, fragment))
    }
}
