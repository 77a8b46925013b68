package vl;

public class KeyTable {
    /**
     * Public and mutable: any class can swap or alter this one-entry array.
     */
    public static short[] values = {0};
}
