/*
 * Rebuilds the trivia invite screen's navigation arguments from a Bundle: a caller passes the
 * Bundle to fromBundle and gets back an immutable TriviaInviteFragmentArgs. Five string keys are
 * required, and the other seven fall back to the constructor's defaults when they are absent. The
 * checks are nested, so the first missing required key in that order decides which
 * IllegalArgumentException is thrown.
 */
package app.trivia.call

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ui.errors.CommonUtils

/**
 * The first five properties have no default; every optional String defaults to the empty string
 * and isOutgoingCall defaults to true, the same fallbacks that fromBundle uses.
 */
data class TriviaInviteFragmentArgs(
  val partnerRefid: String,
  val partnerName: String,
  val partnerAvatar: String,
  val conversationId: String,
  val requestId: String,
  val channelName: String = "",
  val appId: String = "",
  val token: String = "",
  val userId: String = "",
  val isOutgoingCall: Boolean = true,
  val duration: String = "",
  val ownAvatar: String = "",
) : NavArgs {
  companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): TriviaInviteFragmentArgs = bundle.let {
      // Keys are snake_case for the partner fields, own_avatar, conversation_id and request_id,
      // but match the property names for channelName, appId, token, userId, isOutgoingCall and
      // duration. A key that is present but holds null throws a "marked as non-null" error, which
      // differs from the "missing" error thrown by the matching else branch at the end.
      if(CommonUtils.bundleHasKey(it, "bundle", TriviaInviteFragmentArgs::class.java,"partner_refid")){
      val partnerRefid: String? = it.getString("partner_refid")
      if (partnerRefid == null) {
        throw IllegalArgumentException("Argument \"partner_refid\" is marked as non-null but was passed a null value.")
      }
      if(it.containsKey("partner_name")){
      val partnerName: String? = it.getString("partner_name")
      if (partnerName == null) {
        throw IllegalArgumentException("Argument \"partner_name\" is marked as non-null but was passed a null value.")
      }
      if(it.containsKey("partner_avatar")){
      val partnerAvatar: String? = it.getString("partner_avatar")
      if (partnerAvatar == null) {
        throw IllegalArgumentException("Argument \"partner_avatar\" is marked as non-null but was passed a null value.")
      }
      // An absent optional key gives "", but a present key holding null still throws. For example,
      // a Bundle with only the five required keys gives empty channelName, appId, token and
      // userId.
      val channelName: String = if(it.containsKey("channelName")) {
	      it.getString("channelName") ?:
	      throw IllegalArgumentException("Argument \"channelName\" is marked as non-null but was passed a null value.")
      } else {
	""
      }
      val appId: String = if(it.containsKey("appId")) {
	      it.getString("appId") ?:
	      throw IllegalArgumentException("Argument \"appId\" is marked as non-null but was passed a null value.")
      } else {
	""
      }
      val token: String = if(it.containsKey("token")) {
	      it.getString("token") ?:
	      throw IllegalArgumentException("Argument \"token\" is marked as non-null but was passed a null value.")
      } else {
	""
      }
      val userId: String = if(it.containsKey("userId")) {
	      it.getString("userId") ?:
	      throw IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.")
      } else {
	""
      }
      // The Boolean is read only when the key exists, so an absent key gives true instead of
      // getBoolean's false default.
      val isOutgoingCall: Boolean = if(it.containsKey("isOutgoingCall")) {
	      it.getBoolean("isOutgoingCall")
      } else {
	true
      }
      val duration: String = if(it.containsKey("duration")) {
	      it.getString("duration") ?:
	      throw IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.")
      } else {
	""
      }
      val ownAvatar: String = if(it.containsKey("own_avatar")) {
	      it.getString("own_avatar") ?:
	      throw IllegalArgumentException("Argument \"own_avatar\" is marked as non-null but was passed a null value.")
      } else {
	""
      }
      if(it.containsKey("conversation_id")){
      val conversationId: String? = it.getString("conversation_id")
      if (conversationId == null) {
        throw IllegalArgumentException("Argument \"conversation_id\" is marked as non-null but was passed a null value.")
      }
      if(it.containsKey("request_id")){
      val requestId: String? = it.getString("request_id")
      if (requestId == null) {
        throw IllegalArgumentException("Argument \"request_id\" is marked as non-null but was passed a null value.")
      }
      // Arguments are positional, so conversationId and requestId sit before the optional values
      // here even though they were read last.
      TriviaInviteFragmentArgs(partnerRefid, partnerName, partnerAvatar, conversationId, requestId, channelName, appId, token, userId, isOutgoingCall, duration, ownAvatar)
    } else { throw IllegalArgumentException("Required argument \"request_id\" is missing and does not have an android:defaultValue") } }else { throw IllegalArgumentException("Required argument \"conversation_id\" is missing and does not have an android:defaultValue") } }else { throw IllegalArgumentException("Required argument \"partner_avatar\" is missing and does not have an android:defaultValue") } }else { throw IllegalArgumentException("Required argument \"partner_name\" is missing and does not have an android:defaultValue") } }else { throw IllegalArgumentException("Required argument \"partner_refid\" is missing and does not have an android:defaultValue") } }
  }
}
