/*
 * Verification result: a Boolean status alongside message, verification status text and an Int id.
 */
package com.brirafen.app.data.response.subscriptions

data class VerifyGooglePayment(val status:Boolean,val message:String,val verification_status:String,val conversation_id:Int)
