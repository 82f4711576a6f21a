/*
 * Turns dictionary entries, read through a native library, into HTML strings. GetEntry asks
 * JIGetEntry for an array of tagged fields. For each field, GetSectionEntry picks a section and
 * ProcField formats the field into an HTML fragment. ProcField builds fragments with FormatField
 * and FormatInLine, which read control characters below 32 as style and face switches, and with
 * FixSyllabication. The fragments collect in each section's Text, and the non-empty sections are
 * then joined in SectionList order. Headword is set by HW or AHW fields and replaces every later
 * '~'. Search clears the result fields and passes the query to JISearch.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * An instance keeps section buffers in SectionList and the current Headword, so each GetEntry call
 * overwrites what the previous call left there.
 */
public class mwji
{
	/**
	 * Field tag codes that JIGetEntry returns in mwField.Tag and ProcField switches on; the values
	 * are not in declaration order, for example EW comes after MA.
	 */
	public static final int BLOB = 0x80;
	public static final int CAP = 0x81;
	public static final int CE = 0x82;
	public static final int CL = 0x83;
	public static final int CT = 0x84;
	public static final int DATE = 0x85;
	public static final int DDEF = 0x86;
	public static final int DDT = 0x87;
	public static final int DEF = 0x88;
	public static final int DET = 0x89;
	public static final int DFL = 0x8a;
	public static final int DIM = 0x8b;
	public static final int DLB = 0x8c;
	public static final int DRO = 0x8d;
	public static final int DRPP = 0x8e;
	public static final int DRP = 0x8f;
	public static final int DSD = 0x90;
	public static final int DSET = 0x91;
	public static final int DSLB = 0x92;
	public static final int DSL = 0x93;
	public static final int DSN = 0x94;
	public static final int DSSL = 0x95;
	public static final int DSVA = 0x96;
	public static final int DSVL = 0x97;
	public static final int DSVR = 0x98;
	public static final int DT = 0x99;
	public static final int DVAP = 0x9a;
	public static final int DVA = 0x9b;
	public static final int DVL = 0x9c;
	public static final int DVR = 0x9d;
	public static final int ET = 0x9e;
	public static final int FL = 0x9f;
	public static final int HI = 0xa0;
	public static final int HL = 0xa1;
	public static final int HT = 0xa2;
	public static final int HW = 0xa3;
	public static final int IF = 0xa4;
	public static final int IL = 0xa5;
	public static final int IN = 0xa6;
	public static final int IP = 0xa7;
	public static final int IW = 0xa8;
	public static final int IX = 0xa9;
	public static final int LB = 0xaa;
	public static final int LIST = 0xab;
	public static final int PL = 0xac;
	public static final int PR = 0xad;
	public static final int PT = 0xae;
	public static final int SA = 0xaf;
	public static final int SD = 0xb0;
	public static final int SET = 0xb1;
	public static final int SIF = 0xb2;
	public static final int SIL = 0xb3;
	public static final int SIN = 0xb4;
	public static final int SIP = 0xb5;
	public static final int SIX = 0xb6;
	public static final int SLB = 0xb7;
	public static final int SL = 0xb8;
	public static final int SN = 0xb9;
	public static final int SPL = 0xba;
	public static final int SP = 0xbb;
	public static final int SR = 0xbc;
	public static final int SSL = 0xbd;
	public static final int SS = 0xbe;
	public static final int SUBJ = 0xbf;
	public static final int SVA = 0xc0;
	public static final int SVL = 0xc1;
	public static final int SVP = 0xc2;
	public static final int SVR = 0xc3;
	public static final int SY = 0xc4;
	public static final int UFL = 0xc5;
	public static final int UIX = 0xc6;
	public static final int ULB = 0xc7;
	public static final int URE = 0xc8;
	public static final int URO = 0xc9;
	public static final int URP = 0xca;
	public static final int USL = 0xcb;
	public static final int US = 0xcc;
	public static final int UVA = 0xcd;
	public static final int UVL = 0xce;
	public static final int UVP = 0xcf;
	public static final int UVR = 0xd0;
	public static final int VA = 0xd1;
	public static final int VL = 0xd2;
	public static final int VP = 0xd3;
	public static final int VR = 0xd4;
	public static final int VT = 0xd5;
	public static final int CA = 0xd6;
	public static final int MA = 0xd7;
	public static final int DX = 0xe1;
	public static final int UN = 0xe2;
	public static final int VI = 0xeb;
	public static final int AQ = 0xec;
	public static final int VX = 0xed;
	public static final int EW = 0xd8;
	public static final int CS = 0xd9;
	public static final int CO = 0xda;
	public static final int DD = 0xdb;
	public static final int SZ = 0xdc;
	public static final int PY = 0xdd;
	public static final int PF = 0xde;
	public static final int TY = 0xdf;
	public static final int CC = 0xe0;
	public static final int SYN = 0xe3;
	public static final int REL = 0xe4;
	public static final int CON = 0xe5;
	public static final int ANT = 0xe6;
	public static final int ID = 0xe7;
	public static final int EX = 0xe8;
	public static final int MC = 0xe9;
	public static final int XREF = 0xea;
	public static final int BMP = 0xee;
	public static final int WAV = 0xef;
	public static final int AHW = 0xf0;
	public static final int ART = 0xf1;
	public static final int SOUND = 0xf2;
	public static final int WPR = 0xf3;
	public static final int SOUNDE = 0xf4;
	public static final int TERM = 0xf5;

