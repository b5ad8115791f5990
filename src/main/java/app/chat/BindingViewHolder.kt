package app.chat

/**
 * Keeps the binding so callers can reach its views through the holder.
 */
class BindingViewHolder(val binding: l1.a_2) : c1.f0_2(binding.b())
