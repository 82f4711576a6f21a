package unnamed;

/**
 * <p>Storage class for MW Font Face names.  This class must list all FONTFACE tags.
 * Other tags from the MW encoding are not specified here.</p>
 *
 * <p>This class shall be further sub-classed to describe specific book styles.</p>
 */

public class mwFontFace{
/**
 * Prefix for the underlying mwFontFace list
 */
    private String[] FontPrefix;

    /**
     * Postfix for the underlying mwFontFace list
     */
    private String[] FontPostfix;

    /**
     * Constructor for this class. Creates the underlying prefix and postfix string lists.
     */
    public mwFontFace() {
        // Index 0 maps to empty strings, so a face value of zero adds no markup; each prefix pairs
        // with the postfix at the same index.
        FontPrefix = new String[]{"", "<font face=\"MerriamRegular\">",
                                  "<font face=\"MerriamExt\">",
                                  "<font face=\"MerriamIPA\">",
                                  "<font face=\"Merriam WebsterSpecial\">"};
        // Must keep the same length as FontPrefix, since Count and SetEntry check only the prefix
        // length.
        FontPostfix = new String[]{"", "</font>", "</font>", "</font>", "</font>"};
    }

    /**
     * Returns the number of font-face entries
     *
     * @return Number of entries in the prefix list for this class
     */
    public int Count() {
        return FontPrefix.length;
    }

    /**
     * Returns a postfix at a specific index within the list
     *
     * @param i Index of the style to query (FONTFACE value)
     *
     * @return Postfix at the given index
     */
    public String GetPostfix(int i) {
        // Out-of-range faces, including negative ones, yield an empty string instead of throwing,
        // so unknown values pass through without markup.
        if (i >= 0 && i < FontPostfix.length)
            return FontPostfix[i];
        else
            return "";
    }

    /**
     * Returns a prefix at a specific index within the list
     *
     * @param i Index of the style to query (FONTFACE value)
     *
     * @return Prefix at the given index
     */
    public String GetPrefix(int i) {
        if (i >= 0 && i < FontPrefix.length)
            return FontPrefix[i];
        else
            return "";
    }

    /**
     * Sets an entry in the prefix/postfix list
     *
     * @param i FontFace (value) to be replaced
     * @param p Prefix to use
     * @param t Postfix to use
     *
     * @return True if setting was successful (false if incorrect index is used)
     */
    public boolean SetEntry(int i, String p, String t) {
        // SetEntry cannot grow the list; any index beyond the five initial entries is rejected and
        // returns false.
        if (i >= 0 && i < FontPrefix.length) {
            FontPrefix[i] = p;
            FontPostfix[i] = t;
            return true;
        }
        else
            return false;
    }
}
