package unnamed;

/**
 *
 * <p>Storage class for MW Font Style markup.  This class must list all FONTSTYLE tags.
 * Other tags from the MW encoding are not specified here.</p>
 *
 * <p>This class shall be further sub-classed to describe specific book styles.</p>
 */
public class mwFontStyle{
    /**
     * Prefix for the underlying mwFontStyle list
     */
    private String[] FontPrefix;
    /**
     * Postfix for the underlying mwFontStyle list
     */
    private String[] FontPostfix;

    /**
     * Constructor for this class. Creates the underlying prefix and postfix string lists.
     */
    public mwFontStyle() {
        // Twelve entries indexed by FONTSTYLE value; index 0 and the last two add nothing, and
        // entries 7 to 9 insert literal text rather than opening tags.
        FontPrefix = new String[]{"",
                                  "<b>",
                                  "<i>",
                                  "<span style=\"font-variant: small-caps\">",
                                  "<sup>",
                                  "<sub>",
                                  "<span style=\"vertical-align: baseline\">",
                                  " \\", "[",
                                  "<font face=\"MerriamRegular\">&#225</font>",
                                  "", ""};
        // Must stay the same length as FontPrefix; SetEntry writes both arrays after checking only
        // the prefix length.
        FontPostfix = new String[]{"", "</b>", "</i>", "</span>", "</sup>", "</sub>", "</span>",
                                   "\\ ",
                                   "]",
                                   "<font face=\"MerriamRegular\">&#241</font>",
                                   "", ""};
    }

    /**
     * Returns the number of font-style entries
     *
     * @return Number of entries in the prefix list for this class
     */
    public int Count() {
        return FontPrefix.length;
    }

    /**
     * Returns a postfix at a specific index within the list
     *
     * @param i Index of the style to query (FONTSTYLE value)
     *
     * @return Postfix at the given index
     */
    public String GetPostfix(int i) {
        // Unknown or negative style values return an empty string, so text with an unmapped style
        // is emitted without markup.
        if (i >= 0 && i < FontPostfix.length)
            return FontPostfix[i];
        else
            return "";
    }

    /**
     * Returns a prefix at a specific index within the list
     *
     * @param i Index of the style to query (FONTSTYLE value)
     *
     * @return Prefix at the given index
     */
    public String GetPrefix(int i) {
        if ((i >= 0) && (i < FontPrefix.length))
            return FontPrefix[i];
        else
            return "";
    }

    /**
     * Sets an entry in the prefix/postfix list
     *
     * @param i FontStyle (value) to be replaced
     * @param p Prefix to use
     * @param t Postfix to use
     *
     * @return True if setting was successful (false if incorrect index is used)
     */
    public boolean SetEntry(int i, String p, String t) {
        // Replacing an entry changes prefix and postfix together, keeping each opening and closing
        // pair matched.
        if ((i >= 0) && (i < FontPrefix.length)) {
            FontPrefix[i] = p;
            FontPostfix[i] = t;
            return true;
        }
        else
            return false;
    }
}
