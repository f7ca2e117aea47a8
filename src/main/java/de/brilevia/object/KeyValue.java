package de.brilevia.object;

/**
 * One entry of a KeyValuesArray: the key id, its description and its value (text and binary).
 */
public class KeyValue {
    public int KeyID;
    public String Description;
    public String Value;
    public byte[] ValueBinary;
}
