package app.background

import v7.a_2

/**
 * Subclassing keeps the type argument HashMap<String, Any> in the class signature.
 */
class HashMapTypeToken : a_2<HashMap<String, Any>>()
