package vl;

/**
 * The shape of a block cipher: word size and block size in bytes, rounds and rotations.
 */
public class CipherParams {
    /**
     * Word and block sizes are counted in bytes.
     */
    public final int wordSize;
    public final int rounds;
    public final int blockSize;
    public final int firstRotation;
    public final int secondRotation;

    public CipherParams(int wordSize, int rounds, int blockSize, int firstRotation, int secondRotation) {
        this.wordSize = wordSize;
        this.rounds = rounds;
        this.blockSize = blockSize;
        this.firstRotation = firstRotation;
        this.secondRotation = secondRotation;
    }
}
