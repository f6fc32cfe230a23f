/*
 * Packs a three-part version into one Int, so equality, hashing and ordering all compare that
 * single packed value instead of the separate parts.
 */
package app.version

/**
 * Version made of major, minor and patch components, each in the range 0..255.
 */
class Version(private val major: Int, private val minor: Int, private val patch: Int) :
    Comparable<Version> {

    private val packed: Int = pack(major, minor, patch)

    private fun pack(major: Int, minor: Int, patch: Int): Int {
        if (major < 0 || 255 < major || minor < 0 || 255 < minor || patch < 0 || 255 < patch) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }

        // Each part takes 8 bits, so 1.3.50 packs to 65536 + 768 + 50 = 66354, and ordering
        // follows major, then minor, then patch.
        return (major shl 16) + (minor shl 8) + patch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false
        return packed == other.packed
    }

    override fun hashCode(): Int {
        return packed
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    override fun compareTo(other: Version): Int {
        // Packed values stay below 2^24, so this subtraction cannot overflow and its sign gives
        // the order.
        return packed - other.packed
    }

    companion object {
        @JvmField
        val CURRENT = Version(1, 3, 50)

    }

}