	/**
	 * Tags the first section in SectionList drops outright. GetSectionEntry stops at the first
	 * matching section, so BMP is dropped even though ARTENTRY also lists it.
	 */
	public static final int[] DONOTPROCESS		= new int[]	{SOUND, SUBJ,
															ART, DIM,
															WPR,
															WAV, BMP};
	/**
	 * Tag groups for the sections below. GetSectionEntry takes the first section in SectionList
	 * that matches, so a tag listed in two groups goes only to the earlier one.
	 */
	public static final int[] MAINENTRY			= new int[]	{EW,
															HW,
															AHW};
	public static final int[] PRONENTRY			= new int[] {PR};
	public static final int[] VARIANTENTRY		= new int[] {VA,
															VL,
															VP};
	public static final int[] FUNCTIONENTRY		= new int[] {FL};
	public static final int[] INFLECTEDENTRY	= new int[] {IF,
															IL,
															IX,
															IP,
															IW};
	public static final int[] USAGEENTRY		= new int[] {LB,
															SL};
	public static final int[] ETYMOLOGYENTRY	= new int[] {ET,
															MA};
	public static final int[] DATEENTRY			= new int[] {DATE};
	/**
	 * BMP is already caught by DONOTPROCESS, and ProcField returns only debug text for CAP, so the
	 * Art section stays empty unless debugTags is on.
	 */
	public static final int[] ARTENTRY			= new int[] {BMP,
															CAP};
	/**
	 * An empty tag list marks the catch-all section: GetSectionEntry falls back to the first such
	 * section for tags that no section matches.
	 */
	public static final int[] EVERYTHINGELSE	= new int[0];

	/**
	 * Style indexes for Style.GetPrefix and GetPostfix. FormatInLine gets a style as the code's
	 * low three bits minus 1, so codes can only reach 0 to 6; ffPron and higher come only from
	 * explicit FormatField calls.
	 */
	public static final int ffNormal		= 0;
	public static final int ffBold			= 1;
	public static final int ffItalic		= 2;
	public static final int ffSmallCaps		= 3;
	public static final int ffSuperscript	= 4;
	public static final int ffSubscript		= 5;
	public static final int ffBaseline		= 6;
	public static final int ffPron			= 7;
	public static final int ffEty			= 8;
	public static final int ffIllustration	= 9;
	public static final int ffSoundHighlight	= 10;
	public static final int ffSearchHighlight	= 11;
	/**
	 * Bits of a control character. bmOneChar limits its effect to the next character, and
	 * bmFaceChange makes the low three bits a face number instead of a style. For example, 0x1A
	 * (16|8|2) sets face 2 for one character.
	 */
	public static final int bmOneChar		= 16;
	public static final int bmFaceChange	= 8;

	/**
	 * HTML fragments that ProcField puts between and around fields.
	 */
	public static final String fdCommaSeparator	= ", ";
	public static final String fdSemiColonSeparator	= "; ";
	public static final String fdBlank			= "&nbsp;";
	public static final String fdNewLine		= "<br>";
	public static final String fdEnDash			= "&ndash;";
	public static final String fdEmDash			= "&mdash;";
	/**
	 * Markup that FixSyllabication puts in place of each '.' in syllabified words, drawn in its
	 * own font face.
	 */
	public static final String fdSyllabicationDot	= "<font face=\"MerriamRegular\">£</font>";

	/**
	 * ExtractHeadword drops this character along with '.', so the headword used for '~' carries no
	 * syllable marks.
	 */
	public static final int SyllabicationDotChar	= 0xa3;

	/**
	 * Book identifier passed to every native call.
	 */
	public String Book;
	public String SearchCriteria					= "";
	/**
	 * Replaced with empty arrays by ResetSearch before each search.
	 */
	public String[] ResultKeys						= new String[0];
	public int[] ResultOffsets						= new int[0];

