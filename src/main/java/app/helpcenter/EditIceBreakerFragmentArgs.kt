/*
 * Holds the five NavArgs values and rebuilds them from a Bundle in fromBundle, which requires
 * every key and also rejects null strings. equals, hashCode and toString give value semantics over
 * all five fields, so two instances built from the same Bundle compare equal.
 */
package app.helpcenter

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ui.errors.CommonUtils

class EditIceBreakerFragmentArgs(
    val id: Int,
    val question: String,
    val answer: String,
    val position: Int,
    val hint: String
) : NavArgs {

    /**
     * Compares every field, so hashCode below stays consistent with it, since it reads only these
     * same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditIceBreakerFragmentArgs) return false
        if (id != other.id) return false
        if (question != other.question) return false
        if (answer != other.answer) return false
        if (hint != other.hint) return false
        if (position != other.position) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts from id.hashCode() * 31 and folds question, answer and hint in turn through
        // CommonUtils.addHash with multiplier 31. Position's hash is added last rather than folded
        // in.
        val result = CommonUtils.addHash(
            CommonUtils.addHash(
                CommonUtils.addHash(id.hashCode() * 31, 31, question),
                31,
                answer
            ),
            31,
            hint
        )
        return position.hashCode() + result
    }

    override fun toString(): String {
        // Prints hint before position, which differs from the constructor's parameter order.
        return CommonUtils.appendAndToString(
            StringBuilder("EditIceBreakerFragmentArgs(id=").append(id).append(", question=").append(question)
                .append(", answer=").append(answer).append(", hint=").append(hint).append(", position="),
            position,
            ")"
        )
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditIceBreakerFragmentArgs {
            val __id: Int
            // The id presence check goes through CommonUtils.hasBundleKey, while the other keys
            // use bundle.containsKey. In every case a missing key throws IllegalArgumentException
            // before any later key is read.
            if (CommonUtils.hasBundleKey(bundle, "bundle", EditIceBreakerFragmentArgs::class.java, "id")) {
                __id = bundle.getInt("id")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __question: String?
            if (bundle.containsKey("question")) {
                __question = bundle.getString("question")
                // A key that is present but maps to null is rejected too. That includes a
                // non-String value, for which getString returns null.
                if (__question == null) throw IllegalArgumentException("Argument \"question\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"question\" is missing and does not have an android:defaultValue")
            }
            val __answer: String?
            if (bundle.containsKey("answer")) {
                __answer = bundle.getString("answer")
                if (__answer == null) throw IllegalArgumentException("Argument \"answer\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"answer\" is missing and does not have an android:defaultValue")
            }
            val __hint: String?
            if (bundle.containsKey("hint")) {
                __hint = bundle.getString("hint")
                if (__hint == null) throw IllegalArgumentException("Argument \"hint\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"hint\" is missing and does not have an android:defaultValue")
            }
            val __position: Int
            if (bundle.containsKey("position")) {
                // getInt yields 0 when the key maps to a non-Int value, so for the two Int
                // arguments only absence is rejected.
                __position = bundle.getInt("position")
            } else {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            // Arguments are positional in constructor order, so position comes before hint here.
            return EditIceBreakerFragmentArgs(
                __id, __question, __answer, __position, __hint
            )
        }
    }
}
