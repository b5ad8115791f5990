/*
 * Predicate against typeName: variant 0 compares the value as a nullable string, and other
 * variants compare the first element of a Pair.
 */
package app.navigation

internal class MatchLambda(
    private val typeName: String,
    private val variant: Int,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        return when (variant) {
            0 -> { (value as String?) == typeName }
            else -> { (value as Pair<*, *>).first == typeName }
        }
    }
}