	/**
	 * Array order sets both match priority and output order. A section's text is printed after the
	 * sections before it here, whatever order the fields arrived in. The catch-all has an empty
	 * title, so its line starts with a single space.
	 */
	private mwSection[] SectionList =
		new mwSection[]
		{new mwSection("", DONOTPROCESS, false),
		 new mwSection("Main Entry: ", MAINENTRY, true),
		 new mwSection("Pronunciation: ", PRONENTRY, true),
		 new mwSection("Variant: ", VARIANTENTRY, true),
		 new mwSection("Function: ", FUNCTIONENTRY, true),
		 new mwSection("Inflected Form: ", INFLECTEDENTRY, true),
		 new mwSection("Usage: ", USAGEENTRY, true),
		 new mwSection("Etymology: ", ETYMOLOGYENTRY, true),
		 new mwSection("Date: ", DATEENTRY, true),
		 new mwSection("", EVERYTHINGELSE, true),
		 new mwSection("Art: ", ARTENTRY, true)
		};
	/**
	 * Give the HTML prefix and postfix for each style index and face number. A custom constructor
	 * must pass non-null objects, because every formatting call dereferences them.
	 */
	private mwFontStyle Style = new mwFontStyle();
	private mwFontFace Face = new mwFontFace();
	/**
	 * Set by each HW or AHW field and not cleared by GetEntry. A '~' that comes before the entry's
	 * headword field therefore uses the previous entry's headword, or "" at first.
	 */
	private String Headword = "";
	/**
	 * When LinksPrefix is non-empty, FormatInLine turns small-caps runs into anchors whose href is
	 * LinksPrefix, then the phrase with spaces as '+', then LinksPostfix.
	 */
	private String LinksPrefix = "";
	private String LinksPostfix = "";
	/**
	 * Debug switches that write parenthesised markers, or "$tag:length$" for debugTags, into the
	 * HTML output.
	 */
	public boolean debugStyle = false;
	public boolean debugFace = false;
	public boolean debugTags = false;
	/**
	 * When set, GetEntry encodes the result as ISO-8859-1 bytes and decodes them again with the
	 * platform default charset; any character outside Latin-1 becomes '?'.
	 */
	public boolean optEncoding = false;
	/**
	 * When set, characters under a face or a one-character code are written as numeric references
	 * such as "&#65;" instead of raw characters.
	 */
	public boolean optHtmlEsc = true;

	static
	{
		// Loads the native code behind the JI methods when the class initialises; if the library
		// is missing, this throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("mwji");
	}

	/**
	 * Keeps the default SectionList, Style and Face.
	 */
	public mwji(String book, String linksprefix, String linkspostfix)
	{
		ResetSearch();
		Book = book;
		LinksPrefix = linksprefix;
		LinksPostfix = linkspostfix;
	}

	public mwji(String book, String linksprefix, String linkspostfix, mwSection[] sectionlist, mwFontStyle style, mwFontFace face)
	{
		ResetSearch();
		Book = book;
		LinksPrefix = linksprefix;
		LinksPostfix = linkspostfix;
		// An empty section array keeps the default list, so callers can replace just the style and
		// face.
		if (sectionlist.length > 0)
			SectionList = sectionlist;
		Style = style;
		Face = face;
	}

	private String ExtractHeadword(String value)
	{
		String result = "";
		int i = 0;
		int max = value.length();
		int c;

		while (i < max)
		{
			c = value.charAt(i);
			// The else belongs to the inner if and is empty, so a plain code is skipped only by
			// the increment below, while a one-character code also skips its target.
			if (c < 32)
				if ((c & bmOneChar) > 0)
					++i;
				else
					;
			else
				break;
			++i;
		}
		// Control codes after the first printable character are kept, so FormatInLine still styles
		// them.
		while (i < max)
		{
			c = value.charAt(i);
			if (c != SyllabicationDotChar && value.charAt(i) != '.')
				result += value.charAt(i);
			++i;
		}
		return FormatInLine(result);
	}
	/**
	 * Replaces each '.' with fdSyllabicationDot and copies control codes unchanged, so the
	 * formatting survives for FormatInLine.
	 */
	private String FixSyllabication(String value)
	{
		String result = "";
		int i = 0;
		int max = value.length();
		int c;

		while (i < max)
		{
			c = value.charAt(i);
			if (c < 32)
				if ((c & bmOneChar) > 0)
				{
					// The character that follows a one-character code is copied as is, so a dot in
					// that position is not replaced.
					result += value.charAt(i);
					result += value.charAt(++i);
				}
				else
					result += value.charAt(i);
			else
				if (value.charAt(i) == '.')
					result += fdSyllabicationDot;
				else
					result += value.charAt(i);
			++i;
		}
		return result;
	}

