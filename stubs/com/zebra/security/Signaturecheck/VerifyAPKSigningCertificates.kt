/*
 * Stand-in for the device maker's signature-check library (com.zebra.security.Signaturecheck), which is
 * not served here. It holds none of the maker's signing certificates, so it finds no app signed with
 * them: every check refuses, and the licence service's authentication stays in force.
 */
package com.zebra.security.Signaturecheck

import android.content.pm.PackageManager

/**
 * Always false; the library checks real signatures.
 */
class VerifyAPKSigningCertificates {
    fun isZebraPrivilegedKeySigned(packageManager: PackageManager, packageName: String) = false

    fun isZebraLegacyCommonKeySigned(packageManager: PackageManager, packageName: String) = false

    fun isPlatformKeySigned(packageManager: PackageManager, packageName: String) = false

    fun isZebraMotoKeySigned(packageManager: PackageManager, packageName: String) = false
}
