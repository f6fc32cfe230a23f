/*
 * Enumerates two update kinds as bare constants with no fields or behaviour.
 */
package app.database

enum class UpdateType {
    force_update_version,
    version_update_body

}
