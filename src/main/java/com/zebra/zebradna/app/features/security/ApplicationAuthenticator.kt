/*
 * Decides whether a package passes a signing-certificate check by trying four certificate checks
 * from VerifyAPKSigningCertificates on the same package. The checks run in order and stop at the
 * first one that passes. Any exception from them is logged with its message, and the method then
 * answers false.
 */
package com.zebra.zebradna.app.features.security

import android.content.pm.PackageManager

import com.zebra.security.Signaturecheck.VerifyAPKSigningCertificates
import com.zebra.zebradna.app.utils.ZDNALog

import app.core.ClientKeyProvider
import app.core.DimensionTextDecoder
import app.core.EventTextDecoder
import app.core.IntKeySource
import app.core.JsonKeyDecoderAlt
import app.core.RoomKeyProvider

class ApplicationAuthenticator {
    companion object {
        private val label = DimensionTextDecoder.decode(
            "", (IntKeySource.key() xor 0xffffada1.toInt()).toShort(),
            (IntKeySource.key() xor 0xffffeaad.toInt()).toShort()
        )
        fun isAppAuthenticated(packageManager: PackageManager, packageName: String): Boolean {
            try {
                val verifyPkgKeys = VerifyAPKSigningCertificates()
                // The || operator short-circuits, so a later check runs only when every earlier
                // one has returned false.
                return verifyPkgKeys.isZebraPrivilegedKeySigned(packageManager, packageName) || verifyPkgKeys.isZebraLegacyCommonKeySigned(packageManager, packageName) ||verifyPkgKeys.isPlatformKeySigned(packageManager, packageName) || verifyPkgKeys.isZebraMotoKeySigned(
                    packageManager,
                    packageName
                )
            } catch (e: Exception) {
                ZDNALog.e(
                    EventTextDecoder.decode("", (RoomKeyProvider.key() xor 0xcb8).toShort()),
                    "${JsonKeyDecoderAlt.decodeAlternate("", (ClientKeyProvider.key() xor 0x316a).toShort(), (ClientKeyProvider.key() xor 0x54a7).toShort())}${e.message}"
                )
                // Returning false here means a failed check counts the same as an unsigned
                // package.
                return false
            }
        }
    }

}
