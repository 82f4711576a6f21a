/*
 * Tests for a dictionary-book reader: some run the command-line entry point and capture what it
 * prints, others call search and entry rendering directly on a sample book file. Command-line
 * tests check the listed keys, the chosen entry, the usage text and the out-of-range message.
 * Direct tests check that entries are split into labelled sections, headword stripping, how
 * results are cleared after a failed search, and custom markup tables.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mw.Mwji;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class mwjiTest {
    static final String BOOK = "stubs/sample.book";

    /**
     * Swaps System.out for an autoflushing buffer so the HTML printed by mwjiapp.main comes back
     * as a string; the finally block puts the real stream back even when main throws.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            mwjiapp.main(args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /**
     * Each part must occur after the start of the previous match; searching from at + 1 with at
     * starting at -1 lets the first part sit at index 0, e.g. "abab" with parts "a","b" gives 0,
     * then 1.
     */
    private static void assertInOrder(String text, String... parts) {
        int at = -1;
        for (String part : parts) {
            int next = text.indexOf(part, at + 1);
            assertTrue(next > at, part + " after position " + at + " in " + text);
            at = next;
        }
    }

    @Test
    void usageOnTooFewArguments() {
        // Only the book argument is given, so usage is printed and no search runs.
        String html = run(BOOK);
        assertTrue(html.contains("<b>Usage: </b>"));
        assertFalse(html.contains("Searching Book"));
    }

    @Test
    void searchListsKeysAndShowsChosenEntry() {
        // Arguments are book, search key and item index; "1" picks the second of the two keys
        // found.
        String html = run(BOOK, "va=dog", "1");
        assertInOrder(html, "found <b>2</b> entries",
                "[0]&nbsp;&nbsp;<b>doggy[1]</b>", "[1]&nbsp;&nbsp;<b>doghouse</b>",
                "Showing results for doghouse: [1]",
                "Main Entry: ", "Variant: ", "Function:  <i>noun&nbsp;</i>", ":a small shelter built for a dog");
    }

    @Test
    void keyWithLeadingSpaceIsItalicAndItemDefaultsToFirst() {
        // With no item index the first key is shown; a key beginning with a space is listed in
        // italics after extra non-breaking spaces.
        String html = run(BOOK, " in");
        assertInOrder(html, "[0]&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i> in the doghouse</i>",
                "Showing results for  in the doghouse: [0]", ":out of favour");
    }

    @Test
    void itemOutOfRange() {
        // Index 2 equals the count of two entries, so it is rejected; the assertion matches the
        // program's wording exactly.
        String html = run(BOOK, "va=dog", "2");
        assertTrue(html.contains("[<b>2</b>] out or range"));
        assertFalse(html.contains("Showing results"));
    }

    @Test
    void entryIsSplitIntoSectionsWithLinks() {
        // The expected href shows the cross-reference word placed between these two strings.
        Mwji mw = new Mwji(BOOK, "/define?w=", "&x=1");
        assertEquals(1, mw.Search("doggy"));
        String html = mw.GetEntry(mw.ResultOffsets[0]);
        assertInOrder(html, "Main Entry:  <b>dog" + mwji.fdSyllabicationDot + "gy</b>",
                "Pronunciation:  <font face=\"MerriamIPA\">&#100;&#97;&#119;",
                "Variant: ", "Function: ",
                "<b>1</b>:a small or young dog", "<b>2</b>(by children)",
                "a <i>doggy</i> bed",
                "<a href=\"/define?w=hound&x=1\"><span style=\"font-variant: small-caps\">hound</span></a>");
        assertFalse(html.contains("pets"));
    }

    @Test
    void headwordWithAndWithoutStrip() {
        Mwji mw = new Mwji(BOOK, "", "");
        mw.Search("doggy");
        assertEquals("doggy[1]", mw.GetHeadword(false, mw.ResultOffsets[0]));
        assertEquals("doggy", mw.GetHeadword(true, mw.ResultOffsets[0]));
    }

    @Test
    void unreadableBookClearsEarlierResults() {
        Mwji mw = new Mwji(BOOK, "", "");
        assertEquals(2, mw.Search("va=dog"));
        // After a successful search the book path is replaced by one that does not exist, so the
        // search returns -1 and both result arrays are emptied rather than kept.
        mw.Book = "no/such.book";
        assertEquals(-1, mw.Search("va=dog"));
        assertEquals(0, mw.ResultKeys.length);
        assertEquals(0, mw.ResultOffsets.length);
    }

    @Test
    void customStyleAndFaceChangeMarkup() {
        // Style ffBold and face 3 are remapped, so the expected output carries these tags instead
        // of the default bold and IPA font, and contains no anchor.
        mwFontStyle style = new mwFontStyle();
        style.SetEntry(mwji.ffBold, "<strong>", "</strong>");
        mwFontFace face = new mwFontFace();
        face.SetEntry(3, "<span class=\"ipa\">", "</span>");
        mwji mw = new mwji(BOOK, "", "", new mwSection[0], style, face);
        mw.Search("doggy");
        String html = mw.GetEntry(mw.ResultOffsets[0]);
        assertInOrder(html, "Main Entry:  <strong>dog", "Pronunciation:  <span class=\"ipa\">&#100;",
                "compare <span style=\"font-variant: small-caps\">hound</span>");
        assertFalse(html.contains("<b>"));
        assertFalse(html.contains("<a href"));
    }
}
