/*
 * Holds a status, a message, a verification status and a conversation id, with no defaults.
 */
package com.brirafen.app.data.response.home.chat

data class FirstMessageRespondse(
  val status: Boolean,
  val message: String,
  val verification_status: String,
  val conversation_id: Int
)
