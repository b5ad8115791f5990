/*
 * Bundles six activity-result contracts in one class, chosen by kind. Kind 0 picks an image, kinds
 * 1 and the fallback launch an IntentSenderRequest, 2 opens a document of the given MIME types, 3
 * requests permissions and 4 launches a caller-built Intent. The input must match the kind, since
 * each method casts it and a mismatch throws. The launcher calls getSynchronousResult first and
 * builds an intent only when that returns null. parseResult then turns the result code and intent
 * into a Uri, a permission map or an ActivityResult.
 */
package app.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

class MultiContract(private val kind: Int) : ActivityResultContract<Any?, Any?>() {
    override fun createIntent(context: Context, input: Any?): Intent {
        when (kind) {
            0 -> {
                val input: String? = input as String?
                return Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            }

            1 -> {
                // request is a var because it may be replaced below by a copy without its fill-in
                // intent.
                var request = input as IntentSenderRequest
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                val fillInIntent: Intent? = request.fillInIntent
                if (fillInIntent != null) {
                    // An options bundle carried in the fill-in intent is moved onto the outer
                    // intent and removed from the fill-in, so it travels once, outside the
                    // request.
                    val extra =
                        fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                    if (extra != null) {
                        intent.putExtra(
                            "androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE",
                            extra
                        )
                        fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                        // If the fill-in intent also carries this boolean flag, the request is
                        // rebuilt from its intent sender and flags only, which drops the fill-in
                        // intent.
                        if (fillInIntent.getBooleanExtra(
                                "androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE",
                                false
                            )
                        ) {
                            request = IntentSenderRequest.Builder(
                                request.intentSender
                            ).setFlags(request.flagsValues, request.flagsMask).build()
                        }
                    }
                }
                intent.putExtra(
                    "androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request
                )
                // The built intent is logged only when FragmentManager verbose logging is on.
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: $intent")
                }
                return intent
            }

            2 -> {
                val supportedMimeTypes: Array<String> = input as Array<String>
                // The wildcard type lets any file through, and the EXTRA_MIME_TYPES array passed
                // as input narrows the choice.
                return Intent(Intent.ACTION_OPEN_DOCUMENT).putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    supportedMimeTypes
                ).setType("*/*")
            }

            3 -> {
                val permissions: Array<String> = input as Array<String>
                return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra(
                    "androidx.activity.result.contract.extra.PERMISSIONS",
                    permissions
                )
            }

            4 -> {
                // The caller's Intent is returned as is, with nothing added.
                val input: Intent = input as Intent
                return input
            }

            else -> {
                val input: IntentSenderRequest = input as IntentSenderRequest
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input)
                return intent
            }
        }
    }

    override fun getSynchronousResult(
        context: Context,
        input: Any?
    ): SynchronousResult<Any?>? {
        when (kind) {
            // Opening a document never has an immediate result, so the picker is always launched.
            2 -> {
                return null
            }

            3 -> {
                val permissions: Array<String> = input as Array<String>
                // An empty request completes at once with an empty map, and nothing is launched.
                if (permissions.size == 0) {
                    return SynchronousResult(emptyMap<String, Boolean>())
                }
                val allGranted: Boolean = permissions.all { permission ->
                    ContextCompat.checkSelfPermission(
                        context, permission
                    ) == PackageManager.PERMISSION_GRANTED
                }
                // One missing permission is enough to return null, which makes the launcher
                // request the whole array.
                if (!allGranted) {
                    return null
                }
                // The map is sized to about four thirds of the count, at least 16. For 3
                // permissions, 3 + 1 = 4 becomes 16; for 30 permissions, 30 + 10 = 40.
                val capacity = permissions.size + permissions.size / 3
                val map: MutableMap<String, Boolean> = LinkedHashMap(if (capacity < 16) 16 else capacity)
                for (permission in permissions) {
                    map[permission] = true
                }
                return SynchronousResult(map)
            }

            else -> return super.getSynchronousResult(context, input)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        when (kind) {
            0 -> {
                // A cancelled pick or a missing result intent gives null instead of a Uri.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    return null
                }
                return intent.getData()
            }

            // The raw code and intent are wrapped unchanged for the caller to read.
            1 -> {
                return ActivityResult(resultCode, intent)
            }

            2 -> {
                // A null intent with an OK code is handled by the safe call below, which also
                // returns null.
                if (resultCode != Activity.RESULT_OK) {
                    return null
                }
                return intent?.getData()
            }

            3 -> {
                // A failed or empty result reports no permissions at all, rather than listing them
                // as denied.
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    return emptyMap<String, Boolean>()
                }
                val permissions: Array<String>? =
                    intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
                val grantResults: IntArray? =
                    intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                if (grantResults == null || permissions == null) {
                    return emptyMap<String, Boolean>()
                }
                val granted: List<Boolean> = grantResults.map { p -> p == PackageManager.PERMISSION_GRANTED }
                // Names and grant results are paired by position. zip stops at the shorter list,
                // and toMap keeps the last value for a repeated name.
                return permissions.filterNotNull().zip(granted).toMap()
            }

            4 -> {
                return ActivityResult(resultCode, intent)
            }

            else -> {
                return ActivityResult(resultCode, intent)
            }
        }
    }
}
