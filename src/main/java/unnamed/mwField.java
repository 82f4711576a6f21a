package unnamed;

/**
 *
 * <p>This helper class is used by the {@link mwji#ParseKey()} function to split the
 * two sections of a key into a tag/value array.</p>
 */
public class mwField {
/**
 * Code value of the token.  {@link mwji#ParseKey}
 */
    public int Tag;

    /**
     * String value of the token.  {@link mwji#ParseKey}
     */
    public String Value;

    /**
     * Constructor for this class
     *
     * @param tag   Token Code
     * @param v     Value of the token
     */
    public mwField(int tag, String v) {
        // Both fields are public and stored as given, so callers may read or overwrite the tag and
        // value directly after construction.
        Tag = tag;
        Value = v;
    }
}
