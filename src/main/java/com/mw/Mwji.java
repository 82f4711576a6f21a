package com.mw;

import unnamed.mwji;

/**
 * Merriam Webster Collegiate DTD Java Interpreter.  This class and its underlying base class
 * implement the logic to read formatted data from the M-W CD-ROMs.
 *
 * <p>See documentation for {@link unnamed.mwji}</p>
 */

public class Mwji extends unnamed.mwji{
    /**
     * Constructor for this class
     *
     * @param book          file name of CDRom data
     * @param linksprefix   prefix for cgi scripts
     * @param linkspostfix  postfix for cgi scripts
     */
    public Mwji(String book, String linksprefix, String linkspostfix) {
        // Passes all three arguments unchanged to the base constructor; any setup of sections,
        // styles or font faces is left to that base class.
        super(book, linksprefix, linkspostfix);
    }
}
