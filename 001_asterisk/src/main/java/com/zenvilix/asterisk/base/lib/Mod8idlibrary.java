/*
 * Binds the native mod8id library through JNA for serial-number reads, ECC signing and
 * verification, and HMAC and SHA digests in hardware and software forms. Output is written into
 * caller-supplied arrays or an IntByReference.
 */
package com.zenvilix.asterisk.base.lib;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public interface Mod8idlibrary extends Library {
    /**
     * Loaded once, when the interface is initialized; Native.load throws UnsatisfiedLinkError if
     * the library cannot be found.
     */
    Mod8idlibrary INSTANTCE = Native.load("mod8id",Mod8idlibrary.class);
    int sn_read(String directory,byte[] readbuf);
    int ecc_sign(String directory,int datalen,byte[] data,byte[] result);
    int ecc_verify(String directory,byte[] data,byte[] sign,int sig,IntByReference result);
    int hw_hmac_calculation(String directory,byte[] indata,int key_index,byte[] mac);
    int sw_hmac_calculation(byte[] key,byte[] indata,byte[] mac);
    int hw_sha_calculation(String directory,byte[] indata,byte[] outdata);
    int sw_sha_calculation(byte[] indata, byte[] outdata);

}
