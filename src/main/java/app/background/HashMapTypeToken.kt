/*
 * Captures HashMap<String, Any> as a full generic type so Gson can deserialize JSON into that map
 * type.
 */
package app.background

import com.google.gson.reflect.TypeToken

class HashMapTypeToken : TypeToken<HashMap<String, Any>>()