	/**
	 * An index of -1 only runs inline formatting. Nested calls, as in ProcField's sound highlight,
	 * run the inner result through FormatInLine a second time before the outer style wraps it.
	 */
	private String FormatField(String value, int ffidx)
	{
		if (ffidx == -1)
			return FormatInLine(value);
		return Style.GetPrefix(ffidx) + FormatInLine(value) + Style.GetPostfix(ffidx);
	}
	/**
	 * Scans once and keeps the open face, style and link as state. Each control code closes
	 * whatever is open and then opens what the code selects. At most one of activeface and
	 * activestyle is non-zero, because setting one clears the other.
	 */
	private String FormatInLine(String value)
	{
		String result = "";
		int i = 0;
		int max = value.length();
		int c;
		int activeface = 0;
		int activestyle = 0;
		boolean activenextchar = false;
		boolean activelink = false;
		String activephrase = "";
		boolean activephrasefirstchar = true;

		while (i < max)
		{
			c = value.charAt(i);
			// Characters below 32 are formatting codes: bmOneChar limits them to the next character,
			// bmFaceChange selects a face, otherwise the low bits select a style.
			if (c < 32 && !activenextchar)
			{
				// The debug marker shows which of face (f), style (s) and link (a) were open when
				// this code arrived.
				if (debugFace || debugStyle)
				{
					result += "(c";
					if (activeface > 0)
						result += "f";
					if (activestyle > 0)
						result += "s";
					if (activelink)
						result += "a";
					result += ":&#" + c + ";)";
				}
				if (activeface > 0)
				{
					result += Face.GetPostfix(activeface);
					if (debugFace)
						result += "(-f:" + activeface + ")";
				}
				// An open link is finished by closing the href, then writing the collected visible
				// phrase and the style postfix inside the anchor.
				if (activestyle > 0)
				{
					if (activelink)
					{
						result += LinksPostfix;
						result += "\">";
						result += activephrase;
						result += Style.GetPostfix(activestyle);
						if (debugStyle)
							result += "(-s:" + activestyle + ")";
						result += "</a>";
						activelink = false;
					}
					else
					{
						result += Style.GetPostfix(activestyle);
						if (debugStyle)
							result += "(-s:" + activestyle + ")";
					}
				}
				// A control character that comes right after a one-character code is not read as a
				// code; the outer test sends it to the single-character branch as text.
				if ((c & bmOneChar) > 0)
					activenextchar = true;
				else
					activenextchar = false;
				if ((c & bmFaceChange) > 0)
				{
					activeface = c & 0x7;
					activestyle = 0;
				}
				else
				{
					activeface = 0;
					activestyle = c & 0x7;
					// Low bits 1 to 7 map to styles 0 to 6. Low bits 0 give -1, and low bits 1
					// give ffNormal; neither writes a prefix, because the test below needs a value
					// above 0.
					--activestyle;
				}
				if (activenextchar && debugFace)
					result += "(1)";
				// Small caps (code 4) opens a link only when LinksPrefix is set and the code is
				// not one-character. The visible phrase then starts with the style prefix and is
				// written only when the link closes.
				if (activestyle > 0)
				{
					if (activestyle == ffSmallCaps && !activenextchar)
						if (LinksPrefix.length() > 0)
						{
							activelink = true;
							activephrase = Style.GetPrefix(activestyle);
							activephrasefirstchar = true;
							result += "<a href=\"";
							result += LinksPrefix;
						}
						else
						{
							if (debugStyle)
								result += "(+s:" + activestyle + ")";
							result += Style.GetPrefix(activestyle);
						}
					else
					{
						if (debugStyle)
							result += "(+s:" + activestyle + ")";
						result += Style.GetPrefix(activestyle);
					}
				}
				if (activeface > 0)
				{
					if (debugFace)
						result += "(+f:" + activeface + ")";
					result += Face.GetPrefix(activeface);
				}
			}
			else
				if (activenextchar)
				{
					// The one target character is written, and its face or style is closed at
					// once, so the code affects just that character.
					if (optHtmlEsc)
						result += "&#" + c + ";";
					else
						result += value.charAt(i);
					if (activeface > 0)
					{
						result += Face.GetPostfix(activeface);
						if (debugFace)
							result += "(-f:" + activeface + ")";
						activeface = 0;
					}
					if (activestyle > 0)
					{
						result += Style.GetPostfix(activestyle);
						if (debugStyle)
							result += "(-s:" + activestyle + ")";
						activestyle = 0;
					}
					activenextchar = false;
				}
				else
					if (value.charAt(i) == '~')
					{
						// In a link, the raw headword goes into the href and the italic form into
						// the visible phrase; elsewhere the italic headword is written directly.
						// Headword is already FormatInLine output.
						if (debugFace || debugStyle || debugTags)
							result += "(~:" + Headword + ")";
						if (activelink) {
							activephrasefirstchar = false;
							activephrase += Style.GetPrefix(ffItalic) + Headword + Style.GetPostfix(ffItalic);
							result += Headword;
						}
						else
							result += Style.GetPrefix(ffItalic) + Headword + Style.GetPostfix(ffItalic);
					}
					else
						if (activelink)
							if (value.charAt(i) == ' ' && activephrasefirstchar)
								;
							else
								if (value.charAt(i) == ',')
								{
									// A comma inside a link ends the current anchor and opens
									// another, so "cat, dog" gives two links with the comma
									// between them. A leading space after the comma is skipped
									// while activephrasefirstchar is true.
									result += LinksPostfix;
									result += "\">"; 
									result += activephrase;
									result += Style.GetPostfix(activestyle);
									if (debugStyle)
										result += "(-s:" + activestyle + ")";
									result += "</a>,"; 
									activephrase = Style.GetPrefix(activestyle);
									activephrasefirstchar = true;
									result += "<a href=\"";
									result += LinksPrefix;
								}
								else
								{
									// Other characters go to both the href and the phrase; in the
									// href a space becomes '+'.
									activephrasefirstchar = false;
									activephrase += value.charAt(i);
									if (value.charAt(i) == ' ')
										result += "+";
									else
										result += value.charAt(i);
								}
						else
							if (activeface > 0)
							{
								// Text under a face is escaped character by character; plain text
								// outside a face or link is copied raw.
								if (optHtmlEsc)
									result += "&#" + c + ";";
								else
									result += value.charAt(i);
							}
							else
								result += value.charAt(i);
			++i;
		};
		// Closes whatever is still open at the end of the string, so each fragment's tags and
		// anchors are balanced on their own.
		if (activeface > 0)
		{
			result += Face.GetPostfix(activeface);
			if (debugFace)
				result += "(-f:" + activeface + ")";
		}
		if (activestyle > 0)
			if (activelink)
			{
				result += LinksPostfix;
				result += "\">"; 
				result += activephrase;
				result += Style.GetPostfix(activestyle);
				if (debugStyle)
					result += "(-s:" + activestyle + ")";
				result += "</a>";
				activelink = false;
			}
			else
			{
				result += Style.GetPostfix(activestyle);
				if (debugStyle)
					result += "(-s:" + activestyle + ")";
			}
		return result;
	}

