package app.version.map

import java.util.NoSuchElementException

/**
 * Returns a value with the specified [key] from this [Map], failing with descriptive error
 * if the key is not present or returning a default value if the map is [ImplicitDefaultMap].
 *
 * If the value for the specified [key] is `null` and this map is not [ImplicitDefaultMap]
 * returns the `null` value without throwing an exception.
 */
public fun <K, V> Map<K, V>.getOrImplicitDefault(key: K): V {
    // An ImplicitDefaultMap supplies its own value and is never checked for a missing key.
    if (this is ImplicitDefaultMap) {
        return this.getOrImplicitDefault(key)
    } else {
        val value = get(key)
        // containsKey separates a stored null, which is returned, from an absent key, which
        // throws.
        if (value == null && !containsKey(key)) {
            throw NoSuchElementException("Key $key is missing in the map.")
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
