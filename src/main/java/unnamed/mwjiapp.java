/*
 * Prints an HTML page from the command line: it reports the input encoding, checks for a book path
 * and search criteria, and builds an mwji interpreter with default style and face tables. It then
 * runs one search, lists each returned key with its index, and renders the entry chosen by the
 * optional third argument. Search is called first, and ResultKeys, ResultOffsets, GetHeadword and
 * GetEntry are read only after it.
 */
package unnamed;

import java.io.InputStreamReader;

/**
 * Provides a main program to call the mwji module.
 */
class mwjiapp {
    mwji mw; /**< mw handle */

    /**
     * Main Routine to call this class
     *
     * @param args Arguments to the main routine
     */
    public static void main(String args[]) {
        mwjiapp pgm = new mwjiapp();
        int result, i;

         /* HTML content encoding */
         System.out.println("<html><body>");
         // The charset name of a reader over standard input, which uses the platform default, is
         // declared in a meta tag so the page states how its text is encoded.
         InputStreamReader in = new InputStreamReader(System.in);
         String encoding = in.getEncoding();
         System.out.println("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=" + encoding + "\">");
         System.out.println("Output encoding is " + encoding + "<br>");

         // With fewer than two arguments, usage is printed and the page is closed early; the third
         // argument is optional.
         if (args.length < 2){ // Invalid parameters.. state usage
             System.out.println("<b>Usage: </b><br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;mwjiapp <i>book</i> <i>criteria</i> [<i>item</i>]<br><br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;<b>Where:</b><br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>book</i> is the path and filename of the MW book.<br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>criteria</i> is the search criteria.<br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>item</i> is the index (default 0) of the resulting keys.<br><br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;<b>Example:</b><br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>Seach the C10/C10 book (relative to the current directory) for the second key of va=dog</i><br><br>");
             System.out.println("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>mwjiapp C10/C10 \"va=dog\" 1</b>");
             System.out.println("</body></html>");
             return;
         }

         mwFontStyle s = new mwFontStyle();
         mwFontFace f = new mwFontFace();
         // "#" and ".cgi" are the link prefix and postfix, and an empty section array is passed.
         pgm.mw = new mwji(args[0], "#", ".cgi", new mwSection[]{}, s, f);
         pgm.mw.debugFace = false;
         pgm.mw.debugStyle = false;
         pgm.mw.debugTags = false;
         pgm.mw.optEncoding = true;
         pgm.mw.optHtmlEsc = true;

         result = pgm.mw.Search(args[1]);
         System.out.println("Searching Book: <b>"+pgm.mw.Book+"</b> using criteria <b>"+pgm.mw.SearchCriteria+"</b> and found <b>"+result+"</b> entries.<br>");
         if (result > 0){ // entries returned
             System.out.println("<br><b>Entries:</b><br>");
             for (i = 0; i < pgm.mw.ResultOffsets.length; i = i + 1){
                 // Keys starting with a space are shown in italics, others in bold. The loop runs
                 // to ResultOffsets.length while indexing ResultKeys, so ResultKeys must be at
                 // least as long, and an empty key would throw at charAt(0).
                 if (pgm.mw.ResultKeys[i].charAt(0) == ' '){
                     System.out.println("&nbsp;&nbsp;["+i+"]&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<i>"+pgm.mw.ResultKeys[i]+"</i><br>");
                 }else{
                     System.out.println("&nbsp;&nbsp;["+i+"]&nbsp;&nbsp;<b>"+pgm.mw.ResultKeys[i]+"</b><br>");
                 };
             };
         };
         if (result > 0){ // entries returned
             if (args.length > 2){
                 // A non-numeric item throws NumberFormatException, and without an item, index 0
                 // is used. For "mwjiapp C10/C10 va=dog 1", i is 1, the second key.
                 i = Integer.parseInt(args[2]);
             }else{
                 i = 0;
             };
             // An index outside the result list prints an out-of-range note instead of an entry;
             // the same offset feeds GetHeadword and GetEntry.
             if (i >= 0 && i < pgm.mw.ResultOffsets.length){
                 System.out.println("<hr>Showing results for "+pgm.mw.GetHeadword(false, pgm.mw.ResultOffsets[i])+": ["+i+"] <i>(at offset "+pgm.mw.ResultOffsets[i]+")</i>&nbsp;&nbsp;&nbsp; <b>"+pgm.mw.ResultKeys[i]+"</b><br><hr>");
                 System.out.println(pgm.mw.GetEntry(pgm.mw.ResultOffsets[i]));
                 System.out.println("<hr>");
             }else
                 System.out.println("<br><i>item</i> [<b>"+i+"</b>] out or range");
         };
         System.out.println("</body></html>");
    }
}
