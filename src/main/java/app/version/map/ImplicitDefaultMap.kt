package app.version.map

import app.version.marker.MapMarker

/**
 * A [Map] that supplies its own value lookup for keys.
 */
internal interface ImplicitDefaultMap<K, out V> : Map<K, V>, MapMarker {
    /**
     * Returns the value this map supplies for the given [key].
     */
    public fun getOrImplicitDefault(key: K): V
}
