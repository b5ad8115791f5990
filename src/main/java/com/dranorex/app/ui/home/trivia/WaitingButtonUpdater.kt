/*
 * Success callback for the start-flag write: relabels the start button as waiting for the partner,
 * in teal with white text.
 */
package com.dranorex.app.ui.home.trivia

import com.dranorex.app.R
import app.core.common.databinding.TriviaAudioCallBinding

internal class WaitingButtonUpdater(
  private val binding: TriviaAudioCallBinding,
  private val fragment: TriviaAudioCallFragment
) : (
  Void?
  ) -> kotlin.Unit {
  /**
   * The Void task result is ignored.
   */
  override fun invoke(result: Void?) {
    binding.buttonStartTrivia.text = StringBuilder("Waiting for ")
      .append(fragment.args.partnerName)
      .append("...")
      .toString()
    binding.buttonStartTrivia.setBackgroundResource(R.drawable.background_button_teal_radius_100)
    binding.buttonStartTrivia.setTextColor(fragment.requireActivity().resources.getColor(R.color.white))
  }
}
