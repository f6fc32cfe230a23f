package app.version.map

//region Handling default values in maps
/**
 * Returns a value with the specified [key] from this [Map], failing with descriptive error
 * if the key is not present or returning a default value if the map is [ImplicitDefaultMap].
 *
 * If the value for the specified [key] is `null` and this map is not [ImplicitDefaultMap]
 * returns the `null` value without throwing an exception.
 */
public fun <K, V> Map<K, V>.getValue(key: K): V = getOrImplicitDefault(key)

//endregion
