package app.core;

public class VD {
    private final String text;

    private int index;

    public VD(String text) {
        this.text = text;
    }

    public boolean Nar() {
        return index < text.length();
    }

    public int Zar() {
        int codePoint = text.codePointAt(index);
        index += Character.charCount(codePoint);
        return codePoint;
    }
}
