/*
 * Four constants naming request kinds: sign-in only, sign-out, backup and restore.
 */
package app.enums;

public enum DriveRequestType {
    requestForSignInOnly, requestForSignOut, requestForBackup, requestForRestore
}
