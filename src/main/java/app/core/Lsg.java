package app.core;

public class Lsg {
    private static final Lsg IDENTITY = new Lsg();

    public static Lsg hg(int codePoint) {
        return IDENTITY;
    }

    public int Khr(int value) {
        return value;
    }

    public int vhr(int value) {
        return value;
    }
}