	/**
	 * Formats the entry at offset into HTML. JIGetEntry must return a non-null array, because its
	 * length is read. An empty array yields "", or the re-encoded "" when optEncoding is on.
	 */
	public String GetEntry(int offset)
	{
		mwField[] fieldArray = new mwField[0];
		int totalfields = 0;
		int i = 0;
		int secidx = -1;
		String result = "";
		int previoustag = 0;
		int nexttag = 0;
		boolean sectiontextempty = true;

		// The section buffers are reused across calls, so they must be cleared before new text is
		// added.
		for (i = 0;
			 i < SectionList.length;
			 ++i)
			SectionList[i].Text = "";
		fieldArray = JIGetEntry(Book, offset);
		totalfields = fieldArray.length;
		for (i = 0;
			 i < totalfields;
			 ++i)
		{
			secidx = GetSectionEntry(fieldArray[i].Tag);
			if (secidx != -1)
			{
				// previoustag always becomes the immediately preceding field's tag, even when that
				// field was dropped. At index 0 it is 0.
				if (i > 0)
					previoustag = fieldArray[i - 1].Tag;
				if (i + 1 < totalfields)
					nexttag = fieldArray[i + 1].Tag;
				else
					nexttag = 0;
				// sectiontextempty tells ProcField whether this is the first visible text in its
				// section. For example, a second PR field gets a ", " prefix. A field that
				// produced "" leaves the section still empty.
				sectiontextempty = SectionList[secidx].Text.length() == 0;
				SectionList[secidx].Text += ProcField(previoustag, nexttag, sectiontextempty, fieldArray[i].Tag, fieldArray[i].Value);
				previoustag = fieldArray[i].Tag;
			}
		}
		// Each non-empty section is written as its title, a space, its text and "<br>".
		for (i = 0;
			 i < SectionList.length;
			 ++i)
			if (SectionList[i].Text.length() > 0)
				result += SectionList[i].Title + " " + SectionList[i].Text + FormatField(mwji.fdNewLine, -1);
		// The byte round trip only changes text when the default charset is not ISO-8859-1.
		if (optEncoding)
			try
			{
				result = new String(result.getBytes("iso-8859-1"));
			}
			catch (UnsupportedEncodingException uee)
			{
				result = "Unsupported encoding: iso-8859-1";
			}
		return result;
	}
	/**
	 * With strip set, removes bracketed parts, so "run[2]" becomes "run". Copying resumes at any
	 * ']', and an unmatched '[' drops the rest.
	 */
	public String GetHeadword(boolean strip, int offset)
	{
		String result = "";
		String key;
		boolean copy = true;

		key = JIGetHeadword(Book, offset);
		if (!strip)
			return key;
		for (int i = 0;
			 i < key.length();
			 ++i)
			if (key.charAt(i) == '[')
				copy = false;
			else
				if (key.charAt(i) == ']')
					copy = true;
				else
					if (copy)
						result += key.charAt(i);
		return result;
	}
	/**
	 * Returns the index of the first section that matches, or -1 when that section's Process flag
	 * is false, which drops the field.
	 */
	private int GetSectionEntry(int tag)
	{
		int max = SectionList.length;

		for (int idx = 0;
			 idx < max;
			 ++idx)
			if (SectionList[idx].Match(tag))
				if (SectionList[idx].Process)
					return idx;
				else
					return -1;
		max = SectionList.length;
		// Fallback for tags that no section matches: the first section with an empty TagList, the
		// catch-all in the default list. This returns -1 only if there is none.
		for (int idx = 0;
			 idx < max;
			 ++idx)
			if (SectionList[idx].TagList.length == 0)
				return idx;
		return -1;
	}
	/**
	 * Implemented in the library loaded above. GetEntry reads Tag and Value from each returned
	 * field.
	 */
	public native mwField[] JIGetEntry(String book, int offset);
	public native String JIGetHeadword(String book, int offset);
	public native int JISearch(String book, String partialkey);
	/**
	 * Builds one field's HTML. sectiontextempty chooses between a separator and a new line,
	 * previoustag chooses separators, and nexttag == SOUND adds the sound highlight.
	 */
	private String ProcField(int previoustag, int nexttag, boolean sectiontextempty, int tag, String value)
	{
		String result = "";
		if (debugTags)
			result += "$" + tag + ":" + value.length() + "$";
		switch (tag)
		{
			// These tags, like DIM, SUBJ, EW, ART and WPR further down, give only the debug text.
			case CAP:
			case BMP:
			case WAV:
				return result;
			case CL:
			case VT:
				result += FormatField(fdNewLine, ffNormal) + FormatField(value, ffItalic) + FormatField(fdBlank + fdBlank, ffNormal);
				return result;
			// Later fields of this kind are set in small caps, which can become links. The first
			// field in its section starts a new line and keeps only its own codes. DET, DSET and
			// SET follow the same rule with ffEty, and the pronunciation tags below with ffPron.
			case CT:
				if (!sectiontextempty)
					result += FormatField(value, ffSmallCaps);
				else
					result += FormatField(fdNewLine, -1) + FormatField(value, -1);
				return result;
			case DATE:
			case ET:
			case PR:
				if (!sectiontextempty)
					result += FormatField(fdCommaSeparator, -1);
				result += FormatField(value, ffNormal);
				return result;
			case DET:
			case DSET:
			case SET:
				if (!sectiontextempty)
					result += FormatField(value, ffEty);
				else
					result += FormatField(fdNewLine, -1) + FormatField(value, -1);
				return result;
			// Label tags leave the switch through break and are formatted by the label code after
			// it.
			case DFL:
			case DSL:
			case DSSL:
			case DSVL:
			case DVL:
			case SIL:
			case SLB:
			case SPL:
			case SSL:
			case SVL:
			case UFL:
			case ULB:
			case USL:
			case UVL:
				break;
			case DIM:
			case SUBJ:
			case EW:
			case ART:
			case WPR:
				return result;
			case DRPP:
			case DVAP:
			case SIP:
			case SP:
			case SVP:
			case URP:
			case UVP:
				if (!sectiontextempty)
					result += FormatField(value, ffPron);
				else
					result += FormatField(fdNewLine, -1) + FormatField(value, -1);
				return result;
			// Starts a new indented line with an en dash and the syllabified value in bold.
			case DRP:
			case URE:
				value = FixSyllabication(value);
				if (nexttag == SOUND)
					result += FormatField(fdNewLine + fdBlank + fdBlank, ffNormal) + FormatField(FormatField(fdEnDash + value, ffSoundHighlight), ffBold);
				else
					result += FormatField(fdNewLine + fdBlank + fdBlank, ffNormal) + FormatField(fdEnDash + value, ffBold);
				return result;
			// Writes "; ", or "<br>; " when first in the section, then breaks to the label code,
			// so the value itself ends up in italics.
			case DSD:
			case SD:
				if (!sectiontextempty)
					result += FormatField(fdSemiColonSeparator, -1);
				else
					result += FormatField(fdNewLine + fdSemiColonSeparator, -1);
				break;
			// The value must be non-empty. A sense number that starts with a digit starts a new
			// line, except for DSN or right after MC; otherwise it is indented by two blanks.
			case DSN:
			case SN:
				if (value.charAt(0) == '(')
					if (sectiontextempty)
						result += FormatField(fdNewLine, -1) + FormatField(value, ffNormal);
					else
						result += FormatField(fdBlank, -1) + FormatField(value, ffNormal);
				else
				{
					int p = value.indexOf('(');
					if (p != -1)
					{
						// Example: "2 a (1)" has p = 4, so "2 a" is written in bold and "(1)" in
						// normal style. The character before '(' is dropped.
						if (Character.isDigit(value.charAt(0)) && tag != DSN && previoustag != MC)
							result += FormatField(fdNewLine, -1) + FormatField(value.substring(0, p - 1), ffBold);
						else
							result += FormatField(fdBlank + fdBlank, -1) + FormatField(value.substring(0, p - 1), ffBold);
						result += FormatField(value.substring(p), ffNormal);
					}
					else
						if (Character.isDigit(value.charAt(0)) && tag != DSN && previoustag != MC)
							result += FormatField(fdNewLine, -1) + FormatField(value, ffBold);
						else
							result += FormatField(fdBlank + fdBlank, -1) + FormatField(value, ffBold);
				}
				return result;
			// Variant forms: a new indented line with the syllabified value in bold.
			case DSVA:
			case DVA:
			case SIF:
			case SIX:
			case SVA:
			case UIX:
			case UVA:
				value = FixSyllabication(value);
				if (nexttag == SOUND)
					result += FormatField(fdNewLine + fdBlank + fdBlank, ffNormal) + FormatField(FormatField(value, ffSoundHighlight), ffBold);
				else
					result += FormatField(fdNewLine + fdBlank + fdBlank, ffNormal) + FormatField(value, ffBold);
				return result;
			// Put a comma after another such label, "; " after IP or VP, and nothing after any
			// other tag. The value is italic and followed by a blank.
			case FL:
			case IL:
			case IW:
			case LB:
			case SL:
			case VL:
			case SZ:
				if (!sectiontextempty)
					switch (previoustag)
					{
						case FL:
						case IL:
						case IW:
						case LB:
						case SL:
						case VL:
						case SZ:
							result += FormatField(fdCommaSeparator, -1);
							break;
						case IP:
						case VP:
							result += FormatField(fdSemiColonSeparator, -1);
							break;
					}
				result += FormatField(value + fdBlank, ffItalic);
				return result;
			// The literal value "syn" is expanded to "synonyms".
			case HL:
			case PL:
			case SR:
			case SY:
				if (value.equals("syn"))
					result += FormatField(fdNewLine, ffNormal) + FormatField("synonyms", ffBold) + FormatField(fdBlank, ffNormal);
				else
					result += FormatField(fdNewLine, ffNormal) + FormatField(value, ffBold) + FormatField(fdBlank, ffNormal);
				return result;
			// The headword is taken from the raw value before FixSyllabication turns dots into
			// markup. Several headwords in one section are separated by commas.
			case HW:
			case AHW:
				Headword = ExtractHeadword(value);
				value = FixSyllabication(value);
				if (!sectiontextempty)
					result += FormatField(fdCommaSeparator, -1);
				if (nexttag == SOUND)
					result += FormatField(FormatField(value, ffSoundHighlight), ffBold);
				else
					result += FormatField(value, ffBold);
				return result;
			// After IL, IW or VL there is no separator, so the form follows its label directly;
			// after any other earlier text, "; " comes first.
			case IF:
			case IX:
			case VA:
				value = FixSyllabication(value);
				if (!sectiontextempty)
					switch (previoustag)
					{
						case IL:
						case IW:
						case VL:
							break;
						default:
							result += FormatField(fdSemiColonSeparator, -1);
							break;
					}
				if (nexttag == SOUND)
					result += FormatField(FormatField(value + fdBlank, ffSoundHighlight), ffBold);
				else
					result += FormatField(value + fdBlank, ffBold);
				return result;
			// Added with no separator. A following FL, IL, IW, LB, SL, VL or SZ label puts "; "
			// after it.
			case IP:
			case VP:
				result += FormatField(value, ffPron);
				return result;
			case LIST:
				value = FixSyllabication(value);
				result += FormatField(fdNewLine, ffNormal) + FormatField(value, ffBold);
				return result;
			case SA:
				result += FormatField(fdBlank, -1) + FormatField("synonym", ffBold) + FormatField(" see in addition ", ffNormal) + FormatField(value, ffSmallCaps);
				return result;
			case SS:
				result += FormatField(fdNewLine, -1) + FormatField("synonyms", ffBold) + FormatField(" see ", ffNormal) + FormatField(value, ffSmallCaps);
				return result;
			case US:
				result += FormatField(fdNewLine, -1) + FormatField("usage", ffBold) + FormatField(" see ", ffNormal) + FormatField(value, ffSmallCaps);
				return result;
			// The first field in the section begins with an em dash, a run of CA, DX or UN fields
			// is joined by "; ", and after any other text a blank and em dash come first.
			case CA:
			case DX:
			case UN:
				if (sectiontextempty)
					result += FormatField(fdEmDash, -1);
				else
					switch (previoustag)
					{
						case CA:
						case DX:
						case UN:
							result += FormatField(fdSemiColonSeparator, -1);
							break;
						default:
							result += FormatField(fdBlank + fdEmDash, -1);
							break;
					}
				result += FormatField(fdBlank, -1) + FormatField(value, ffNormal);
				return result;
			case MA:
				result += FormatField(fdEmDash, -1) + FormatField(" more at ", ffNormal) + FormatField(value, ffSmallCaps);
				return result;
			case DD:
				result += FormatField(fdNewLine + value, -1);
				return result;
			case PY:
				result += FormatField(value, ffEty);
				return result;
			case PF:
				result += FormatField(value, ffNormal);
				return result;
			case SYN:
				result = result + FormatField(fdNewLine, -1) + FormatField("Synonyms ", ffBold) + FormatField(value, -1);
				return result;
			case REL:
				result = result + FormatField(fdNewLine, -1) + FormatField("Related Word ", ffBold) + FormatField(value, -1);
				return result;
			case CON:
				result = result + FormatField(fdNewLine, -1) + FormatField("Contrasted Words ", ffBold) + FormatField(value, -1);
				return result;
			case ANT:
				result = result + FormatField(fdNewLine, -1) + FormatField("Antonyms ", ffBold) + FormatField(value, -1);
				return result;
			case ID:
				result = result + FormatField(fdNewLine, -1) + FormatField("Idioms ", ffBold) + FormatField(value, -1);
				return result;
			// Illustrations are indented, on a new line when first in the section.
			case EX:
				if (sectiontextempty)
					result += FormatField(fdNewLine + fdBlank, -1) + FormatField(value, ffIllustration);
				else
					result += FormatField(fdBlank, -1) + FormatField(value, ffIllustration);
				return result;
			// Stays on the line only right after an SN with text before it; otherwise it starts a
			// new line.
			case MC:
				if (!sectiontextempty && previoustag == SN)
					result += FormatField(value, ffNormal);
				else
					result += FormatField(fdNewLine, -1) + FormatField(value, -1);
				return result;
			case AQ:
				result += FormatField(value, ffNormal);
				return result;
			case TERM:
			{
				// The value must be non-empty. It is syllabified only when it starts with the
				// plain code 2, which has no bmOneChar or bmFaceChange bit.
				int c = value.charAt(0);
				if (c < 32 && (c & (bmOneChar | bmFaceChange)) == 0 && (c & 0x7) == ffItalic)
					value = FixSyllabication(value);
				if (nexttag == SOUND)
					result = result + FormatField(fdBlank + fdBlank, ffNormal) + FormatField(FormatField(value, ffSoundHighlight), ffNormal);
				else
					result = result + FormatField(fdBlank + fdBlank, ffNormal) + FormatField(value, ffNormal);
				return result;
			}
			// Any tag not listed keeps its own inline codes; the first such field in a section
			// starts a new line.
			default:
				if (!sectiontextempty)
					result += FormatField(value, -1);
				else
					result += FormatField(fdNewLine, -1) + FormatField(value, -1);
				return result;
		}
		// Label fields: separated by a comma from a preceding label, then written in italics.
		if (!sectiontextempty)
			switch (previoustag)
			{
				case CL:
				case DATE:
				case DSL:
				case DSSL:
				case DSVL:
				case DVL:
				case FL:
				case IL:
				case IW:
				case LB:
				case SIL:
				case SLB:
				case SL:
				case SPL:
				case SSL:
				case SVL:
				case UFL:
				case ULB:
				case USL:
				case UVL:
				case VL:
				case VT:
				case SZ:
					result += FormatField(fdCommaSeparator, -1);
					break;
			}
		// The first label in a section starts a new line with a blank; later labels get one
		// leading blank. Every label ends with two blanks.
		if (!sectiontextempty)
			result += FormatField(fdBlank, -1) + FormatField(value, ffItalic) + FormatField(fdBlank + fdBlank, -1);
		else
			result += FormatField(fdNewLine + fdBlank, -1) + FormatField(value, ffItalic) + FormatField(fdBlank + fdBlank, -1);
		return result;
	}
	/**
	 * Restores the empty search state; non-empty arrays are replaced by new empty ones.
	 */
	private void ResetSearch()
	{
		if (ResultKeys.length > 0)
			ResultKeys = new String[0];
		if (ResultOffsets.length > 0)
			ResultOffsets = new int[0];
		SearchCriteria = "";
	}
	/**
	 * Returns JISearch's count unchanged and stores Criteria in SearchCriteria.
	 */
	public int Search(String Criteria)
	{
		ResetSearch();
		SearchCriteria = Criteria;
		return JISearch(Book, Criteria);
	}
}
