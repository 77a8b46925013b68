package vl;

/**
 * A block cipher that encrypts and decrypts one block at a time.
 */
public interface BlockCipher {
    int getBlockSize();

    /**
     * Each call handles one block of getBlockSize bytes, starting at the given offsets in input
     * and result.
     */
    int encryptBlock(byte[] input, int inputOff, byte[] result, int resultOff)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    int decryptBlock(byte[] input, int inputOff, byte[] result, int resultOff)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    void reset();
}
