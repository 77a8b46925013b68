/*
 * Builds and reads a small XML dialect of documents, characteristics and parameters, and wraps one
 * parsed DOM per instance. The static form* and gen* methods build request XML by joining fixed
 * tag text around caller strings; each tag text is computed at run time by a key-driven transform
 * over code points. parseStream fills the document and valid fields. The is* predicates classify
 * nodes by local name, and the get* methods read attributes and step through children. toXml,
 * toXmlWholeDoc and logXml walk the tree through those predicates, and toXml writes it back out
 * through the same form* builders, so reading and writing share one vocabulary. getNewXmlDoc,
 * parseXml and matchXml each parse, vet and query in a single call.
 */
package com.symbol.tool.xmlparser;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.core.JsonKeyDecoder;
import app.core.ClientKeyProvider;
import app.core.DisplayKeyProvider;
import app.core.IntKeySource;
import app.core.RoomKeyProvider;
import app.core.CharCodec;
import app.core.EventTextDecoder;
import app.core.JsonKeyDecoderAlt;
import app.core.DimensionTextDecoder;
import decoder.CodePointReader;
import decoder.KeyTable;
import app.core.ConfigKeyProvider;
import app.core.SeedKeyA;
import app.core.SeedKeyE;
import app.core.KeyOffsetSource;

/**
 * Each instance parses once, in its constructor, and has no reset, so new input needs a new
 * XmlDoc. The fields are public and mutable. toXml, logXml and getFirstCharacteristic fall back to
 * the document field when given null, and toXmlWholeDoc always reads it, so all of these assume a
 * constructor has already set it.
 */
public class XmlDoc {

    /**
     * Process-wide switch for the Log.d and Log.e calls in getNewXmlDoc(String), parseStream and
     * getNextCharacteristic, and it starts false. logXml writes its log lines whether or not it is
     * set.
     */
    public static boolean debug;
    /**
     * The TAG_ and ERR_ constants are public and shared with other classes. The static initializer
     * below assigns each one exactly once, so their values exist before any method of this class
     * runs. If a key provider or decoder throws during that step, class initialization fails, and
     * every later use of XmlDoc in the process fails with it.
     */
    public static final String TAG_VERSION;
    public static final String TAG_VALUE;
    public static final String TAG_TYPE;
    public static final String TAG_RECURSIVE;
    public static final String TAG_PARM_QUERY_ERROR;
    public static final String TAG_PARM_QUERY;
    public static final String TAG_PARM_ERROR;
    public static final String TAG_PARM;
    public static final String TAG_NAME;
    public static final String TAG_ERROR;
    public static final String TAG_DOC;
    public static final String TAG_DESC;
    public static final String TAG_CHAR_QUERY_ERROR;
    public static final String TAG_CHAR_QUERY;
    public static final String TAG_CHAR_ERROR;
    public static final String TAG_CHAR;
    /**
     * Error-name constants, set in the same static block and by the same kinds of transform as the
     * tag names above.
     */
    public static final String ERR_XML;
    public static final String ERR_UNSUPPORTED;
    public static final String ERR_UNKNOWN;
    public static final String ERR_MISSING;
    public static final String ERR_INVALID;
    public static final String ERR_EXCEPTION;
    public static final String ERR_CHARACTERISTIC;

    /**
     * The parsed tree. parseStream sets it and may replace it there with a rebuilt error document;
     * it stays null if the input never parsed. It can be non-null while valid is false, because it
     * is assigned before the post-parse steps, and those steps can still throw.
     */
    public Document document = null;
    /**
     * Becomes true only as the last step of a parse that threw nothing. getNewXmlDoc returns null
     * for any instance where it stays false.
     */
    public boolean valid = false;

