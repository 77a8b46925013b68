package com.zebra.symbolsecurity;

/**
 * The signing certificates TrustedDevice checks against. None are held here, so no check passes.
 */
public class GetCertBytes {
    /**
     * Empty arrays, not null: readers get length zero rather than a NullPointerException.
     */
    public static byte[] ZIS_PUBKEY_BYTES_REL = new byte[0];
    public static byte[] signatureCertFor32 = new byte[0];
    public static byte[] signatureCertForPie = new byte[0];
    public static byte[] signatureCertForQ = new byte[0];
    public static byte[] signatureCertSys = new byte[0];
    public static byte[] signatureCertSysHwk = new byte[0];
}
