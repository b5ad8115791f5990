/*
 * Copies the entries of the given extras into its own map at construction, then reads and writes
 * them by key.
 */
package app.viewmodel.extras

class MutableExtras constructor(initialExtras: CreationExtras = EmptyCreationExtras) : CreationExtras() {

    init {
        map.putAll(initialExtras.map)
    }

    fun getExtra(key: ExtrasKey): Any? {
        return map[key]
    }
    fun putExtra(key: ExtrasKey, value: Any?) {
        map[key] = value
    }
}
