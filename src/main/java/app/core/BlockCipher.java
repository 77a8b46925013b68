package app.core;

/**
 * A block cipher over byte blocks: its block size, reading (decrypting) and writing (encrypting) a block.
 */
public interface BlockCipher {
    /**
     * Block length in bytes; read and write each work on one block of this size.
     */
    int size();

    /**
     * Read and write take separate source and destination offsets, so input and output arrays may
     * differ.
     */
    int read(byte[] bytes, int off, byte[] out, int outOff)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    int write(byte[] bytes, int off, byte[] out, int outOff)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    /**
     * Declares reflection exceptions, so callers must handle them even when only resetting.
     */
    void reset() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
