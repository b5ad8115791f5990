/*
 * Converts a FieldSelectorFragmentArgument between a navigation Bundle and a typed object, under
 * the key fieldSelectorArgument. toBundle stores the argument as Parcelable if its class
 * implements that interface, or else as Serializable. fromBundle reads it back after checking that
 * the key is present and the value is non-null. Equality, hash and string form depend only on the
 * wrapped argument, so two instances holding equal arguments compare equal.
 */
package app.ui.onboarding

import android.os.Bundle
import android.os.Parcelable
import com.brirafen.app.data.model.FieldSelectorFragmentArgument
import androidx.navigation.NavArgs
import app.ui.errors.CommonUtils
import java.io.Serializable

class FieldSelectorFragmentArgs(
    val fieldSelectorArgument: FieldSelectorFragmentArgument
) : NavArgs {
    fun toBundle(): Bundle {
        val bundle = Bundle()

        // Parcelable is tried first, so a class that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(
                FieldSelectorFragmentArgument::class.java
            )
        ) {
            bundle.putParcelable("fieldSelectorArgument", this.fieldSelectorArgument as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(
                FieldSelectorFragmentArgument::class.java
            )
        ) {
            bundle.putSerializable(
                "fieldSelectorArgument",
                this.fieldSelectorArgument as Serializable
            )
        } else {
            // Reached only when the argument class implements neither interface; the check looks
            // at the declared class, not at the runtime instance.
            throw UnsupportedOperationException(
                FieldSelectorFragmentArgument::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return bundle
    }

    override fun equals(any: Any?): Boolean {
        if (this === any) {
            return true
        }
        if (any == null || any !is FieldSelectorFragmentArgs) {
            return false
        }
        val args = any
        return if (this.fieldSelectorArgument != args.fieldSelectorArgument
        ) {
            false
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return this.fieldSelectorArgument.hashCode()
    }

    override fun toString(): String {
        return "FieldSelectorFragmentArgs(fieldSelectorArgument=" + this.fieldSelectorArgument + ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FieldSelectorFragmentArgs {
            // A false result from CommonUtils.bundleHasKey is treated as the key being absent, and
            // there is no default to fall back on.
            val argument: FieldSelectorFragmentArgument?
            if (!CommonUtils.bundleHasKey(
                    bundle,
                    "bundle",
                    FieldSelectorFragmentArgs::class.java,
                    "fieldSelectorArgument"
                )
            ) {
                throw IllegalArgumentException("Required argument \"fieldSelectorArgument\" is missing and does not have an android:defaultValue")
            } else if (Parcelable::class.java.isAssignableFrom(
                    FieldSelectorFragmentArgument::class.java
                )
                || Serializable::class.java.isAssignableFrom(
                    FieldSelectorFragmentArgument::class.java
                )
            ) {
                // Bundle.get returns null for a key stored with a null value, so the cast gives
                // null, which the next check rejects.
                argument = bundle["fieldSelectorArgument"] as FieldSelectorFragmentArgument?
                if (argument == null) {
                    throw IllegalArgumentException("Argument \"fieldSelectorArgument\" is marked as non-null but was passed a null value.")
                } else {
                    return FieldSelectorFragmentArgs(argument)
                }
            } else {
                throw UnsupportedOperationException(
                    FieldSelectorFragmentArgument::class.java.name
                            + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
        }
    }
}
