package unnamed;

/**
 * <p>Class holds a section title, tag list and text string.</p>
 *
 * <p>This is a class independent of the actual structure of the MW database, but the values
 * for the Title and TagList must be compatible.</p>
 */
public class mwSection {
/**
 * Title of a section, as presented in results.  {@link mwji#Search}
 */
    public String Title;

    /**
     * List of tags to be placed in a section.  {@link mwji#Search}
     */
    public int[] TagList;

    /**
     * The processed text for the section.  {@link mwji#Search}
     */
    public String Text;

    /**
     * Section processing flag.  {@link mwji#Search}
     */
    public boolean Process;

    /**
     * Helper method to make sure a specific tag is in a section
     *
     * @param t     Tag to be matched
     *
     * @return      True if the given token is in the section
     */
    public boolean Match(int t) {
        // Linear scan; an empty TagList never matches, and a null TagList throws here because the
        // constructor stores the array as given.
        int tl = TagList.length;

        for (int i = 0; i < tl; i++)
            if (t == TagList[i])
                return true;
        return false;
    }

    /**
     * Constructor for this class
     *
     * @param t Title to display above the results
     * @param l List of tokens to be placed into a section
     * @param p Flag for processing the section
     */
    public mwSection(String t, int[] l, boolean p) {
        Title = t;
        TagList = l;
        // Text starts empty rather than null so processed output can be appended to it directly.
        Text = "";
        Process = p;
    }
}