    // tag and error names are stored encoded and decoded when the class loads
    static {
        {
            // Each inline block of this shape builds one string. The key is a provider key XORed
            // with a constant and narrowed to short, which keeps only the low 16 bits and may make
            // it negative. Each source code point is decoded through the CharCodec chosen for it,
            // shifted by an amount derived from the key and its position, and encoded again.
            short key = (short) (SeedKeyA.getKey() ^ 0x4e76);
            // The array is sized by the source's char length, which is never smaller than its code
            // point count. It therefore cannot overflow even when a pair of chars forms one code
            // point, and new String(codes, 0, index) takes only the slots actually filled.
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                // A codec is chosen for each code point, so a source that mixes code point ranges
                // is handled one element at a time rather than with one codec for the whole
                // string.
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                // Because + binds tighter than ^, this subtracts table[i % len] ^ (key + index).
                // Example: key 3, index 2 and table entry 12 give 12 ^ 5 = 9, so a decoded value
                // of 100 becomes encode(91). The modulo wraps the table: with a four-entry table,
                // index 5 reads entry 1.
                codes[index] = codec.encode(value - (table[index % table.length] ^ key + index));
                index++;
            }
            // Built from the first index ints only, and index equals the number of code points
            // read.
            TAG_VERSION = new String(codes, 0, index);
        }
        // Some constants come from shared decoder helpers that take one or two short keys instead
        // of an inline loop. Their keys are derived the same way, by XOR with a constant and
        // narrowing to short.
        TAG_VALUE = JsonKeyDecoder.decodePair("", (short) (SeedKeyA.getKey() ^ 0x6214),
                (short) (SeedKeyA.getKey() ^ 0x5a7c));
        {
            // Only the low 16 bits survive the short cast. XOR with 0xffff9268 therefore gives the
            // same key as XOR with 0x9268, because the leading ffff is dropped together with the
            // rest of the upper half.
            short key1 = (short) (SeedKeyE.getKey() ^ 0xffff9268);
            short key2 = (short) (SeedKeyE.getKey() ^ 0xffffa4aa);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                // Groups as table entry ^ (index * key2 + key1). Example: key1 2, key2 3 and index
                // 4 give 14, which is XORed with the table entry before the subtraction.
                codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
                index++;
            }
            TAG_TYPE = new String(codes, 0, index);
        }
        {
            short key = (short) (DisplayKeyProvider.getKey() ^ 0x228f);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Adds three times the key plus the index. With key 1, index 0 shifts by 3 and
                // index 1 by 4, so equal source code points at different positions encode
                // differently.
                codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
                index++;
            }
            TAG_RECURSIVE = new String(codes, 0, index);
        }
        {
            short key = (short) (SeedKeyE.getKey() ^ 0xffff9f7b);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Subtracts twice the key plus the index; for example, key 5 at index 2 subtracts
                // 12.
                codes[index] = codec.encode(codec.decode(codePoint) - (key + key + index));
                index++;
            }
            TAG_PARM_QUERY_ERROR = new String(codes, 0, index);
        }
        TAG_PARM_QUERY = EventTextDecoder.decode("", (short) (RoomKeyProvider.getKey() ^ 0x5ad1));
        {
            short key1 = (short) (SeedKeyE.getKey() ^ 0xfffff1a4);
            short key2 = (short) (SeedKeyE.getKey() ^ 0xffffe294);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Adds key1 + index and subtracts key2, left to right in int arithmetic, so short
                // keys and small indexes cannot overflow the intermediate sums.
                codes[index] = codec.encode(key1 + index + codec.decode(codePoint) - key2);
                index++;
            }
            TAG_PARM_ERROR = new String(codes, 0, index);
        }
        {
            // Adds only key + index: key 7 shifts index 0 by 7 and index 3 by 10.
            short key = (short) (KeyOffsetSource.getKey() ^ 0x6b1);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key + index + codec.decode(codePoint));
                index++;
            }
            TAG_PARM = new String(codes, 0, index);
        }
        TAG_NAME = EventTextDecoder.decodeShift("", (short) (DisplayKeyProvider.getKey() ^ 0x7ada));
        {
            short key = (short) (SeedKeyA.getKey() ^ 0x35fa);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Adds twice the key plus the index, so with key 4 the shift at index 1 is 9.
                codes[index] = codec.encode(key + key + index + codec.decode(codePoint));
                index++;
            }
            TAG_ERROR = new String(codes, 0, index);
        }
        {
            short key = (short) (RoomKeyProvider.getKey() ^ 0x5364);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Subtracts key + index, so the shift grows by one for each later position.
                codes[index] = codec.encode(codec.decode(codePoint) - (key + index));
                index++;
            }
            TAG_DOC = new String(codes, 0, index);
        }
        TAG_DESC = EventTextDecoder.decodeXor("", (short) (SeedKeyE.getKey() ^ 0xfffff4f8));
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x11cf);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x2d88);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                // Groups as table entry ^ (key1 + key1 + index * key2), and the decoded value is
                // then added. Example: key1 1, key2 2 and index 3 give 2 + 6 = 8 before the XOR.
                codes[index] = codec.encode((table[index % table.length] ^ key1 + key1 + index * key2) + value);
                index++;
            }
            TAG_CHAR_QUERY_ERROR = new String(codes, 0, index);
        }
        TAG_CHAR_QUERY = JsonKeyDecoder.decode("", (short) (DisplayKeyProvider.getKey() ^ 0x40c));
        TAG_CHAR_ERROR = DimensionTextDecoder.decodePair("", (short) (SeedKeyA.getKey() ^ 0x5d52),
                (short) (SeedKeyA.getKey() ^ 0x26d3));
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x5606);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x7ca7);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Since * binds tighter than ^, this adds (index * key2) ^ key1. At index 0 the
                // shift is key1 alone.
                codes[index] = codec.encode((index * key2 ^ key1) + codec.decode(codePoint));
                index++;
            }
            TAG_CHAR = new String(codes, 0, index);
        }
        ERR_XML = DimensionTextDecoder.decodeShiftPair("", (short) (KeyOffsetSource.getKey() ^ 0x3199),
                (short) (KeyOffsetSource.getKey() ^ 0x98));
        ERR_UNSUPPORTED = JsonKeyDecoderAlt.decodePair("", (short) (IntKeySource.getKey() ^ 0xffffd667),
                (short) (IntKeySource.getKey() ^ 0xffffeaa3));
        {
            short key = (short) (DisplayKeyProvider.getKey() ^ 0x5908);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(value - (table[index % table.length] ^ key + index));
                index++;
            }
            ERR_UNKNOWN = new String(codes, 0, index);
        }
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x319a);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x34e5);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                // Subtracts key1 + index and then key2, so two keys and the position all move each
                // code point.
                codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) - key2);
                index++;
            }
            ERR_MISSING = new String(codes, 0, index);
        }
        {
            short key1 = (short) (IntKeySource.getKey() ^ 0xffffdea9);
            short key2 = (short) (IntKeySource.getKey() ^ 0xffffee2a);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
                index++;
            }
            ERR_INVALID = new String(codes, 0, index);
        }
        {
            short key = (short) (IntKeySource.getKey() ^ 0xffffa5b6);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
                index++;
            }
            ERR_EXCEPTION = new String(codes, 0, index);
        }
        ERR_CHARACTERISTIC = JsonKeyDecoderAlt.decode("", (short) (ConfigKeyProvider.getKey() ^ 0x19af));
    }

    public XmlDoc(File file) {
        try {
            // parseStream catches its own exceptions, so only the FileInputStream constructor can
            // reach this catch: for example a missing or unreadable file, or a null File. On that
            // path document stays null and valid stays false.
            parseStream(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public XmlDoc(String stream) {
        // getBytes() uses the platform default charset, so non-ASCII text is parsed as whatever
        // bytes that charset produces. A null argument throws NullPointerException out of the
        // constructor.
        parseStream(new ByteArrayInputStream(stream.getBytes()));
    }

    /**
     * Nests one inner characteristic inside an outer one: the outer opening for char_name, then
     * the full genApplyXml output for sub_char_name with one parameter, then one closing. That
     * makes two openings and two closings in total, so the result is balanced.
     */
    public static String genApplyXmlWrapped(String char_name, String sub_char_name, String parm, String value) {
        String ret;
        ret = new StringBuilder(formCharOpen(char_name))
                .append(genApplyXml(sub_char_name, parm, value))
                .append(formCharClose()).toString();
        return ret;
    }

    /**
     * Closing text for characteristics opened with either formCharOpen overload. genApplyXml,
     * genParmQueryXml and toXml append it after the children.
     */
    public static String formCharClose() {
        short key = (short) (ClientKeyProvider.getKey() ^ 0x1ad4);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.decode(codePoint);
            short[] table = KeyTable.keys;
            codes[index] = codec.encode(value - (table[index % table.length] ^ key + index));
            index++;
        }
        return new String(codes, 0, index);
    }

    /**
     * Produces a complete, self-contained error characteristic in one string: prefix, parm, an
     * optional version part, a tag, the error text and a closing suffix. parseStream, toXml and
     * toXmlWholeDoc call it with a null version to report problems inside the output XML instead
     * of throwing.
     */
    public static String formCharError(String parm, String version, String error) {
        String ret;
        String parmSuffix = JsonKeyDecoder.decodePair("", (short) (DisplayKeyProvider.getKey() ^ 0x6c8),
                (short) (DisplayKeyProvider.getKey() ^ 0x7dbb));
        String tailTag;
        {
            short key1 = (short) (IntKeySource.getKey() ^ 0xffffa17c);
            short key2 = (short) (IntKeySource.getKey() ^ 0xffff9248);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
                index++;
            }
            tailTag = new String(codes, 0, index);
        }
        String parmPrefix;
        {
            short key = (short) (IntKeySource.getKey() ^ 0xffffa17c);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
                index++;
            }
            parmPrefix = new String(codes, 0, index);
        }

        StringBuilder builder;
        // A null version and an empty version are treated alike: both skip the version tag, so the
        // two produce the same output.
        if ((version != null) && (version.length() != 0)) {
            String versionTag;
            short key = (short) (ConfigKeyProvider.getKey() ^ 0x3357);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + key + index));
                index++;
            }
            versionTag = new String(codes, 0, index);
            builder = new StringBuilder(parmPrefix)
                    .append(parm)
                    .append(versionTag)
                    .append(version);
        } else {
            builder = new StringBuilder(parmPrefix)
                    .append(parm);
        }
        // Both branches then append the same tail, so the error text always comes after the name
        // and any version.
        ret = builder.append(tailTag)
                .append(error)
                .append(parmSuffix).toString();

        return ret;
    }

    /**
     * Closing counterpart of formCharErrorOpen. toXml picks it over formCharClose when the
     * characteristic it opened was an error element.
     */
    public static String formCharErrorClose() {
        String versionTag = EventTextDecoder.decode("", (short) (DisplayKeyProvider.getKey() ^ 0x3b5f));
        return versionTag;
    }

    /**
     * Same leading layout as formCharError, but it ends with terminatorTag instead of a closing
     * suffix, which leaves the element open for children. toXml appends the sub nodes and then
     * formCharErrorClose. The version is appended as given, whereas formCharOpen(parm, version)
     * lowercases it.
     */
    public static String formCharErrorOpen(String char_parm, String version, String error) {
        String ret;
        String terminatorTag = JsonKeyDecoderAlt.decodeShiftPair("", (short) (SeedKeyE.getKey() ^ 0xffff8afd),
                (short) (SeedKeyE.getKey() ^ 0xffffa3b5));
        String descTag;
        {
            short key = (short) (IntKeySource.getKey() ^ 0xffff846d);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key + index + codec.decode(codePoint));
                index++;
            }
            descTag = new String(codes, 0, index);
        }
        String parmPrefix;
        {
            short key = (short) (KeyOffsetSource.getKey() ^ 0x547e);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode((key ^ index) + codec.decode(codePoint));
                index++;
            }
            parmPrefix = new String(codes, 0, index);
        }

        StringBuilder builder;
        // The same null-or-empty version rule as in formCharError.
        if ((version != null) && (version.length() != 0)) {
            String versionTag;
            short key = (short) (ConfigKeyProvider.getKey() ^ 0x7380);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key + key + index + codec.decode(codePoint));
                index++;
            }
            versionTag = new String(codes, 0, index);
            builder = new StringBuilder(parmPrefix)
                    .append(char_parm)
                    .append(versionTag)
                    .append(version);
        } else {
            builder = new StringBuilder(parmPrefix)
                    .append(char_parm);
        }
        ret = builder.append(descTag)
                .append(error)
                .append(terminatorTag).toString();

        return ret;
    }

    /**
     * Opening without a version, closed later by formCharClose. parm is inserted as is, with no
     * escaping, so a name that contains markup characters changes the structure of the produced
     * XML.
     */
    public static String formCharOpen(String parm) {
        String parmPrefix;
        short key = (short) (ConfigKeyProvider.getKey() ^ 0x52cb);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(codec.decode(codePoint) - (key + index));
            index++;
        }
        parmPrefix = new String(codes, 0, index);
        String ret = new StringBuilder(parmPrefix)
                .append(parm)
                .append(EventTextDecoder.decodeXor("", (short) (IntKeySource.getKey() ^ 0xffffe0fa))).toString();

        return ret;
    }

    /**
     * Opening with an optional version. The version is lowercased with the default locale, so "V2"
     * is written as "v2". A null or empty version leaves out the version tag but still uses this
     * overload's own prefix and suffix strings.
     */
    public static String formCharOpen(String parm, String version) {
        String parmSuffix = JsonKeyDecoderAlt.decodeXorPair("", (short) (KeyOffsetSource.getKey() ^ 0x6db9),
                (short) (KeyOffsetSource.getKey() ^ 0x551d));
        String parmPrefix = JsonKeyDecoder.decode("", (short) (KeyOffsetSource.getKey() ^ 0x1c3c));
        StringBuilder builder;
        if ((version != null) && (version.length() != 0)) {
            String versionTag;
            short key1 = (short) (KeyOffsetSource.getKey() ^ 0x4bcb);
            short key2 = (short) (KeyOffsetSource.getKey() ^ 0x3a4a);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) + key2);
                index++;
            }
            versionTag = new String(codes, 0, index);
            builder = new StringBuilder(parmPrefix)
                    .append(parm)
                    .append(versionTag)
                    .append(version.toLowerCase());
        } else {
            builder = new StringBuilder(parmPrefix)
                    .append(parm);
        }
        return builder.append(parmSuffix).toString();
    }

    /**
     * Writes a query characteristic as one self-contained piece. toXml uses it when the parsed
     * query element was serialized self-closed.
     */
    public static String formCharQuery(String parm) {
        StringBuilder builder = new StringBuilder(DimensionTextDecoder.decodeXorPair("",
                (short) (DisplayKeyProvider.getKey() ^ 0x792c), (short) (DisplayKeyProvider.getKey() ^ 0x1bdd)))
                .append(parm);
        short key1 = (short) (ConfigKeyProvider.getKey() ^ 0x5c10);
        short key2 = (short) (ConfigKeyProvider.getKey() ^ 0x4065);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(codec.decode(codePoint) - (index * key2 ^ key1));
            index++;
        }
        String ret = builder.append(new String(codes, 0, index)).toString();

        return ret;
    }

    /**
     * Closes the open forms from formCharQueryOpen and formCharQueryRecursiveOpen; toXml appends
     * it after their children.
     */
    public static String formCharQueryClose() {
        String versionTag = JsonKeyDecoderAlt.decodePair("", (short) (ConfigKeyProvider.getKey() ^ 0x636d),
                (short) (ConfigKeyProvider.getKey() ^ 0x352e));
        return versionTag;
    }

    /**
     * Self-contained query-error piece: prefix, parm, a tag, the error text and a terminator, each
     * computed on this call.
     */
    public static String formCharQueryError(String parm, String error) {
        StringBuilder builder = new StringBuilder(JsonKeyDecoder.decodeShift("",
                (short) (KeyOffsetSource.getKey() ^ 0x3cb3))).append(parm);
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x49d8);
            short key2 = (short) (SeedKeyA.getKey() ^ 0xc23);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) - key2);
                index++;
            }
            builder.append(new String(codes, 0, index)).append(error);
        }
        {
            short key1 = (short) (RoomKeyProvider.getKey() ^ 0x6c79);
            short key2 = (short) (RoomKeyProvider.getKey() ^ 0x1528);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
                index++;
            }
            builder.append(new String(codes, 0, index));
        }

        return builder.toString();
    }

    /**
     * Closes formCharQueryErrorOpen once its children have been appended.
     */
    public static String formCharQueryErrorClose() {
        short key = (short) (DisplayKeyProvider.getKey() ^ 0x3144);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
            index++;
        }
        return new String(codes, 0, index);
    }

    /**
     * Open form of formCharQueryError with the same field order. Its terminatorTag is followed by
     * children and then by formCharQueryErrorClose.
     */
    public static String formCharQueryErrorOpen(String char_parm, String error) {
        String ret;
        String terminatorTag = JsonKeyDecoderAlt.decodeShiftPair("",
                (short) (SeedKeyE.getKey() ^ 0xffff804b), (short) (SeedKeyE.getKey() ^ 0xffff82ef));
        String parmPrefix = JsonKeyDecoderAlt.decode("", (short) (RoomKeyProvider.getKey() ^ 0x7e8e));

        ret = new StringBuilder(parmPrefix)
                .append(char_parm)
                .append(EventTextDecoder.decode("", (short) (ClientKeyProvider.getKey() ^ 0x3f69)))
                .append(error)
                .append(terminatorTag).toString();

        return ret;
    }

    /**
     * Open form of a query characteristic. In toXml it is followed by the children and then
     * formCharQueryClose.
     */
    public static String formCharQueryOpen(String parm) {
        String parmPrefix;
        {
            short key = (short) (DisplayKeyProvider.getKey() ^ 0x6178);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key + index + codec.decode(codePoint));
                index++;
            }
            parmPrefix = new String(codes, 0, index);
        }
        StringBuilder builder = new StringBuilder(parmPrefix).append(parm);
        {
            short key = (short) (DisplayKeyProvider.getKey() ^ 0x3411);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode((key ^ index) + codec.decode(codePoint));
                index++;
            }
            builder.append(new String(codes, 0, index));
        }

        return builder.toString();
    }

    /**
     * Self-contained query that carries a second value, recursive_parm, after its own tag. toXml
     * uses it for self-closed query elements that have the recursive attribute.
     */
    public static String formCharQueryRecursive(String char_parm, String recursive_parm) {
        StringBuilder builder = new StringBuilder(EventTextDecoder.decodeMix("",
                (short) (ClientKeyProvider.getKey() ^ 0x1873))).append(char_parm);
        {
            short key = (short) (DisplayKeyProvider.getKey() ^ 0x5256);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + index));
                index++;
            }
            builder.append(new String(codes, 0, index)).append(recursive_parm);
        }
        {
            short key = (short) (ClientKeyProvider.getKey() ^ 0x34ab);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key ^ index));
                index++;
            }
            builder.append(new String(codes, 0, index));
        }

        return builder.toString();
    }

    /**
     * Open form of formCharQueryRecursive, with the same two values; toXml closes it with
     * formCharQueryClose.
     */
    public static String formCharQueryRecursiveOpen(String char_parm, String recursive_parm) {
        String parmPrefix;
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x3662);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x1501);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode((table[index % table.length] ^ key1 + key1 + index * key2) + value);
                index++;
            }
            parmPrefix = new String(codes, 0, index);
        }
        StringBuilder builder = new StringBuilder(parmPrefix)
                .append(char_parm)
                .append(JsonKeyDecoder.decode("", (short) (IntKeySource.getKey() ^ 0xffff96e3)))
                .append(recursive_parm);
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x5471);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x50ee);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) + key2);
                index++;
            }
            builder.append(new String(codes, 0, index));
        }

        return builder.toString();
    }

    /**
     * Outer closing text that matches formDocOpen. The document-level strings in parseStream,
     * toXml and toXmlWholeDoc place it after all content.
     */
    public static String formDocClose() {
        String ret = DimensionTextDecoder.decodeXorPair("", (short) (DisplayKeyProvider.getKey() ^ 0x2973),
                (short) (DisplayKeyProvider.getKey() ^ 0x281));
        return ret;
    }

    /**
     * Outer opening text, paired with formDocClose around one or more characteristics.
     */
    public static String formDocOpen() {
        short key1 = (short) (IntKeySource.getKey() ^ 0xffffd8b3);
        short key2 = (short) (IntKeySource.getKey() ^ 0xffffa4c8);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(codec.decode(codePoint) - (index * key2 ^ key1));
            index++;
        }
        return new String(codes, 0, index);
    }

    /**
     * Wraps a parameter name between two fixed strings, each computed from its own key on this
     * call.
     */
    public static String formError(String parm) {
        String parmPrefix;
        {
            short key1 = (short) (SeedKeyE.getKey() ^ 0xffffff4d);
            short key2 = (short) (SeedKeyE.getKey() ^ 0xffff9dd9);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key1 + index + codec.decode(codePoint) + key2);
                index++;
            }
            parmPrefix = new String(codes, 0, index);
        }
        StringBuilder builder = new StringBuilder(parmPrefix).append(parm);
        {
            short key = (short) (ClientKeyProvider.getKey() ^ 0x775a);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(value - (table[index % table.length] ^ key + index));
                index++;
            }
            builder.append(new String(codes, 0, index));
        }

        return builder.toString();
    }

    /**
     * One name/value parameter: prefix, parm, a separator, value and a closing part. Neither
     * string is escaped, and genApplyXml passes caller values straight through to here.
     */
    public static String formParm(String parm, String value) {
        StringBuilder builder = new StringBuilder(JsonKeyDecoder.decodePair("",
                (short) (ClientKeyProvider.getKey() ^ 0x4ecc), (short) (ClientKeyProvider.getKey() ^ 0x2dc)))
                .append(parm);
        {
            short key1 = (short) (SeedKeyE.getKey() ^ 0xffff952f);
            short key2 = (short) (SeedKeyE.getKey() ^ 0xffff80ba);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int decoded = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(decoded - (table[index % table.length] ^ index * key2 + key1));
                index++;
            }
            builder.append(new String(codes, 0, index)).append(value);
        }
        {
            short key = (short) (ClientKeyProvider.getKey() ^ 0x7e78);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
                index++;
            }
            builder.append(new String(codes, 0, index));
        }

        return builder.toString();
    }

    /**
     * Parameter error without a value: prefix, name, a tag, the error text and a closing part.
     * toXml uses it when a parameter has no name attribute or no value attribute.
     */
    public static String formParmError(String parm, String error) {
        String parmPrefix;
        {
            short key = (short) (IntKeySource.getKey() ^ 0xffff8b17);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + key + index));
                index++;
            }
            parmPrefix = new String(codes, 0, index);
        }
        StringBuilder builder = new StringBuilder(parmPrefix)
                .append(parm)
                .append(EventTextDecoder.decode("", (short) (ConfigKeyProvider.getKey() ^ 0x1c5c)))
                .append(error);
        {
            short key1 = (short) (IntKeySource.getKey() ^ 0xffffccec);
            short key2 = (short) (IntKeySource.getKey() ^ 0xffffb405);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key1 + index + codec.decode(codePoint) - key2);
                index++;
            }
            builder.append(new String(codes, 0, index));
        }

        return builder.toString();
    }

    /**
     * Parameter error that keeps the value: prefix, name, separator, value, a tag, the error text
     * and a closing part. toXml uses it for parameter elements that isError accepts.
     */
    public static String formParmError(String parm, String value, String error) {
        StringBuilder builder = new StringBuilder(JsonKeyDecoder.decodeXor("",
                (short) (SeedKeyE.getKey() ^ 0xffffc077)))
                .append(parm)
                .append(EventTextDecoder.decodeShift("", (short) (KeyOffsetSource.getKey() ^ 0x476d)))
                .append(value)
                .append(EventTextDecoder.decodeMix("", (short) (ClientKeyProvider.getKey() ^ 0x6728)))
                .append(error);
        short key = (short) (SeedKeyA.getKey() ^ 0x4077);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(codec.decode(codePoint) - (key + index));
            index++;
        }

        return builder.append(new String(codes, 0, index)).toString();
    }

    /**
     * Asks for a single parameter by name. genParmQueryXml uses it, and so does toXml for
     * parameter elements that isQuery accepts.
     */
    public static String formParmQuery(String parm) {
        StringBuilder builder = new StringBuilder(EventTextDecoder.decodeXor("",
                (short) (ClientKeyProvider.getKey() ^ 0x424d)))
                .append(parm);
        short key1 = (short) (ClientKeyProvider.getKey() ^ 0x41f1);
        short key2 = (short) (ClientKeyProvider.getKey() ^ 0x3e4e);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.decode(codePoint);
            short[] table = KeyTable.keys;
            codes[index] = codec.encode((table[index % table.length] ^ key1 + key1 + index * key2) + value);
            index++;
        }

        return builder.append(new String(codes, 0, index)).toString();
    }

    /**
     * Parameter query error: prefix, name, a tag, the error text and a closing part. toXml uses it
     * for parameter elements that isQueryError accepts.
     */
    public static String formParmQueryError(String parm, String error) {
        String parmPrefix;
        {
            short key = (short) (ClientKeyProvider.getKey() ^ 0x53a2);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode((table[index % table.length] ^ key + key + index) + value);
                index++;
            }
            parmPrefix = new String(codes, 0, index);
        }
        StringBuilder builder = new StringBuilder(parmPrefix)
                .append(parm)
                .append(DimensionTextDecoder.decodePair("", (short) (SeedKeyA.getKey() ^ 0x4f4e),
                        (short) (SeedKeyA.getKey() ^ 0x3a36)))
                .append(error);
        {
            short key1 = (short) (ConfigKeyProvider.getKey() ^ 0xf87);
            short key2 = (short) (ConfigKeyProvider.getKey() ^ 0x2908);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode((index * key2 ^ key1) + codec.decode(codePoint));
                index++;
            }
            builder.append(new String(codes, 0, index));
        }
        return builder.toString();
    }

    public static String genApplyXml(String char_name, String parm, int value) {
        String ret;
        // Integer.toString adds no padding or grouping, so -12 becomes "-12".
        String value_str = Integer.toString(value);
        ret = genApplyXml(char_name, parm, value_str);
        return ret;
    }

    public static String genApplyXml(String char_name, String parm, String value) {
        String ret;
        // One characteristic holding one parameter: the opening, formParm, then the closing.
        ret = new StringBuilder(formCharOpen(char_name))
                .append(formParm(parm, value))
                .append(formCharClose()).toString();
        return ret;
    }

    public static String genApplyXml(String char_name, String sub_char_name, String parm, int value) {
        String ret;
        // Int variant of genApplyXmlWrapped; the integer is formatted the same way as in the
        // three-argument overload.
        String value_str = Integer.toString(value);
        ret = genApplyXmlWrapped(char_name, sub_char_name, parm, value_str);
        return ret;
    }

    public static String genParmQueryXml(String char_name, String parm) {
        String ret;

        // A query for one parameter inside one characteristic, with a single matching pair of
        // opening and closing.
        ret = new StringBuilder(formCharOpen(char_name)).append(formParmQuery(parm)).append(formCharClose()).toString();

        return ret;
    }

    public static String genParmQueryXml(String char_name, String sub_char_name, String parm) {
        String ret;

        // Two levels of characteristic around the parameter query. The two formCharClose calls
        // close the inner and then the outer element, so both openings are matched.
        ret = new StringBuilder(formCharOpen(char_name))
                .append(formCharOpen(sub_char_name))
                .append(formParmQuery(parm))
                .append(formCharClose())
                .append(formCharClose()).toString();

        return ret;
    }

    /**
     * Returns the instance only when the file parsed and neither marker string appears in its
     * serialized form; otherwise it returns null. Any parse error has already been swallowed by
     * the constructor. Each toString call serializes the whole tree again through toXmlWholeDoc.
     */
    public static XmlDoc getNewXmlDoc(File file) {
        XmlDoc xmlDoc = new XmlDoc(file);

        if (xmlDoc.valid) {
            String xml = xmlDoc.toString();
            String marker;
            {
                short key1 = (short) (RoomKeyProvider.getKey() ^ 0x7a65);
                short key2 = (short) (RoomKeyProvider.getKey() ^ 0x197c);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(codec.decode(codePoint) - (index * key2 ^ key1));
                    index++;
                }
                marker = new String(codes, 0, index);
            }
            // documents containing either marker are rejected
            if (!xml.contains(marker)) {
                // Serializes again instead of reusing xml, but both calls walk the same unchanged
                // tree, so the two strings are equal.
                String xml2 = xmlDoc.toString();
                String marker2;
                short key1 = (short) (IntKeySource.getKey() ^ 0xffff8321);
                short key2 = (short) (IntKeySource.getKey() ^ 0xfffff3c8);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(key1 + index + codec.decode(codePoint) + key2);
                    index++;
                }
                marker2 = new String(codes, 0, index);
                if (!xml2.contains(marker2))
                    return xmlDoc;
            }
        }
        return null;
    }

    public static XmlDoc getNewXmlDoc(String stream) {
        // Same vetting as the File overload, applied to text input.
        XmlDoc xmlDoc = new XmlDoc(stream);

        // This log line is written before the validity check, so it appears for both accepted and
        // rejected input.
        if (debug) {
            String TAG;
            {
                short key = (short) (KeyOffsetSource.getKey() ^ 0x919);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    int value = codec.decode(codePoint);
                    short[] table = KeyTable.keys;
                    codes[index] = codec.encode(value - (table[index % table.length] ^ key + index));
                    index++;
                }
                TAG = new String(codes, 0, index);
            }
            String message;
            {
                short key1 = (short) (ConfigKeyProvider.getKey() ^ 0x11e3);
                short key2 = (short) (ConfigKeyProvider.getKey() ^ 0x5dde);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) - key2);
                    index++;
                }
                message = new String(codes, 0, index);
            }
            Log.d(TAG, message);
        }

        // The marker checks run on toString output, which is this class's own serialization of the
        // tree and not the raw input, so a marker is seen only if it survives the tree walk.
        if (xmlDoc.valid) {
            String xml = xmlDoc.toString();
            String marker;
            short key1 = (short) (SeedKeyA.getKey() ^ 0x17e0);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x21fc);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
                index++;
            }
            marker = new String(codes, 0, index);
            // && short-circuits, so the second serialization and lookup are skipped when the first
            // marker is already present.
            if (!xml.contains(marker) && !xmlDoc.toString()
                    .contains(DimensionTextDecoder.decode("", (short) (RoomKeyProvider.getKey() ^ 0x311a)))) {
                return xmlDoc;
            }
        }
        return null;
    }

    /**
     * Returns the first child whose type is ELEMENT_NODE, passing over text and other node types.
     * Returns null for a null node or when no element child exists.
     */
    private Node firstElementChild(Node node) {
        Node return_node = null;

        if (node == null)
            return null;

        NodeList child_nodes = node.getChildNodes();
        if (child_nodes == null)
            return null;

        for (int i = 0; i < child_nodes.getLength(); i++) {
            Node child = child_nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE ) {
                return_node = child;
                break;
            }
        }

        return return_node;
    }

    /**
     * Strict counterpart of getFirstSubNode. The first element child must be a characteristic or a
     * parameter, otherwise BadNodeException is thrown. Non-element children are skipped first, so
     * whitespace before the first element is allowed. toXml relies on the exception to report a
     * bad node.
     */
    private Node getFirstValidChild(Node node) throws BadNodeException {
        Node return_node = null;

        if (node == null)
            return null;
        // A parent that is not a characteristic yields null, which ends toXml's child loop at
        // once.
        if (!this.isCharacteristic(node))
            return null;

        NodeList child_nodes = node.getChildNodes();
        if (child_nodes == null)
            return null;

        for (int i = 0; i < child_nodes.getLength(); i++) {
            Node child = child_nodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE ) {
                // Only elements reach this test; any element that is neither a characteristic nor
                // a parameter throws.
                if (this.isCharacteristic(child) || this.isParm(child)) {
                    return_node = child;
                    break;
                }
                else
                    if (child != null)
                        throw new BadNodeException();
            }
        }

        return return_node;
    }

    /**
     * Parses both inputs through getNewXmlDoc and compares their toXml(null) serializations
     * ignoring case. If either parse fails or is rejected, the result is false, and the second
     * input is not parsed when the first fails. Since toXml never writes text nodes, inputs that
     * differ only in letter case or in whitespace between elements can match.
     */
    public static boolean matchXml(String s_xml1, String s_xml2) {
        XmlDoc xmlDoc1 = getNewXmlDoc(s_xml1);
        XmlDoc xmlDoc2;

        if (xmlDoc1 == null) {
            return false;
        }
        else {
            xmlDoc2 = getNewXmlDoc(s_xml2);

            if (xmlDoc2 == null) {
                return false;
            }
            else {
                if (xmlDoc1.toXml(null).equalsIgnoreCase(xmlDoc2.toXml(null)))
                        return true;
                else
                    return false;
            }
        }
    }

    /**
     * Serializes one node with a fresh Transformer, with two output properties both set to the
     * same computed value. Returns null when the transform fails. toXml inspects the result to
     * find whether an element was written self-closed.
     */
    public static String nodeToString(Node node) {
        StringWriter sw = new StringWriter();
        Transformer t;
        String property_value;

        short key = (short) (IntKeySource.getKey() ^ 0xfffffa02);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(codec.decode(codePoint) - (key + key + index));
            index++;
        }
        property_value = new String(codes, 0, index);

        try {
            t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(EventTextDecoder.decode("", (short) (DisplayKeyProvider.getKey() ^ 0x2859)),
                    property_value);
            t.setOutputProperty(JsonKeyDecoderAlt.decodeShiftPair("", (short) (KeyOffsetSource.getKey() ^ 0x6f25),
                    (short) (KeyOffsetSource.getKey() ^ 0x7b62)), property_value);
            t.transform(new DOMSource(node), new StreamResult(sw));
        } catch (TransformerException te) {
            return null;
        }
        return sw.toString();
    }

    /**
     * Returns the first parameter value that parses as an int. It scans characteristics whose type
     * equals char_name ignoring case and, within each one, the direct sub nodes for a parameter
     * named char_parm ignoring case. Nested characteristics are not searched. Every failure,
     * whether a rejected document or no numeric match, throws XmlManagerException with one shared
     * message.
     */
    public static int parseXml(String xml, String char_name, String char_parm) throws XmlManagerException {
        XmlDoc xmlDoc = getNewXmlDoc(xml);
        Node char_node;
        Node sub_node;
        String char_type;
        String parm_name;
        int num;

        String err_msg;
        short key = (short) (IntKeySource.getKey() ^ 0xffffb408);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(key + index + codec.decode(codePoint));
            index++;
        }
        err_msg = new String(codes, 0, index);

        // getNewXmlDoc returns null both for unparsable input and for input that contains a
        // rejected marker, and both cases end here.
        if (xmlDoc == null)
            throw new XmlManagerException(err_msg);

        // Passing null makes getFirstCharacteristic start from the document field.
        char_node = xmlDoc.getFirstCharacteristic(null);

        while (char_node != null) {
            char_type = xmlDoc.getCharacteristicType(char_node);
            if (char_type != null && char_type.equalsIgnoreCase(char_name)) {   // find characteristic with type == char_name
                sub_node = xmlDoc.getFirstSubNode(char_node);

                while (sub_node != null) {
                    if (xmlDoc.isParm(sub_node)) {
                        parm_name = xmlDoc.getParmName(sub_node);
                        if (parm_name.equalsIgnoreCase(char_parm)) {
                            try {
                                // A value such as "42" returns 42. "4x", or an out-of-range
                                // "99999999999", throws NumberFormatException; that is caught, so
                                // the search moves on to the next sub node.
                                num = Integer.parseInt(xmlDoc.getParmValue(sub_node));
                                return num;
                            } catch (Exception e) {
                                // not a number, keep searching
                            }
                        }
                    }
                    sub_node = xmlDoc.getNextSubNode(sub_node);
                }
            }
            // Continues with later sibling characteristics, so a second characteristic of the same
            // type is searched if the first had no numeric match.
            char_node = xmlDoc.getNextCharacteristic(char_node);
        }

        throw new XmlManagerException(err_msg);
    }

    /**
     * Attaches new_xml to the node as DOM user data under a computed key, replacing any earlier
     * entry under that key, with no UserDataHandler, so no callback runs on clone, import, rename
     * or delete. The node's children and attributes are left unchanged. toXml and logXml each look
     * up user data under keys they compute themselves and use it when present.
     */
    public static void replaceNode(Node node, String new_xml) {
        String key_name;
        short key = (short) (KeyOffsetSource.getKey() ^ 0x1d52);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode((key ^ index) + codec.decode(codePoint));
            index++;
        }
        key_name = new String(codes, 0, index);

        node.setUserData(key_name, new_xml, null);
    }

    private void parseStream(InputStream stream) {
        // The four error descriptions and the characteristic name are computed up front, so the
        // comparisons after parsing use the same strings formCharError would build.
        String fourth_err_desc = EventTextDecoder.decode("", (short) (IntKeySource.getKey() ^ 0xffffa3ba));
        String third_err_desc;
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x4442);
            short key2 = (short) (SeedKeyA.getKey() ^ 0xa93);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key1 + index + codec.decode(codePoint) - key2);
                index++;
            }
            third_err_desc = new String(codes, 0, index);
        }
        String second_err_desc = JsonKeyDecoder.decodeXor("", (short) (SeedKeyE.getKey() ^ 0xffff9811));
        String first_err_desc;
        {
            short key = (short) (DisplayKeyProvider.getKey() ^ 0x4612);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode((key ^ index) + codec.decode(codePoint));
                index++;
            }
            first_err_desc = new String(codes, 0, index);
        }
        String err_char_name = EventTextDecoder.decodeMix("", (short) (SeedKeyA.getKey() ^ 0x1f34));
        String TAG;
        {
            short key = (short) (IntKeySource.getKey() ^ 0xffffcfb6);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + index));
                index++;
            }
            TAG = new String(codes, 0, index);
        }

        DocumentBuilder documentBuilder;

        try {
            // A new factory and builder are made on every call; nothing is cached between parses.
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required because every is* predicate reads getLocalName. That
            // returns null for elements built by a parser that is not namespace aware, and a null
            // local name makes each predicate return false.
            documentBuilderFactory.setNamespaceAware(true);
            // Coalescing turns CDATA sections into text and merges them with neighbouring text
            // nodes.
            documentBuilderFactory.setCoalescing(true);
            // This setting only removes whitespace that a validating parse can classify, so
            // getNextSubNode and getNextValidSibling still skip text nodes themselves.
            documentBuilderFactory.setIgnoringElementContentWhitespace(true);
            // Comments are dropped. getNextValidSibling would otherwise reach a comment node and
            // throw BadNodeException.
            documentBuilderFactory.setIgnoringComments(true);
            try {
                // Turns off external general and parameter entities. A parser that does not
                // recognise these feature names throws; that is ignored, and parsing continues
                // with its defaults.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception fe) {
                // parser does not support these features
            }
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document parsed = documentBuilder.parse(stream);
            // Assigned before the error-document comparison, because toString below serializes
            // from this field.
            document = parsed;

            // Debug only: logs the document's child count, the first node's child count and the
            // name of each of that node's children.
            if (debug && parsed != null) {
                Node node = parsed.getFirstChild();
                NodeList nodeList = node.getChildNodes();
                Node child = node.getFirstChild();
                nodeList.getLength();
                if (debug) {
                    String label;
                    short key = (short) (DisplayKeyProvider.getKey() ^ 0x3c94);
                    int[] codes = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        codes[index] = codec.encode(codec.decode(codePoint) - (key ^ index));
                        index++;
                    }
                    label = new String(codes, 0, index);
                    Log.d(TAG, new StringBuilder(label).append(document.getChildNodes().getLength()).toString());
                }
                if (debug) {
                    Log.d(TAG, new StringBuilder(JsonKeyDecoderAlt.decodeXorPair("",
                                    (short) (IntKeySource.getKey() ^ 0xffffc8c9),
                                    (short) (IntKeySource.getKey() ^ 0xffffb693)))
                            .append(nodeList.getLength()).toString());
                }
                while (child != null) {
                    if (debug) {
                        Log.d(TAG, new StringBuilder(JsonKeyDecoder.decode("",
                                        (short) (ConfigKeyProvider.getKey() ^ 0xc01)))
                                .append(child.getNodeName())
                                .toString());
                    }
                    child = child.getNextSibling();
                    if (child == null)
                        break;
                }
            }

            // Four complete documents, each a single error characteristic with the same name and
            // one of the four descriptions, laid out exactly as formDocOpen, formCharError and
            // formDocClose produce them.
            String err_doc_1 = new StringBuilder(formDocOpen())
                    .append(formCharError(err_char_name, null, first_err_desc))
                    .append(formDocClose()).toString();
            String err_doc_2 = new StringBuilder(formDocOpen())
                    .append(formCharError(err_char_name, null, second_err_desc))
                    .append(formDocClose()).toString();
            String err_doc_3 = new StringBuilder(formDocOpen())
                    .append(formCharError(err_char_name, null, third_err_desc))
                    .append(formDocClose()).toString();
            String err_doc_4 = new StringBuilder(formDocOpen())
                    .append(formCharError(err_char_name, null, fourth_err_desc))
                    .append(formDocClose()).toString();
            // toString is toXmlWholeDoc(false), so the comparison is against this class's
            // serialization of the parsed tree: exact, character for character and case-sensitive.
            String xml_string = toString();
            boolean is_err_doc_1 = xml_string.equals(err_doc_1);

            String new_err_char_name;
            {
                short key1 = (short) (RoomKeyProvider.getKey() ^ 0x50b1);
                short key2 = (short) (RoomKeyProvider.getKey() ^ 0xae3);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) + key2);
                    index++;
                }
                new_err_char_name = new String(codes, 0, index);
            }

            // a stored error document is replaced by the same error under a new characteristic name
            if (is_err_doc_1) {
                String err_base_doc = new StringBuilder(formDocOpen())
                        .append(formCharError(new_err_char_name, null, first_err_desc))
                        .append(formDocClose()).toString();
                // The replacement is built as text and parsed again with the same builder, so
                // document becomes a fresh tree. If this second parse fails, valid stays false
                // while document still holds the first tree.
                document = documentBuilder.parse(new ByteArrayInputStream(err_base_doc.getBytes()));
            } else if (xml_string.equals(err_doc_2)) {
                String err_base_doc = new StringBuilder(formDocOpen())
                        .append(formCharError(new_err_char_name, null, second_err_desc))
                        .append(formDocClose()).toString();
                document = documentBuilder.parse(new ByteArrayInputStream(err_base_doc.getBytes()));
            } else {
                // The alternative name is computed only when neither of the first two documents
                // matched.
                boolean is_err_doc_3 = xml_string.equals(err_doc_3);

                String alt_err_char_name;
                {
                    short key1 = (short) (IntKeySource.getKey() ^ 0xffffb965);
                    short key2 = (short) (IntKeySource.getKey() ^ 0xffffd1e9);
                    int[] codes = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        codes[index] = codec.encode((index * key2 ^ key1) + codec.decode(codePoint));
                        index++;
                    }
                    alt_err_char_name = new String(codes, 0, index);
                }

                if (is_err_doc_3) {
                    String err_base_doc = new StringBuilder(formDocOpen())
                            .append(formCharError(alt_err_char_name, null, third_err_desc))
                            .append(formDocClose()).toString();
                    document = documentBuilder.parse(new ByteArrayInputStream(err_base_doc.getBytes()));
                } else if (xml_string.equals(err_doc_4)) {
                    String err_base_doc = new StringBuilder(formDocOpen())
                            .append(formCharError(alt_err_char_name, null, fourth_err_desc))
                            .append(formDocClose()).toString();
                    document = documentBuilder.parse(new ByteArrayInputStream(err_base_doc.getBytes()));
                }
            }

            // Reached only when parsing and any replacement finished without an exception.
            valid = true;
            return;
        } catch (Exception e) {
            // The debug log includes the exception message and the current valid flag, which is
            // still false at this point.
            if (debug) {
                String err_msg;
                short key1 = (short) (SeedKeyA.getKey() ^ 0x77d0);
                short key2 = (short) (SeedKeyA.getKey() ^ 0x291a);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(codec.decode(codePoint) - (index * key2 ^ key1));
                    index++;
                }
                err_msg = new StringBuilder(new String(codes, 0, index))
                        .append(e.getMessage())
                        .append(JsonKeyDecoderAlt.decodePair("", (short) (DisplayKeyProvider.getKey() ^ 0x12fa),
                                (short) (DisplayKeyProvider.getKey() ^ 0x455a)))
                        .append(valid).toString();
                Log.e(TAG, err_msg);
            }
            e.getMessage();
        }
    }

    /**
     * Returns the next sibling that is a characteristic or a parameter, skipping only text nodes;
     * any other node before it throws BadNodeException. Returns null at the end of the sibling
     * list or for a null start. toXml pairs it with getFirstValidChild, so an unexpected element
     * turns the whole serialization into a bad-node error.
     */
    private Node getNextValidSibling(Node node) throws BadNodeException {
        Node return_node = null;

        while (node != null) {
            node = node.getNextSibling();
            if (node == null)
                break;

            int child_type = node.getNodeType();

            // Whitespace between elements arrives as text nodes and is stepped over. Comments were
            // already dropped by the parser settings, and any other node kind, such as a
            // processing instruction, has a null local name and throws.
            if (child_type == Node.TEXT_NODE)
                continue;

            if (this.isCharacteristic(node) || this.isParm(node))
                return_node = node;
            else
            if (node != null)
                throw new BadNodeException();

            break;
        }
        return return_node;
    }

    /**
     * Looks up the version attribute by exact name through getNamedItem, unlike
     * getCharacteristicType, which matches attribute names ignoring case. Returns null for a
     * non-characteristic or when the attribute is missing.
     */
    public String getCharVersionValue(Node node) {
        if (isCharacteristic(node)) {
            NamedNodeMap attributes = node.getAttributes();
            Node version_node = attributes.getNamedItem(EventTextDecoder.decodeMix("",
                    (short) (ClientKeyProvider.getKey() ^ 0x3514)));
            if (version_node != null)
                return version_node.getNodeValue();
        }
        return null;
    }

    /**
     * Returns the value of the first attribute whose name equals the type key ignoring case.
     * Returns null for a null node, a node without attributes, or no match. The key is recomputed
     * for each attribute but does not depend on the loop position.
     */
    public String getCharacteristicType(Node node) {
        String return_node_value = null;

        if (node == null)
            return null;

        NamedNodeMap attributes = node.getAttributes();
        // getAttributes returns null for any node that is not an element.
        if (attributes == null)
            return null;

        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (attribute == null)
                continue;

            String item_name = attribute.getNodeName();
            String type_name;
            short key = (short) (RoomKeyProvider.getKey() ^ 0x7100);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + index));
                index++;
            }
            type_name = new String(codes, 0, index);
            if (item_name.equalsIgnoreCase(type_name)) {
                return_node_value = attribute.getNodeValue();
                break;
            }
        }
        return return_node_value;
    }

    /**
     * Finds the first characteristic from a starting point. The node itself is returned if it is
     * one. Otherwise, with null meaning the document, it takes the first element child, going one
     * level deeper through a doc wrapper, and if that element is not a characteristic, scans its
     * direct children. Example: document, then doc root, then the first element inside, which is
     * returned if it is a characteristic. Deeper characteristics are not found.
     */
    public Node getFirstCharacteristic(Node node) {
        if (isCharacteristic(node))
            return node;

        if (node == null)
            node = document;

        if (isCharacteristic(node))
            return node;

        Node return_node = firstElementChild(node);
        if (return_node == null)
            return null;

        // Goes down at most one doc level; a doc nested inside a doc is not unwrapped again.
        if (isDoc(return_node)) {
            return_node = firstElementChild(return_node);
            if (return_node == null)
                return null;
        }

        if (isCharacteristic(return_node))
            return return_node;

        NodeList return_node_child = return_node.getChildNodes();
        if (return_node_child == null)
            return null;

        // Scans every child of that element, text included; isCharacteristic rejects text by its
        // null local name.
        for (int i = 0; i < return_node_child.getLength(); i++) {
            Node child = return_node_child.item(i);
            if (isCharacteristic(child))
                return child;
        }

        return null;
    }

    /**
     * Lenient counterpart of getFirstValidChild. It returns the first element child that is a
     * characteristic or a parameter and silently skips other elements; otherwise it returns null.
     * It also returns null when the node itself is not a characteristic.
     */
    public Node getFirstSubNode(Node node) {
        NodeList return_node_child = null;

        if (node == null)
            return null;

        if (!isCharacteristic(node))
            return null;

        return_node_child = node.getChildNodes();
        if (return_node_child == null)
            return null;

        Node return_node = null;

        for (int i = 0; i < return_node_child.getLength(); i++) {
            return_node = return_node_child.item(i);

            // Only elements are considered, so text between elements is skipped.
            if (return_node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            if (isCharacteristic(return_node) || isParm(return_node)) {
                return return_node;
            }
        }

        return null;
    }

    /**
     * Returns the next sibling characteristic after a characteristic node, or null when there is
     * none or the node is not a characteristic. Non-characteristic siblings, text included, are
     * passed over.
     */
    public Node getNextCharacteristic(Node node) {
        Node char_node = null;

        if (node == null)
            return null;

        if (! (isCharacteristic(node) ))
            return null;

        if ((char_node = node.getNextSibling()) == null)
            return null;

        // walk siblings until the next characteristic is found and return that node
        while (true) {
            if (isCharacteristic(char_node)) {
                break;
            }

            // With debug set, one log line is written for each non-characteristic sibling passed
            // over.
            if (debug)
                Log.d(EventTextDecoder.decodeXor("", (short) (IntKeySource.getKey() ^ 0xfffffc94)),
                        JsonKeyDecoderAlt.decodeXorPair("", (short) (ConfigKeyProvider.getKey() ^ 0x115),
                                (short) (ConfigKeyProvider.getKey() ^ 0x5f56)));

            char_node = char_node.getNextSibling();
            if (char_node == null)
                break;

        }
        return char_node;
    }

    /**
     * Returns the next sibling that is a characteristic or a parameter, skipping text and any
     * other nodes, or null at the end of the list. Unlike getNextValidSibling it never throws, so
     * logXml and parseXml tolerate unexpected elements.
     */
    public Node getNextSubNode(Node node) {
        boolean isNode;

        while (true) {

            // Also handles a null argument on the first pass.
            if (node == null)
                return null;

            node = node.getNextSibling();
            if (node == null)
                break;

            if (node.getNodeType() == Node.TEXT_NODE) // skip - blank line/empty space
                continue;

            isNode = (isCharacteristic(node) || isParm(node));

            if (isNode) {
                break;
            }
        }
        return node;
    }

    /**
     * Returns the name attribute, matched ignoring case, of any node that has attributes. Unlike
     * getParmValue it does not check isParm first; toXml, logXml and parseXml call it only after
     * isParm has passed.
     */
    public String getParmName(Node node) {
        String return_value = null;
        String item_name;

        if (node == null)
            return null;

        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null)
            return null;

        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (attribute == null)
                continue;

            item_name = attribute.getNodeName();
            String name_key;
            short key = (short) (ClientKeyProvider.getKey() ^ 0x40a9);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode((table[index % table.length] ^ key + key + index) + value);
                index++;
            }
            name_key = new String(codes, 0, index);
            if (item_name.equalsIgnoreCase(name_key)) {
                return_value = attribute.getNodeValue();
                break;
            }
        }
        return return_value;
    }

    /**
     * Returns the value attribute, matched ignoring case. Returns null when the node is not a
     * parameter, has no attributes, or has no such attribute.
     */
    public String getParmValue(Node node) {
        String return_value = null;
        String item_name;

        if ( ! isParm(node))
            return null;

        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null)
            return null;

        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (attribute == null)
                continue;

            item_name = attribute.getNodeName();
            String value_key;
            short key1 = (short) (SeedKeyE.getKey() ^ 0xffffae76);
            short key2 = (short) (SeedKeyE.getKey() ^ 0xffffea5c);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) + key2);
                index++;
            }
            value_key = new String(codes, 0, index);
            if (item_name.equalsIgnoreCase(value_key)) {
                return_value = attribute.getNodeValue();
                break;
            }

        }
        return return_value;
    }

    /**
     * Reads the recursive attribute by exact name from a query node. Returns null when the node is
     * not a query or lacks the attribute.
     */
    public String getQueryRecursiveValue(Node node) {
        String return_value = null;

        if (isQuery(node)) {
            NamedNodeMap attributes = node.getAttributes();

            String recursive_key;
            short key1 = (short) (SeedKeyA.getKey() ^ 0x6d62);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x63a7);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode((index * key2 ^ key1) + codec.decode(codePoint));
                index++;
            }
            recursive_key = new String(codes, 0, index);

            Node value_node = attributes.getNamedItem(recursive_key);
            if (value_node != null)
                return_value = value_node.getNodeValue();
        }
        return return_value;
    }

    /**
     * Serializes a whole document with a default Transformer and no output properties set. When
     * the transform fails it prints the stack trace and returns null.
     */
    public String getStringFromDocument(Document doc) {
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result0 = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result0);
            return writer.toString();
        } catch(TransformerException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Counts a node as a characteristic when its local name equals one of four computed names,
     * ignoring case. Text nodes and other nodes with a null local name are never characteristics.
     */
    public boolean isCharacteristic(Node node) {
        if (node == null)
            return false;

        String node_name = node.getLocalName();
        if (node_name == null) {
            return false;
        }

        {
            short key1 = (short) (RoomKeyProvider.getKey() ^ 0x7530);
            short key2 = (short) (RoomKeyProvider.getKey() ^ 0x7b3);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (index * key2 ^ key1));
                index++;
            }
            if (node_name.equalsIgnoreCase(new String(codes, 0, index)))
                return true;
        }
        {
            short key1 = (short) (IntKeySource.getKey() ^ 0xffff86f7);
            short key2 = (short) (IntKeySource.getKey() ^ 0xffff9b88);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key1 + index + codec.decode(codePoint) + key2);
                index++;
            }
            if (node_name.equalsIgnoreCase(new String(codes, 0, index)))
                return true;
        }
        if (node_name.equalsIgnoreCase(JsonKeyDecoder.decodeShift("", (short) (RoomKeyProvider.getKey() ^ 0x1b17))))
            return true;
        {
            short key1 = (short) (SeedKeyA.getKey() ^ 0x6aac);
            short key2 = (short) (SeedKeyA.getKey() ^ 0x63fa);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) - key2);
                index++;
            }
            if (node_name.equalsIgnoreCase(new String(codes, 0, index)))
                return true;
        }

        return false;
    }

    /**
     * True when the local name equals the doc name, ignoring case. getFirstCharacteristic, logXml,
     * toXml and toXmlWholeDoc use it to step through the outer wrapper.
     */
    public boolean isDoc(Node node) {

        if (node == null)
            return false;

        String node_name = node.getLocalName();
        if (node_name == null)
            return false;

        short key1 = (short) (ClientKeyProvider.getKey() ^ 0x1caf);
        short key2 = (short) (ClientKeyProvider.getKey() ^ 0x5702);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.decode(codePoint);
            short[] table = KeyTable.keys;
            codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
            index++;
        }
        if (node_name.equalsIgnoreCase(new String(codes, 0, index))) {
            return true;
        }

        return false;
    }

    /**
     * Accepts two names, ignoring case. toXml uses it to choose the error forms for both
     * parameters and characteristics.
     */
    public boolean isError(Node node) {

        if (node == null)
            return false;

        String node_name = node.getLocalName();
        if (node_name == null)
            return false;

        short key = (short) (ConfigKeyProvider.getKey() ^ 0x1753);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
            index++;
        }
        if (node_name.equalsIgnoreCase(new String(codes, 0, index))
                || node_name.equalsIgnoreCase(JsonKeyDecoderAlt.decode("",
                (short) (SeedKeyE.getKey() ^ 0xffffe0a4)))) {
            return true;
        }

        return false;
    }

    /**
     * Accepts four names, ignoring case. toXml tests isParm before isCharacteristic, so a name
     * that satisfied both would be written as a parameter.
     */
    public boolean isParm(Node node) {

        if (node == null)
            return false;

        String node_name = node.getLocalName();
        if (node_name == null)
            return false;

        {
            short key = (short) (IntKeySource.getKey() ^ 0xffff810e);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + key + key + index));
                index++;
            }
            if (node_name.equalsIgnoreCase(new String(codes, 0, index)))
                return true;
        }
        {
            short key1 = (short) (DisplayKeyProvider.getKey() ^ 0x3996);
            short key2 = (short) (DisplayKeyProvider.getKey() ^ 0x6bd7);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key1 + index + codec.decode(codePoint) - key2);
                index++;
            }
            if (node_name.equalsIgnoreCase(new String(codes, 0, index)))
                return true;
        }
        if (node_name.equalsIgnoreCase(JsonKeyDecoder.decodeXor("", (short) (ClientKeyProvider.getKey() ^ 0x10b9))))
            return true;
        if (node_name.equalsIgnoreCase(EventTextDecoder.decodeShift("", (short) (ClientKeyProvider.getKey() ^ 0x1ba7))))
            return true;

        return false;
    }

    /**
     * Accepts two names, ignoring case. It applies to both parameters and characteristics, so
     * toXml and logXml check it within each branch.
     */
    public boolean isQuery(Node node) {

        if (node == null)
            return false;

        String node_name = node.getLocalName();
        if (node_name == null)
            return false;

        if (node_name.equalsIgnoreCase(EventTextDecoder.decodeMix("",
                (short) (SeedKeyA.getKey() ^ 0x3902))) ||
                node_name.equalsIgnoreCase(JsonKeyDecoder.decodeMix("", (short) (KeyOffsetSource.getKey() ^ 0xb07)))) {
            return true;
        }
        return false;
    }

    /**
     * Accepts two names, ignoring case. For parameters, toXml tests it after isQuery and isError.
     * For characteristics it is tested together with isQuery and before isError.
     */
    public boolean isQueryError(Node node) {
        if (node == null)
            return false;

        String node_name = node.getLocalName();
        if (node_name == null)
            return false;

        if (node_name.equalsIgnoreCase(EventTextDecoder.decodeXor("", (short) (KeyOffsetSource.getKey() ^ 0x70b)))) {
            return true;
        }

        short key1 = (short) (ClientKeyProvider.getKey() ^ 0x1140);
        short key2 = (short) (ClientKeyProvider.getKey() ^ 0x307c);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.decode(codePoint);
            short[] table = KeyTable.keys;
            codes[index] = codec.encode((table[index % table.length] ^ key1 + key1 + index * key2) + value);
            index++;
        }
        if (node_name.equalsIgnoreCase(new String(codes, 0, index))) {
            return true;
        }

        return false;
    }

    public boolean isValid() {
        // The same as reading the public valid field.
        return valid;
    }

    /**
     * Writes a readable dump of a node to Log.d and returns false as soon as a problem is logged
     * anywhere in the recursion; null means the document node. Parameters log their name and
     * value. Characteristics log their type and recurse through getFirstSubNode and
     * getNextSubNode. Through a doc wrapper, only the first characteristic is logged.
     */
    public boolean logXml(Node node) {
        Node current = node;
        if (node == null) {
            Log.d("", JsonKeyDecoder.decode("", (short) (ConfigKeyProvider.getKey() ^ 0x4be1)));
            current = document;
        }

        boolean issParm = isParm(current);
        String userDataPrefix;
        {
            short key1 = (short) (ClientKeyProvider.getKey() ^ 0x50fb);
            short key2 = (short) (ClientKeyProvider.getKey() ^ 0x7b9e);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) + key2);
                index++;
            }
            userDataPrefix = new String(codes, 0, index);
        }
        String userDataKey = DimensionTextDecoder.decodeXorPair("", (short) (SeedKeyE.getKey() ^ 0xffff89ee),
                (short) (SeedKeyE.getKey() ^ 0xfffff7e6));
        // tail holds a default ending for characteristic lines and query parameters. For a value
        // parameter it is replaced by the parameter's value.
        String tail = DimensionTextDecoder.decodeShiftPair("", (short) (DisplayKeyProvider.getKey() ^ 0x4d13),
                (short) (DisplayKeyProvider.getKey() ^ 0x5a51));
        String s_problem;

        if (issParm) {
            {
                short key1 = (short) (DisplayKeyProvider.getKey() ^ 0x382a);
                short key2 = (short) (DisplayKeyProvider.getKey() ^ 0xb7d);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(key1 + index + codec.decode(codePoint) + key2);
                    index++;
                }
                Log.d("", new String(codes, 0, index));
            }

            String parm_name = getParmName(current);
            if (parm_name != null) {
                StringBuilder s_builder;
                // Query parameters log only the label and the name, followed by the default tail.
                if (isQuery(current)) {
                    String label;
                    short key1 = (short) (ConfigKeyProvider.getKey() ^ 0x3c17);
                    short key2 = (short) (ConfigKeyProvider.getKey() ^ 0x393a);
                    int[] codes = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) - key2);
                        index++;
                    }
                    label = new String(codes, 0, index);
                    s_builder = new StringBuilder(label).append(parm_name);
                } else {
                    // A parameter without a value attribute is reported, and the dump stops with
                    // false.
                    tail = getParmValue(current);
                    if (tail == null) {
                        short key1 = (short) (ClientKeyProvider.getKey() ^ 0x5052);
                        short key2 = (short) (ClientKeyProvider.getKey() ^ 0x2249);
                        int[] codes = new int["".length()];
                        CodePointReader reader = new CodePointReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            int value = codec.decode(codePoint);
                            short[] table = KeyTable.keys;
                            codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
                            index++;
                        }
                        s_problem = new String(codes, 0, index);
                        Log.d("", s_problem);
                        return false;
                    }
                    String label;
                    {
                        short key = (short) (SeedKeyE.getKey() ^ 0xffffcde0);
                        int[] codes = new int["".length()];
                        CodePointReader reader = new CodePointReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
                            index++;
                        }
                        label = new String(codes, 0, index);
                    }
                    s_builder = new StringBuilder(label).append(parm_name);
                    {
                        short key = (short) (ClientKeyProvider.getKey() ^ 0x3d6f);
                        int[] codes = new int["".length()];
                        CodePointReader reader = new CodePointReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            codes[index] = codec.encode(codec.decode(codePoint) - (key + key + index));
                            index++;
                        }
                        s_builder.append(new String(codes, 0, index));
                    }
                }
                Log.d("", s_builder.append(tail).toString());

                // Any user data stored under userDataKey is logged after the parameter line.
                String node_index = (String) current.getUserData(userDataKey);
                if (node_index != null) {
                    String node_index_user_data = JsonKeyDecoder.normalize(node_index);
                    String empty = JsonKeyDecoder.normalize("");
                    if (node_index_user_data != empty) {
                        Log.d(empty, new StringBuilder(userDataPrefix).append(node_index_user_data).toString());
                    }
                }
                return true;
            }
            // Reached only when the parameter has no name; it falls through to the shared problem
            // log at the end.
            s_problem = JsonKeyDecoder.decodeShift("", (short) (DisplayKeyProvider.getKey() ^ 0x4b96));
        } else if (isCharacteristic(current)) {
            String char_name = getCharacteristicType(current);
            if (char_name != null) {
                // A non-query characteristic logs its own line and then each sub node recursively.
                // A false from any child is returned at once, so later siblings are not logged.
                if (!isQuery(current)) {
                    String label = JsonKeyDecoder.decodeXor("", (short) (SeedKeyE.getKey() ^ 0xffffd8f1));
                    Log.d("", new StringBuilder(label).append(char_name).append(tail).toString());
                    String node_index = (String) current.getUserData(userDataKey);
                    if (node_index != null) {
                        String node_index_user_data = JsonKeyDecoder.normalize(node_index);
                        String empty = JsonKeyDecoder.normalize("");
                        if (node_index_user_data != empty) {
                            Log.d(empty, new StringBuilder(userDataPrefix).append(node_index_user_data).toString());
                        }
                    }
                    for (Node sub_node = getFirstSubNode(current); sub_node != null; sub_node = getNextSubNode(sub_node)) {
                        if (!logXml(sub_node))
                            return false;
                    }
                    return true;
                }
                // A query characteristic logs one line, and its children are not visited.
                String label = JsonKeyDecoderAlt.decodeShiftPair("", (short) (ClientKeyProvider.getKey() ^ 0x604b),
                        (short) (ClientKeyProvider.getKey() ^ 0x367));
                Log.d("", new StringBuilder(label).append(char_name).append(tail).toString());
                String node_index = (String) current.getUserData(userDataKey);
                if (node_index != null) {
                    String node_index_user_data = JsonKeyDecoder.normalize(node_index);
                    String empty = JsonKeyDecoder.normalize("");
                    if (node_index_user_data != empty) {
                        Log.d(empty, new StringBuilder(userDataPrefix).append(node_index_user_data).toString());
                    }
                }
                return true;
            }
            // A characteristic without a type attribute is reported as a problem.
            short key = (short) (IntKeySource.getKey() ^ 0xffffd4b5);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (key + key + key + index));
                index++;
            }
            s_problem = new String(codes, 0, index);
        } else {
            {
                short key = (short) (KeyOffsetSource.getKey() ^ 0x649e);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode((key ^ index) + codec.decode(codePoint));
                    index++;
                }
                Log.d("", new String(codes, 0, index));
            }
            // Takes the first child, which for the document node is normally the root element. A
            // text node or other non-element first child falls through to the last problem branch.
            NodeList childNodes = current.getChildNodes();
            if (childNodes != null)
                current = childNodes.item(0);

            if (current == null) {
                s_problem = EventTextDecoder.decodeMix("", (short) (SeedKeyE.getKey() ^ 0xffffb488));
            } else if (isCharacteristic(current)) {
                // Walks the root and its following siblings but logs only characteristics;
                // parameters met on the way are stepped over.
                for (; current != null; current = getNextSubNode(current)) {
                    if (isCharacteristic(current) && !logXml(current))
                        return false;
                }
                return true;
            } else if (isDoc(current)) {
                // Through a doc wrapper only the first characteristic is logged, followed by a
                // closing line.
                Log.d("", JsonKeyDecoder.decodeMix("", (short) (KeyOffsetSource.getKey() ^ 0x4447)));
                Node doc_node = getFirstCharacteristic(current);
                if (doc_node != null) {
                    short key1 = (short) (ClientKeyProvider.getKey() ^ 0x6aeb);
                    short key2 = (short) (ClientKeyProvider.getKey() ^ 0x35a);
                    int[] codes = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        int value = codec.decode(codePoint);
                        short[] table = KeyTable.keys;
                        codes[index] = codec.encode((table[index % table.length] ^ key1 + key1 + index * key2) + value);
                        index++;
                    }
                    Log.d("", new String(codes, 0, index));
                    if (!logXml(doc_node))
                        return false;
                    Log.d("", JsonKeyDecoder.decode("", (short) (IntKeySource.getKey() ^ 0xffffc48a)));
                    return true;
                }
                short key = (short) (ConfigKeyProvider.getKey() ^ 0x35f2);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(codec.decode(codePoint) - (key ^ index));
                    index++;
                }
                s_problem = new String(codes, 0, index);
            } else {
                s_problem = DimensionTextDecoder.decodePair("", (short) (KeyOffsetSource.getKey() ^ 0x6c84),
                        (short) (KeyOffsetSource.getKey() ^ 0x6755));
            }
        }

        // Every problem path shares this final log and returns false.
        Log.d("", s_problem);
        return false;
    }

    @Override
    public String toString() {
        // getNewXmlDoc and parseStream compare against this output, so changing the serialization
        // changes which inputs they reject or replace.
        return toXmlWholeDoc(false);
    }

    public String toXml(Node node) {
        // The same as toXml(node, false): no separator is added.
        return toXml(node, false);
    }

    /**
     * Rebuilds XML for a node and its subtree from the form* builders. The form is chosen by the
     * predicates: parameters first, then characteristics, then the document or root level.
     * Problems are written into the result as error characteristics rather than thrown. Null is
     * returned only when a query characteristic fails, and callers turn a null child result into
     * an open-failure error. BadNodeException from the strict child walks ends in one bad-node
     * error characteristic with no document wrapper.
     */
    public String toXml(Node node, boolean sort) {
        Node current = node;
        String err_char_name = DimensionTextDecoder.decodeXorPair("", (short) (SeedKeyA.getKey() ^ 0x71b),
                (short) (SeedKeyA.getKey() ^ 0x2ff3));
        String err_tag;
        // With sort true, a separator is appended after each emitted piece throughout the
        // recursion. With false the separator is empty and the output is unchanged; nothing is
        // reordered either way.
        if (sort) {
            short key1 = (short) (ConfigKeyProvider.getKey() ^ 0x6929);
            short key2 = (short) (ConfigKeyProvider.getKey() ^ 0x1a97);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (index * key2 ^ key1));
                index++;
            }
            err_tag = new String(codes, 0, index);
        } else {
            err_tag = "";
        }

        try {
            // A null node means the document node, so a whole-tree call starts from the top.
            if (node == null)
                current = document;
            boolean isParm = isParm(current);

            String err_parm_name;
            {
                short key1 = (short) (RoomKeyProvider.getKey() ^ 0x24ba);
                short key2 = (short) (RoomKeyProvider.getKey() ^ 0x560d);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(key1 + index + codec.decode(codePoint) + key2);
                    index++;
                }
                err_parm_name = new String(codes, 0, index);
            }
            String parm_key;
            {
                short key = (short) (IntKeySource.getKey() ^ 0xffffbd00);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    int value = codec.decode(codePoint);
                    short[] table = KeyTable.keys;
                    codes[index] = codec.encode(value - (table[index % table.length] ^ key + index));
                    index++;
                }
                parm_key = new String(codes, 0, index);
            }
            String parm_error_key;
            {
                short key1 = (short) (ClientKeyProvider.getKey() ^ 0x4f7);
                short key2 = (short) (ClientKeyProvider.getKey() ^ 0x25c0);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) - key2);
                    index++;
                }
                parm_error_key = new String(codes, 0, index);
            }

            if (isParm) {
                // if the node has a user data tag, just use that
                String parm = (String) current.getUserData(parm_key);
                if (parm != null) {
                    String parm_prefix = JsonKeyDecoder.normalize(parm);
                    if (parm_prefix != JsonKeyDecoder.normalize(""))
                        return parm_prefix + err_tag;
                }

                // A parameter without a name attribute becomes a parameter error under the fixed
                // error name.
                String parm_name = getParmName(current);
                if (parm_name == null) {  // parm name not found in attributes
                    String parm_desc = JsonKeyDecoderAlt.decodeMixPair("", (short) (RoomKeyProvider.getKey() ^ 0x717e),
                            (short) (RoomKeyProvider.getKey() ^ 0x34f3));
                    return formParmError(err_parm_name, parm_desc) + err_tag;
                }
                // Query parameters are written by name only, and their value attribute is ignored.
                if (isQuery(current)) {
                    return formParmQuery(parm_name) + err_tag;
                }
                String parm_value = getParmValue(current);
                // For error and query-error parameters, a missing error attribute gives an empty
                // error text rather than a failure.
                if (isError(current)) {
                    Node err_node = current.getAttributes().getNamedItem(parm_error_key);
                    String err_desc = err_node == null ? "" : err_node.getNodeValue();
                    return formParmError(parm_name, parm_value, err_desc) + err_tag;
                }
                if (isQueryError(current)) {
                    Node err_node = current.getAttributes().getNamedItem(parm_error_key);
                    String err_desc = err_node == null ? "" : err_node.getNodeValue();
                    return formParmQueryError(parm_name, err_desc) + err_tag;
                }
                // A parameter with a name but no value attribute is written as a parameter error.
                if (parm_value == null) {
                    String parm_desc = DimensionTextDecoder.decode("", (short) (IntKeySource.getKey() ^ 0xffffee1d));
                    return formParmError(parm_name, parm_desc);
                }
                return formParm(parm_name, parm_value) + err_tag;
            }

            boolean isChar = isCharacteristic(current);
            // These texts are computed before the branch because several failure paths below share
            // them.
            String empty_char_desc = JsonKeyDecoderAlt.decode("", (short) (ConfigKeyProvider.getKey() ^ 0x5282));
            String empty_char_name = EventTextDecoder.decode("", (short) (RoomKeyProvider.getKey() ^ 0x1ada));
            String s_open_fail = JsonKeyDecoderAlt.decodeShiftPair("", (short) (IntKeySource.getKey() ^ 0xffffcf69),
                    (short) (IntKeySource.getKey() ^ 0xffffbf46));
            String s_open_fail_2;
            {
                short key = (short) (ConfigKeyProvider.getKey() ^ 0x69cc);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(key + index + codec.decode(codePoint));
                    index++;
                }
                s_open_fail_2 = new String(codes, 0, index);
            }

            if (isChar) {
                StringBuilder s_builder = new StringBuilder();

                // if the node has a user data tag, just use that
                String parm = (String) current.getUserData(parm_key);
                if (parm != null) {
                    String parm_prefix = JsonKeyDecoder.normalize(parm);
                    if (parm_prefix != JsonKeyDecoder.normalize("")) {
                        return new StringBuilder(parm_prefix).append(err_tag).toString();
                    }
                }

                // A characteristic without a type attribute becomes an error characteristic under
                // the fixed error parameter name.
                String char_name = getCharacteristicType(current);
                if (char_name == null) {
                    String char_desc;
                    short key = (short) (KeyOffsetSource.getKey() ^ 0xab2);
                    int[] codes = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        codes[index] = codec.encode((key ^ index) + codec.decode(codePoint));
                        index++;
                    }
                    char_desc = new String(codes, 0, index);
                    return new StringBuilder(formCharError(err_parm_name, null, char_desc))
                            .append(err_tag)
                            .toString();
                }

                boolean query = isQuery(current);
                String close_marker;
                {
                    short key = (short) (KeyOffsetSource.getKey() ^ 0x2bb8);
                    int[] codes = new int["".length()];
                    CodePointReader reader = new CodePointReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharCodec codec = CharCodec.forCodePoint(codePoint);
                        codes[index] = codec.encode(key + key + index + codec.decode(codePoint));
                        index++;
                    }
                    close_marker = new String(codes, 0, index);
                }

                // Query and query-error characteristics are both handled inside this try. Any
                // exception inside makes the method return null for this node: for example a
                // missing error attribute, a null serialization, or a close_marker that indexOf
                // does not find, after which charAt(-2) throws.
                if (query || isQueryError(current)) {
                    try {
                        String close_tag;
                        if (!query) {
                            String err_desc = current.getAttributes().getNamedItem(parm_error_key).getNodeValue();
                            // The node is serialized on its own so the character just before the
                            // first close_marker occurrence can be checked.
                            String loc_xml = nodeToString(current);
                            // a self-closed element is written as a single tag
                            if (loc_xml.charAt(loc_xml.indexOf(close_marker) - 1) == '/')
                                return new StringBuilder(formCharQueryError(char_name, err_desc))
                                        .append(err_tag).toString();
                            s_builder.append(formCharQueryErrorOpen(char_name, err_desc));
                            s_builder.append(err_tag);

                            // Children are walked with the strict pair of getFirstValidChild and
                            // getNextValidSibling, each one through a recursive toXml call with
                            // the same sort flag.
                            for (Node sub_node = getFirstValidChild(current); sub_node != null; sub_node = getNextValidSibling(sub_node)) {
                                String sub_xml = toXml(sub_node, sort);
                                // A child that returns null replaces this whole characteristic
                                // with one query-error piece built from the open-failure texts.
                                if (sub_xml == null) {
                                    return new StringBuilder(formCharQueryError(s_open_fail_2, s_open_fail))
                                            .append(err_tag)
                                            .toString();
                                }
                                s_builder.append(sub_xml);
                            }
                            close_tag = formCharQueryErrorClose();
                        } else {
                            String loc_xml = nodeToString(current);
                            // before_marker is computed once and used by both the plain and the
                            // recursive forms below.
                            char before_marker = loc_xml.charAt(loc_xml.indexOf(close_marker) - 1);
                            NamedNodeMap attributes = current.getAttributes();
                            String recursive_key = JsonKeyDecoder.decodeMix("", (short) (SeedKeyA.getKey() ^ 0x747f));
                            Node recursive_node = attributes.getNamedItem(recursive_key);
                            // Without the recursive attribute the plain query forms are used; with
                            // it, the recursive forms carry the attribute's value.
                            if (recursive_node == null) {
                                if (before_marker == '/')
                                    return new StringBuilder(formCharQuery(char_name)).append(err_tag).toString();
                                s_builder.append(formCharQueryOpen(char_name));
                                s_builder.append(err_tag);

                                for (Node sub_node = getFirstValidChild(current); sub_node != null; sub_node = getNextValidSibling(sub_node)) {
                                    String sub_xml = toXml(sub_node, sort);
                                    if (sub_xml == null) {
                                        return new StringBuilder(formCharError(s_open_fail_2, null, s_open_fail))
                                                .append(err_tag)
                                                .toString();
                                    }
                                    s_builder.append(sub_xml);
                                }
                            } else {
                                if (before_marker == '/')
                                    return new StringBuilder(formCharQueryRecursive(char_name,
                                            recursive_node.getNodeValue())).append(err_tag).toString();
                                s_builder.append(formCharQueryRecursiveOpen(char_name, recursive_node.getNodeValue()));
                                s_builder.append(err_tag);

                                for (Node sub_node = getFirstValidChild(current); sub_node != null; sub_node = getNextValidSibling(sub_node)) {
                                    String sub_xml = toXml(sub_node, sort);
                                    if (sub_xml == null) {
                                        return new StringBuilder(formCharError(s_open_fail_2, null, s_open_fail))
                                                .append(err_tag)
                                                .toString();
                                    }
                                    s_builder.append(sub_xml);
                                }
                            }
                            close_tag = formCharQueryClose();
                        }
                        s_builder.append(close_tag);
                        s_builder.append(err_tag);
                    } catch (Exception e) {
                        // a malformed query fails the whole node
                        return null;
                    }
                } else {
                    // Plain and error characteristics. The version attribute is read by exact
                    // name, and isErrorChar records which opener was used so that the matching
                    // closer follows the children.
                    NamedNodeMap attributes = current.getAttributes();
                    String version_key;
                    {
                        short key = (short) (ClientKeyProvider.getKey() ^ 0x5b27);
                        int[] codes = new int["".length()];
                        CodePointReader reader = new CodePointReader("");
                        int index = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharCodec codec = CharCodec.forCodePoint(codePoint);
                            codes[index] = codec.encode(codec.decode(codePoint) - (key ^ index));
                            index++;
                        }
                        version_key = new String(codes, 0, index);
                    }
                    Node version_node = attributes.getNamedItem(version_key);
                    boolean isErrorChar = true;
                    if (isError(current)) {
                        Node err_node = current.getAttributes().getNamedItem(parm_error_key);
                        String err_desc = err_node == null ? "" : err_node.getNodeValue();
                        // Without a version attribute the opener has no version part; otherwise
                        // the value is passed unchanged to formCharErrorOpen.
                        s_builder.append(version_node == null
                                ? formCharErrorOpen(char_name, null, err_desc)
                                : formCharErrorOpen(char_name, version_node.getNodeValue(), err_desc));
                        s_builder.append(err_tag);
                    } else {
                        // formCharOpen(char_name, version) lowercases the version, so a version of
                        // "V2" is serialized as "v2".
                        s_builder.append(version_node == null
                                ? formCharOpen(char_name)
                                : formCharOpen(char_name, version_node.getNodeValue()));
                        s_builder.append(err_tag);
                        isErrorChar = false;
                    }

                    // Same strict walk as for queries: a null child result replaces the whole
                    // characteristic with an open-failure error.
                    for (Node sub_node = getFirstValidChild(current); sub_node != null; sub_node = getNextValidSibling(sub_node)) {
                        String sub_xml = toXml(sub_node, sort);
                        if (sub_xml == null) {
                            return new StringBuilder(formCharError(s_open_fail_2, null, s_open_fail))
                                    .append(err_tag)
                                    .toString();
                        }
                        s_builder.append(sub_xml);
                    }
                    s_builder.append(isErrorChar
                            ? formCharErrorClose() : formCharClose());
                    s_builder.append(err_tag);
                }

                // Guards against an empty result by writing an error characteristic instead; this
                // triggers only if every appended piece was empty.
                if (s_builder.length() == 0) {
                    return new StringBuilder(formCharError(empty_char_name, null, empty_char_desc))
                            .append(err_tag)
                            .toString();
                }
                return s_builder.toString();
            }

            // Neither a parameter nor a characteristic: step to the first child, which for the
            // document node is normally its root element.
            NodeList child = current.getChildNodes();
            if (child != null)
                current = child.item(0);

            // A node with no children is reported inside an error characteristic rather than
            // returning empty output.
            if (current == null) {
                String desc = JsonKeyDecoderAlt.decodeXorPair("", (short) (SeedKeyA.getKey() ^ 0x6bbf),
                        (short) (SeedKeyA.getKey() ^ 0x29fd));
                return new StringBuilder(formCharError(err_char_name, null, desc)).append(err_tag).toString();
            }

            // A characteristic at root level is written together with any characteristic siblings
            // that follow it. Parameters between them are skipped, and an unexpected element ends
            // the walk in the bad-node error.
            if (isCharacteristic(current)) {
                StringBuilder s_builder = new StringBuilder();
                for (; current != null; current = getNextValidSibling(current)) {
                    if (isCharacteristic(current)) {
                        String loc_xml = toXml(current, sort);
                        if (loc_xml == null) {
                            return new StringBuilder(formCharError(s_open_fail_2, null, s_open_fail))
                                    .append(err_tag)
                                    .toString();
                        }
                        s_builder.append(loc_xml);
                        s_builder.append(err_tag);
                    }
                }
                if (s_builder.length() == 0) {
                    return new StringBuilder(formCharError(empty_char_name, null, empty_char_desc))
                            .append(err_tag).toString();
                }
                return s_builder.toString();
            }

            // Any other root element is reported as an error, without the document wrapper.
            if (!isDoc(current)) {
                String desc = DimensionTextDecoder.decodePair("", (short) (SeedKeyE.getKey() ^ 0xfffffd96),
                        (short) (SeedKeyE.getKey() ^ 0xffffc3ac));
                return new StringBuilder(formCharError(err_char_name, null, desc)).append(err_tag).toString();
            }

            // Through a doc wrapper only the first characteristic is serialized here, whereas
            // toXmlWholeDoc walks all of them with getNextCharacteristic.
            Node first_char = getFirstCharacteristic(current);
            if (first_char != null) {
                String loc_xml = toXml(first_char, sort);
                return new StringBuilder(formDocOpen())
                        .append(err_tag)
                        .append(loc_xml)
                        .append(formDocClose())
                        .append(err_tag)
                        .toString(); // document with single characteristic
            }

            // A doc wrapper with no characteristic yields a document that holds one error
            // characteristic.
            StringBuilder doc_builder = new StringBuilder(formDocOpen());
            String doc_desc;
            short key = (short) (DisplayKeyProvider.getKey() ^ 0x65f8);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode((table[index % table.length] ^ key + key + index) + value);
                index++;
            }
            doc_desc = new String(codes, 0, index);
            return doc_builder.append(formCharError(err_char_name, null, doc_desc))
                    .append(formDocClose())
                    .append(err_tag)
                    .toString();
        } catch (BadNodeException bne) {
            // falls through to the bad node error below
        }

        // Reached only through BadNodeException. The result is a bare error characteristic,
        // without the document wrapper or the sort separator.
        String bad_node_desc;
        short key1 = (short) (KeyOffsetSource.getKey() ^ 0x2024);
        short key2 = (short) (KeyOffsetSource.getKey() ^ 0x7f31);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode((index * key2 ^ key1) + codec.decode(codePoint));
            index++;
        }
        bad_node_desc = new String(codes, 0, index);

        return formCharError(err_char_name, null, bad_node_desc);
    }

    /**
     * Serializes every top-level characteristic under a doc wrapper, each through toXml, between
     * formDocOpen and formDocClose. A missing root, a doc wrapper without characteristics, or any
     * other kind of root produces a document with one error characteristic instead. It reads the
     * document field directly, which is why parseStream sets document before calling toString.
     */
    public String toXmlWholeDoc(boolean sort) {
        String err_tag;
        if (sort) {
            short key1 = (short) (RoomKeyProvider.getKey() ^ 0x1cd);
            short key2 = (short) (RoomKeyProvider.getKey() ^ 0x18ad);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(codec.decode(codePoint) - (index * key2 ^ key1));
                index++;
            }
            err_tag = new String(codes, 0, index);
        } else {
            err_tag = "";
        }

        Node node = document;
        NodeList childNodes = node.getChildNodes();
        if (childNodes != null)
            node = childNodes.item(0);

        String err_char_type;
        {
            short key1 = (short) (DisplayKeyProvider.getKey() ^ 0x1133);
            short key2 = (short) (DisplayKeyProvider.getKey() ^ 0x1dcb);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                codes[index] = codec.encode(key1 + index + codec.decode(codePoint) + key2);
                index++;
            }
            err_char_type = new String(codes, 0, index);
        }

        if (node == null) {
            StringBuilder s_builder = new StringBuilder(formDocOpen());
            short key = (short) (SeedKeyA.getKey() ^ 0x2da2);
            int[] codes = new int["".length()];
            CodePointReader reader = new CodePointReader("");
            int index = 0;
            while (reader.hasNext()) {
                int codePoint = reader.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.decode(codePoint);
                short[] table = KeyTable.keys;
                codes[index] = codec.encode(value - (table[index % table.length] ^ key + index));
                index++;
            }
            return s_builder.append(formCharError(err_char_type, null, new String(codes, 0, index)))
                    .append(formDocClose())
                    .toString();
        }

        // Only a doc-wrapper root is accepted here. Unlike toXml, a bare characteristic root falls
        // through to the error document at the end.
        if (isDoc(node)) {
            node = getFirstCharacteristic(node);
            if (node == null) {
                StringBuilder s_builder = new StringBuilder(formDocOpen());
                short key1 = (short) (DisplayKeyProvider.getKey() ^ 0x7109);
                short key2 = (short) (DisplayKeyProvider.getKey() ^ 0x2e7a);
                int[] codes = new int["".length()];
                CodePointReader reader = new CodePointReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    codes[index] = codec.encode(codec.decode(codePoint) - (key1 + index) - key2);
                    index++;
                }
                return s_builder.append(formCharError(err_char_type, null, new String(codes, 0, index)))
                        .append(formDocClose())
                        .toString();
            }

            StringBuilder s_builder = new StringBuilder();
            s_builder.append(formDocOpen());
            s_builder.append(err_tag);

            // getNextCharacteristic skips siblings that are not characteristics, so parameters at
            // this level are left out of the output rather than reported.
            while (node != null) {
                s_builder.append(toXml(node, sort));
                node = getNextCharacteristic(node);
            }
            s_builder.append(formDocClose());
            s_builder.append(err_tag);

            return s_builder.toString();
        }

        StringBuilder s_builder = new StringBuilder(formDocOpen());
        short key1 = (short) (KeyOffsetSource.getKey() ^ 0x1b4b);
        short key2 = (short) (KeyOffsetSource.getKey() ^ 0x5497);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.decode(codePoint);
            short[] table = KeyTable.keys;
            codes[index] = codec.encode(value - (table[index % table.length] ^ index * key2 + key1));
            index++;
        }
        return s_builder.append(formCharError(err_char_type, null, new String(codes, 0, index)))
                .append(formDocClose())
                .toString();
    }

    /**
     * Writes toXml(null, true) to the file, replacing any existing contents, then starts a
     * computed command with the file name attached. Returns false for a null name, a failed write,
     * or a command that cannot be started. True only means the process was started, since exec
     * does not wait for it. The file stays written even when the command fails to start.
     */
    public boolean writeXmlFile(String filename) {
        if (filename == null)
            return false;

        // Uses toXml rather than toXmlWholeDoc, so under a doc wrapper only the first
        // characteristic is written, and the separator follows each piece because sort is true.
        String s_xml = toXml(null, true);
        if (s_xml == null)
            return false;

        try {
            File file = new File(filename);
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                // getBytes() uses the platform default charset, and try-with-resources closes the
                // stream even when write throws.
                out.write(s_xml.getBytes());
            }
        } catch (Exception e) {
            return false;
        }

        String command;
        short key = (short) (ConfigKeyProvider.getKey() ^ 0x3ee5);
        int[] codes = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            codes[index] = codec.encode(key + key + key + index + codec.decode(codePoint));
            index++;
        }
        command = new String(codes, 0, index);

        try {
            // The array form of exec runs the first element as the program, with the rest as its
            // arguments and no shell, so a file name with spaces stays inside one element. A null
            // environment and a null directory inherit those of this process.
            Runtime.getRuntime().exec(commandWithArgument(command, filename), null, null);
            return true;
        } catch (Exception cho_e) {
            return false;
        }
    }

    /**
     * Splits command on whitespace and adds argument either as a new last element or attached to
     * the end of the last token. StringTokenizer's default delimiters are the same five characters
     * tested below, so a trailing delimiter means the command ended with a separator.
     */
    private static String[] commandWithArgument(String command, String argument) {
        StringTokenizer tokenizer = new StringTokenizer(command);
        List<String> parts = new ArrayList<String>();
        while (tokenizer.hasMoreTokens())
            parts.add(tokenizer.nextToken());
        // Example: "tool -f" with "/x" gives ["tool", "-f/x"], while "tool -f " gives ["tool",
        // "-f", "/x"]. An empty or all-whitespace command yields just [argument]. The isEmpty
        // check runs first, so charAt is never called on an empty string.
        boolean attached = !parts.isEmpty()
                && " \t\n\r\f".indexOf(command.charAt(command.length() - 1)) < 0;
        if (attached)
            parts.set(parts.size() - 1, parts.get(parts.size() - 1) + argument);
        else
            parts.add(argument);
        return parts.toArray(new String[0]);
    }

}
