package com.galtarel.ecutil.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * This class creates a StringReplacer repository XML file containing a replacement set.
 * 
 * All selected Unicode characters are included in the replacement
 * set. However, the category types UNASSIGNED, CONTROL and PRIVATE_USE will NOT be written.
 * <p>
 * For each character conversion (in the complex element <ReplaceAll>) the same character is given
 * as both from and to character. The characters Unicode numbers, Unicode blocks and category types
 * are given in XML comments.
 * </p>
 * <p>
 * This replacement set is intended to be the starting point for the final replacement set. Replace
 * the to character in the element <To> for the characters that you want to convert. Then remove the
 * complex element <ReplaceAll> for all non-converted characters. You can also add string conversions
 * etc.
 * </p>
 * @see Character.UnicodeBlock
 */
public final class StringReplacerRSGen {

    /** Helper array for hex digits. */
    private static final char[] HEX_DIGITS =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /** The newline String, carriage return and line feed character. */
    private static final String NL = "\r\n";
    
    /** The Unicode blocks. */
    private static final String [][] unicodeBlocks =
    {
        { "BASIC_LATIN", "\\u0000", "\\u007F" },                    // 0 - 127
        { "LATIN_1_SUPPLEMENT", "\\u0080", "\\u00FF" },             // 128 - 255
        { "LATIN_EXTENDED_A", "\\u0100", "\\u017F" },               // 256 - 383
        { "LATIN_EXTENDED_B", "\\u0180", "\\u024F" },               // 384 - 591
        { "IPA_EXTENSIONS", "\\u0250", "\\u02AF" },                 // 592 - 687
        { "SPACING_MODIFIER_LETTERS", "\\u02B0", "\\u02FF" },       // 688 - 767
        { "COMBINING_DIACRITICAL_MARKS", "\\u0300", "\\u036F" },    // 768 - 879
        { "GREEK", "\\u0370", "\\u03FF" },                          // 880 - 1023
        { "CYRILLIC", "\\u0400", "\\u04FF" },                       // 1024 - 1279
        { "ARMENIAN", "\\u0530", "\\u058F" },                       // 1328 - 1423
        { "HEBREW", "\\u0590", "\\u05FF" },                         // 1424 - 1535
        { "ARABIC", "\\u0600", "\\u06FF" },                         // 1536 - 1791
        { "SYRIAC", "\\u0700", "\\u074F" },                         // 1792 - 1871
        { "THAANA", "\\u0780", "\\u07BF" },                         // 1920 - 1983
        { "DEVANAGARI", "\\u0900", "\\u097F" },                     // 2304 - 2431
        { "BENGALI", "\\u0980", "\\u09FF" },                        // 2432 - 2559
        { "GURMUKHI", "\\u0A00", "\\u0A7F" },                       // 2560 - 2687
        { "GUJARATI", "\\u0A80", "\\u0AFF" },                       // 2688 - 2815
        { "ORIYA", "\\u0B00", "\\u0B7F" },                          // 2816 - 2943
        { "TAMIL", "\\u0B80", "\\u0BFF" },                          // 2944 - 3071
        { "TELUGU", "\\u0C00", "\\u0C7F" },                         // 3072 - 3199
        { "KANNADA", "\\u0C80", "\\u0CFF" },                        // 3200 - 3327
        { "MALAYALAM", "\\u0D00", "\\u0D7F" },                      // 3328 - 3455
        { "SINHALA", "\\u0D80", "\\u0DFF" },                        // 3456 - 3583
        { "THAI", "\\u0E00", "\\u0E7F" },                           // 3584 - 3711
        { "LAO", "\\u0E80", "\\u0EFF" },                            // 3712 - 3839
        { "TIBETAN", "\\u0F00", "\\u0FFF" },                        // 3840 - 4095
        { "MYANMAR", "\\u1000", "\\u109F" },                        // 4096 - 4255
        { "GEORGIAN", "\\u10A0", "\\u10FF" },                       // 4256 - 4351
        { "HANGUL_JAMO", "\\u1100", "\\u11FF" },                    // 4352 - 4607
        { "ETHIOPIC", "\\u1200", "\\u137F" },                       // 4608 - 4991
        { "CHEROKEE", "\\u13A0", "\\u13FF" },                       // 5024 - 5119
        { "UNIFIED_CANADIAN_ABORIGINAL_SYLLABICS", "\\u1400", "\\u167F" },  // 5120 - 5759
        { "OGHAM", "\\u1680", "\\u169F" },                          // 5760 - 5791
        { "RUNIC", "\\u16A0", "\\u16FF" },                          // 5792 - 5887
        { "KHMER", "\\u1780", "\\u17FF" },                          // 6016 - 6143
        { "MONGOLIAN", "\\u1800", "\\u18AF" },                      // 6144 - 6319
        { "LATIN_EXTENDED_ADDITIONAL", "\\u1E00", "\\u1EFF" },      // 7680 - 7935
        { "GREEK_EXTENDED", "\\u1F00", "\\u1FFF" },                 // 7936 - 8191
        { "GENERAL_PUNCTUATION", "\\u2000", "\\u206F" },            // 8192 - 8303
        { "SUPERSCRIPTS_AND_SUBSCRIPTS", "\\u2070", "\\u209F" },    // 8304 - 8351
        { "CURRENCY_SYMBOLS", "\\u20A0", "\\u20CF" },               // 8352 - 8399
        { "COMBINING_MARKS_FOR_SYMBOLS", "\\u20D0", "\\u20FF" },    // 8400 - 8447
        { "LETTERLIKE_SYMBOLS", "\\u2100", "\\u214F" },             // 8448 - 8527
        { "NUMBER_FORMS", "\\u2150", "\\u218F" },                   // 8528 - 8591
        { "ARROWS", "\\u2190", "\\u21FF" },                         // 8592 - 8703
        { "MATHEMATICAL_OPERATORS", "\\u2200", "\\u22FF" },         // 8704 - 8959
        { "MISCELLANEOUS_TECHNICAL", "\\u2300", "\\u23FF" },        // 8960 - 9215
        { "CONTROL_PICTURES", "\\u2400", "\\u243F" },               // 9216 - 9279
        { "OPTICAL_CHARACTER_RECOGNITION", "\\u2440", "\\u245F" },  // 9280 - 9311
        { "ENCLOSED_ALPHANUMERICS", "\\u2460", "\\u24FF" },         // 9312 - 9471
        { "BOX_DRAWING", "\\u2500", "\\u257F" },                    // 9472 - 9599
        { "BLOCK_ELEMENTS", "\\u2580", "\\u259F" },                 // 9600 - 9631
        { "GEOMETRIC_SHAPES", "\\u25A0", "\\u25FF" },               // 9632 - 9727
        { "MISCELLANEOUS_SYMBOLS", "\\u2600", "\\u26FF" },          // 9728 - 9983
        { "DINGBATS", "\\u2700", "\\u27BF" },                       // 9984 - 10175
        { "BRAILLE_PATTERNS", "\\u2800", "\\u28FF" },               // 10240 - 10495
        { "CJK_RADICALS_SUPPLEMENT", "\\u2E80", "\\u2EFF" },        // 11904 - 12031
        { "KANGXI_RADICALS", "\\u2F00", "\\u2FDF" },                // 12032 - 12255
        { "IDEOGRAPHIC_DESCRIPTION_CHARACTERS", "\\u2FF0", "\\u2FFF" },    // 12272 - 12287
        { "CJK_SYMBOLS_AND_PUNCTUATION", "\\u3000", "\\u303F" },    // 12288 - 12351
        { "HIRAGANA", "\\u3040", "\\u309F" },                       // 12352 - 12447
        { "KATAKANA", "\\u30A0", "\\u30FF" },                       // 12448 - 12543
        { "BOPOMOFO", "\\u3100", "\\u312F" },                       // 12544 - 12591
        { "HANGUL_COMPATIBILITY_JAMO", "\\u3130", "\\u318F" },      // 12592 - 12687
        { "KANBUN", "\\u3190", "\\u319F" },                         // 12688 - 12703
        { "BOPOMOFO_EXTENDED", "\\u31A0", "\\u31BF" },              // 12704 - 12735
        { "ENCLOSED_CJK_LETTERS_AND_MONTHS", "\\u3200", "\\u32FF" }, // 12800 - 13055
        { "CJK_COMPATIBILITY", "\\u3300", "\\u33FF" },              // 13056 - 13311
        { "CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A", "\\u3400", "\\u4DB5" },   // 13312 - 19893
        { "CJK_UNIFIED_IDEOGRAPHS", "\\u4E00", "\\u9FFF" },         // 19968 - 40959
        { "YI_SYLLABLES", "\\uA000", "\\uA48F" },                   // 40960 - 42127
        { "YI_RADICALS", "\\uA490", "\\uA4CF" },                    // 42128 - 42191
        { "HANGUL_SYLLABLES", "\\uAC00", "\\uD7A3" },               // 44032 - 55203
        { "SURROGATES_AREA", "\\uD800", "\\uDFFF" },                // 55296 - 57343
        { "PRIVATE_USE_AREA", "\\uE000", "\\uF8FF" },               // 57344 - 63743
        { "CJK_COMPATIBILITY_IDEOGRAPHS", "\\uF900", "\\uFAFF" },   // 63744 - 64255
        { "ALPHABETIC_PRESENTATION_FORMS", "\\uFB00", "\\uFB4F" },  // 64256 - 64335
        { "ARABIC_PRESENTATION_FORMS_A", "\\uFB50", "\\uFDFF" },    // 64336 - 65023
        { "COMBINING_HALF_MARKS", "\\uFE20", "\\uFE2F" },           // 65056 - 65071
        { "CJK_COMPATIBILITY_FORMS", "\\uFE30", "\\uFE4F" },        // 65072 - 65103
        { "SMALL_FORM_VARIANTS", "\\uFE50", "\\uFE6F" },            // 65104 - 65135
        { "ARABIC_PRESENTATION_FORMS_B", "\\uFE70", "\\uFEFE" },    // 65136 - 65278
        { "HALFWIDTH_AND_FULLWIDTH_FORMS", "\\uFF00", "\\uFFEF" },  // 65280 - 65519
        { "SPECIALS", "\\uFEFF", "\\uFFFD" },                       // 65279 - 65533
    };

    /** The Unicode category types. */
    private static final String[] categoryTypes = 
    {
            "UNASSIGNED",           /* 0 */
            "UPPERCASE_LETTER",     /* 1 */
            "LOWERCASE_LETTER",     /* 2 */
            "TITLECASE_LETTER",     /* 3 */
            "MODIFIER_LETTER",      /* 4 */
            "OTHER_LETTER",         /* 5 */
            "NON_SPACING_MARK",     /* 6 */
            "ENCLOSING_MARK",       /* 7 */
            "COMBINING_SPACING_MARK",/* 8 */
            "DECIMAL_DIGIT_NUMBER", /* 9 */
            "LETTER_NUMBER",        /* 10 */
            "OTHER_NUMBER",         /* 11 */
            "SPACE_SEPARATOR",      /* 12 */
            "LINE_SEPARATOR",       /* 13 */
            "PARAGRAPH_SEPARATOR",  /* 14 */
            "CONTROL",              /* 15 */
            "FORMAT",               /* 16 */
            "17",                   /* 17 */
            "PRIVATE_USE",          /* 18 */
            "SURROGATE",            /* 19 */
            "DASH_PUNCTUATION",     /* 20 */
            "START_PUNCTUATION",    /* 21 */
            "END_PUNCTUATION",      /* 22 */
            "CONNECTOR_PUNCTUATION",/* 23 */
            "OTHER_PUNCTUATION",    /* 24 */
            "MATH_SYMBOL",          /* 25 */
            "CURRENCY_SYMBOL",      /* 26 */
            "MODIFIER_SYMBOL",      /* 27 */
            "OTHER_SYMBOL",         /* 28 */
            "29",                   /* 29 */
            "30",                   /* 30 */
            "31",                   /* 31 */
            "32",                   /* 32 */
            "33",                   /* 33 */
            "34",                   /* 34 */
            "35",                   /* 35 */
            "36",                   /* 36 */
            "37",                   /* 37 */
            "38",                   /* 38 */
            "39",                   /* 39 */
            "40",                   /* 40 */
    };

    /**
     * Constructor, utility class.
     */
    private StringReplacerRSGen()
    {
    }
    
    private static boolean canDisplayArialPlain8(char c)
    {
        boolean result = true;
        
        if (c <= (char) 0x7F ) // 0 -  127
        {
            result = true;
        }
        else if (c <= (char) 0xFF ) // 128 -  255
        {
            if (c == (char) 0xAD) result = false; // SOFT HYPHEN
        }
        else if (c <= (char) 0x17F ) // 256 -  383
        {
            result = true;
        }
        else if (c <= (char) 0x24F ) // 384 -  591
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x191) result = false; // LATIN
            else if (c >= (char) 0x193 && c <= (char) 0x19F) result = false; // LATIN
            else if (c >= (char) 0x1A2 && c <= (char) 0x1AE) result = false; // LATIN
            else if (c >= (char) 0x1B1 && c <= (char) 0x1CC) result = false; // LATIN
            else if (c >= (char) 0x1DD && c <= (char) 0x1F9) result = false; // LATIN
            else if (c >= (char) 0x200 && c <= (char) 0x233) result = false; // LATIN
        }
        else if (c <= (char) 0x2AF ) // 592 -  687
        {
            // UnblockedCharacter in Arial 8:
            result =false; // IPA EXTENSIONS
       }
        else if (c <= (char) 0x2FF ) // 688 -  767
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x2C5) result = false; // SPACING MODIFIER LETTERS
            else if (c == (char) 0x2C8) result = false; // SPACING MODIFIER LETTERS
            else if (c >= (char) 0x2CA && c <= (char) 0x2D7) result = false; // SPACING MODIFIER LETTERS
            else if (c >= (char) 0x2DE && c <= (char) 0x2EE) result = false; // SPACING MODIFIER LETTERS
        }
        else if (c <= (char) 0x36F ) // 768 -  879
        {
            // UnblockedCharacter in Arial 8:
            if (c == (char) 0x302) result = false; // COMBINING DIACRITICAL MARKS
            else if (c >= (char) 0x304 && c <= (char) 0x308) result = false; // COMBINING DIACRITICAL MARKS
            else if (c >= (char) 0x30A && c <= (char) 0x322) result = false; // COMBINING DIACRITICAL MARKS
            else if (c >= (char) 0x324 && c <= (char) 0x362) result = false; // COMBINING DIACRITICAL MARKS
        }
        else if (c <= (char) 0x3FF ) // 880 - 1023
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x374 && c <= (char) 0x37A) result = false; // GREEK
            else if (c >= (char) 0x3D0 && c <= (char) 0x3F3) result = false; // GREEK
        }
        else if (c <= (char) 0x4FF ) // 1024 - 1279
        {
            // UnblockedCharacter in Arial 8:
            if (c == (char) 0x400) result = false; // CYRILLIC
            else if (c == (char) 0x40D) result = false; // CYRILLIC
            else if (c == (char) 0x450) result = false; // CYRILLIC
            else if (c == (char) 0x45D) result = false; // CYRILLIC
            else if (c >= (char) 0x460 && c <= (char) 0x48F) result = false; // CYRILLIC
            else if (c >= (char) 0x492 && c <= (char) 0x4F9) result = false; // CYRILLIC
        }
        else if (c <= (char) 0x58F ) // 1328 - 1423
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x531 && c <= (char) 0x58A) result = false; // ARMENIAN
        }
        else if (c <= (char) 0x5FF ) // 1424 - 1535
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x591 && c <= (char) 0x5AF) result = false; // HEBREW
            else if (c == (char) 0x5C4) result = false; // HEBREW
        }
        else if (c <= (char) 0x6FF ) // 1536 - 1791
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x653 && c <= (char) 0x655) result = false; // ARABIC
            else if (c == (char) 0x66C) result = false; // ARABIC
            else if (c >= (char) 0x670 && c <= (char) 0x67D) result = false; // ARABIC
            else if (c >= (char) 0x67F && c <= (char) 0x685) result = false; // ARABIC
            else if (c >= (char) 0x687 && c <= (char) 0x697) result = false; // ARABIC
            else if (c >= (char) 0x699 && c <= (char) 0x6A8) result = false; // ARABIC
            else if (c >= (char) 0x6AA && c <= (char) 0x6AE) result = false; // ARABIC
            else if (c >= (char) 0x6B0 && c <= (char) 0x6CB) result = false; // ARABIC
            else if (c >= (char) 0x6CD && c <= (char) 0x6D4) result = false; // ARABIC
            else if (c >= (char) 0x6D6 && c <= (char) 0x6ED) result = false; // ARABIC
            else if (c >= (char) 0x6FA && c <= (char) 0x6FE) result = false; // ARABIC
        }
        else if (c <= (char) 0x74F ) // 1792 - 1871
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x74A) result = false; // SYRIAC
        }
        else if (c <= (char) 0x7BF ) // 1920 - 1983
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x780 && c <= (char) 0x7B0) result = false; // THAANA
        }
        else if (c <= (char) 0x97F ) // 2304 - 2431
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x901 && c <= (char) 0x970) result = false; // DEVANAGARI
        }
        else if (c <= (char) 0x9FF ) // 2432 - 2559
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x981 && c <= (char) 0x9FA) result = false; // BENGALI
        }
        else if (c <= (char) 0xA7F ) // 2560 - 2687
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xA02 && c <= (char) 0xA74) result = false; // GURMUKHI
        }
        else if (c <= (char) 0xAFF ) // 2688 - 2815
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xA81 && c <= (char) 0xAEF) result = false; // GUJARATI
        }
        else if (c <= (char) 0xB7F ) // 2816 - 2943
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xB01 && c <= (char) 0xB70) result = false; // ORIYA
        }
        else if (c <= (char) 0xBFF ) // 2944 - 3071
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xB82 && c <= (char) 0xBF2) result = false; // TAMIL
        }
        else if (c <= (char) 0xC7F ) // 3072 - 3199
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xC01 && c <= (char) 0xC6F) result = false; // TELUGU
        }
        else if (c <= (char) 0xCFF ) // 3200 - 3327
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xC82 && c <= (char) 0xCEF) result = false; // KANNADA
        }
        else if (c <= (char) 0xD7F ) // 3328 - 3455
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xD02 && c <= (char) 0xD6F) result = false; // MALAYALAM
        }
        else if (c <= (char) 0xDFF ) // 3456 - 3583
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xD82 && c <= (char) 0xDF4) result = false; // SINHALA
        }
        else if (c <= (char) 0xE7F ) // 3584 - 3711
        {
            // There are no unblocked characters in Arial 8 within this Unicode block (THAI).
        }
        else if (c <= (char) 0xEFF ) // 3712 - 3839
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xE81 && c <= (char) 0xEDD) result = false; // LAO
        }
        else if (c <= (char) 0xFFF ) // 3840 - 4095
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xFCF) result = false; // TIBETAN
        }
        else if (c <= (char) 0x109F ) // 4096 - 4255
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x1059) result = false; // MYANMAR
        }
        else if (c <= (char) 0x10FF ) // 4256 - 4351
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x10FB) result = false; // GEORGIAN
        }
        else if (c <= (char) 0x11FF ) // 4352 - 4607
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x11F9) result = false; // HANGUL JAMO
        }
        else if (c <= (char) 0x137F ) // 4608 - 4991
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x137C) result = false; // ETHIOPIC
        }
        else if (c <= (char) 0x13FF ) // 5024 - 5119
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x13A0 && c <= (char) 0x13F4) result = false; // CHEROKEE
        }
        else if (c <= (char) 0x167F ) // 5120 - 5759
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x1401 && c <= (char) 0x1676) result = false; // UNIFIED CANADIAN ABORIGINAL SYLLABICS
        }
        else if (c <= (char) 0x169F ) // 5760 - 5791
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x169C) result = false; // OGHAM
        }
        else if (c <= (char) 0x16FF ) // 5792 - 5887
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x16F0) result = false; // RUNIC
        }
        else if (c <= (char) 0x17FF ) // 6016 - 6143
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x1780 && c <= (char) 0x17E9) result = false; // KHMER
        }
        else if (c <= (char) 0x18AF ) // 6144 - 6319
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x18A9) result = false; // MONGOLIAN
        }
        else if (c <= (char) 0x1EFF ) // 7680 - 7935
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x1E00 && c <= (char) 0x1E7F) result = false; // LATIN
            else if (c >= (char) 0x1E86 && c <= (char) 0x1E9B) result = false; // LATIN
        }
        else if (c <= (char) 0x1FFF ) // 7936 - 8191
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x1FFE) result = false; // GREEK EXTENDED
        }
        else if (c <= (char) 0x206F ) // 8192 - 8303
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x200B) result = false; // GENERAL PUNCTUATION
            else if (c >= (char) 0x200E && c <= (char) 0x2012) result = false; // GENERAL PUNCTUATION
            else if (c == (char) 0x2016) result = false; // GENERAL PUNCTUATION
            else if (c == (char) 0x201F) result = false; // GENERAL PUNCTUATION
            else if (c >= (char) 0x2023 && c <= (char) 0x2025) result = false; // GENERAL PUNCTUATION
            else if (c >= (char) 0x2027 && c <= (char) 0x202F) result = false; // GENERAL PUNCTUATION
            else if (c == (char) 0x2031) result = false; // GENERAL PUNCTUATION
            else if (c >= (char) 0x2034 && c <= (char) 0x2038) result = false; // GENERAL PUNCTUATION
            else if (c == (char) 0x203B) result = false; // GENERAL PUNCTUATION
            else if (c == (char) 0x203D) result = false; // GENERAL PUNCTUATION
            else if (c >= (char) 0x203F && c <= (char) 0x2043) result = false; // GENERAL PUNCTUATION
            else if (c >= (char) 0x2045 && c <= (char) 0x206F) result = false; // GENERAL PUNCTUATION
        }
        else if (c <= (char) 0x209F ) // 8304 - 8351
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x208E) result = false; // SUPERSCRIPTS AND SUBSCRIPTS
        }
        else if (c <= (char) 0x20CF ) // 8352 - 8399
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x20A2) result = false; // CURRENCY SYMBOLS
            else if (c == (char) 0x20A5) result = false; // CURRENCY SYMBOLS
            else if (c == (char) 0x20A6) result = false; // CURRENCY SYMBOLS
            else if (c == (char) 0x20A8) result = false; // CURRENCY SYMBOLS
            else if (c == (char) 0x20A9) result = false; // CURRENCY SYMBOLS
            else if (c >= (char) 0x20AD && c <= (char) 0x20AF) result = false; // CURRENCY SYMBOLS
        }
        else if (c <= (char) 0x20FF ) // 8400 - 8447
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x20E3) result = false; // COMBINING MARKS FOR SYMBOLS
        }
        else if (c <= (char) 0x214F ) // 8448 - 8527
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x2104) result = false; // LETTERLIKE SYMBOLS
            else if (c >= (char) 0x2106 && c <= (char) 0x2112) result = false; // LETTERLIKE SYMBOLS
            else if (c == (char) 0x2114) result = false; // LETTERLIKE SYMBOLS
            else if (c == (char) 0x2115) result = false; // LETTERLIKE SYMBOLS
            else if (c >= (char) 0x2117 && c <= (char) 0x2121) result = false; // LETTERLIKE SYMBOLS
            else if (c >= (char) 0x2123 && c <= (char) 0x2125) result = false; // LETTERLIKE SYMBOLS
            else if (c >= (char) 0x2127 && c <= (char) 0x212D) result = false; // LETTERLIKE SYMBOLS
            else if (c >= (char) 0x212F && c <= (char) 0x213A) result = false; // LETTERLIKE SYMBOLS
        }
        else if (c <= (char) 0x218F ) // 8528 - 8591
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x2155 && c <= (char) 0x215A) result = false; // NUMBER FORMS
            else if (c >= (char) 0x215F && c <= (char) 0x2183) result = false; // NUMBER FORMS
        }
        else if (c <= (char) 0x21FF ) // 8592 - 8703
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x2196 && c <= (char) 0x21A7) result = false; // ARROWS
            else if (c >= (char) 0x21A9 && c <= (char) 0x21F3) result = false; // ARROWS
        }
        else if (c <= (char) 0x22FF ) // 8704 - 8959
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x220E) result = false; // MATHEMATICAL OPERATORS
            else if (c == (char) 0x2210) result = false; // MATHEMATICAL OPERATORS
            else if (c == (char) 0x2213) result = false; // MATHEMATICAL OPERATORS
            else if (c == (char) 0x2214) result = false; // MATHEMATICAL OPERATORS
            else if (c >= (char) 0x2216 && c <= (char) 0x2218) result = false; // MATHEMATICAL OPERATORS
            else if (c >= (char) 0x221B && c <= (char) 0x221D) result = false; // MATHEMATICAL OPERATORS
            else if (c >= (char) 0x2220 && c <= (char) 0x2229) result = false; // MATHEMATICAL OPERATORS
            else if (c == (char) 0x222A) result = false; // MATHEMATICAL OPERATORS
            else if (c >= (char) 0x222C && c <= (char) 0x2247) result = false; // MATHEMATICAL OPERATORS
            else if (c >= (char) 0x2249 && c <= (char) 0x225F) result = false; // MATHEMATICAL OPERATORS
            else if (c == (char) 0x2262) result = false; // MATHEMATICAL OPERATORS
            else if (c == (char) 0x2263) result = false; // MATHEMATICAL OPERATORS
            else if (c >= (char) 0x2266 && c <= (char) 0x22F1) result = false; // MATHEMATICAL OPERATORS
        }
        else if (c <= (char) 0x23FF ) // 8960 - 9215
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x230F) result = false; // MISCELLANEOUS TECHNICAL
            else if (c >= (char) 0x2311 && c <= (char) 0x231F) result = false; // MISCELLANEOUS TECHNICAL
            else if (c >= (char) 0x2322 && c <= (char) 0x239A) result = false; // MISCELLANEOUS TECHNICAL
        }
        else if (c <= (char) 0x243F ) // 9216 - 9279
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x2426) result = false; // CONTROL PICTURES
        }
        else if (c <= (char) 0x245F ) // 9280 - 9311
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x244A) result = false; // OPTICAL CHARACTER RECOGNITION
        }
        else if (c <= (char) 0x24FF ) // 9312 - 9471
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x24EA) result = false; // ENCLOSED ALPHANUMERICS
        }
        else if (c <= (char) 0x257F ) // 9472 - 9599
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x256D && c <= (char) 0x257F) result = false; // BOX DRAWING
            else if (c == (char) 0x2501) result = false; // BOX DRAWING
            else if (c >= (char) 0x2503 && c <= (char) 0x250B) result = false; // BOX DRAWING
            else if (c >= (char) 0x250D && c <= (char) 0x250F) result = false; // BOX DRAWING
            else if (c >= (char) 0x2511 && c <= (char) 0x2513) result = false; // BOX DRAWING
            else if (c >= (char) 0x2515 && c <= (char) 0x2517) result = false; // BOX DRAWING
            else if (c >= (char) 0x2519 && c <= (char) 0x251B) result = false; // BOX DRAWING
            else if (c >= (char) 0x251D && c <= (char) 0x2523) result = false; // BOX DRAWING
            else if (c >= (char) 0x2525 && c <= (char) 0x252B) result = false; // BOX DRAWING
            else if (c >= (char) 0x252D && c <= (char) 0x2533) result = false; // BOX DRAWING
            else if (c >= (char) 0x2535 && c <= (char) 0x253B) result = false; // BOX DRAWING
            else if (c >= (char) 0x253D && c <= (char) 0x254F) result = false; // BOX DRAWING
        }
        else if (c <= (char) 0x259F ) // 9600 - 9631
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x2581 && c <= (char) 0x2583) result = false; // BLOCK ELEMENTS
            else if (c >= (char) 0x2585 && c <= (char) 0x2587) result = false; // BLOCK ELEMENTS
            else if (c >= (char) 0x2589 && c <= (char) 0x258B) result = false; // BLOCK ELEMENTS
            else if (c >= (char) 0x258D && c <= (char) 0x258F) result = false; // BLOCK ELEMENTS
            else if (c == (char) 0x2594) result = false; // BLOCK ELEMENTS
            else if (c == (char) 0x2595) result = false; // BLOCK ELEMENTS
        }
        else if (c <= (char) 0x25FF ) // 9632 - 9727
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x25A2 && c <= (char) 0x25A9) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25AD && c <= (char) 0x25B1) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25B3 && c <= (char) 0x25B9) result = false; // GEOMETRIC SHAPES
            else if (c == (char) 0x25BB) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25BD && c <= (char) 0x25C3) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25C5 && c <= (char) 0x25C9) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25CC && c <= (char) 0x25CE) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25D0 && c <= (char) 0x25D7) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25DA && c <= (char) 0x25E5) result = false; // GEOMETRIC SHAPES
            else if (c >= (char) 0x25E7 && c <= (char) 0x25F7) result = false; // GEOMETRIC SHAPES
        }
        else if (c <= (char) 0x26FF ) // 9728 - 9983
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x2639) result = false; // MISCELLANEOUS SYMBOLS
            else if (c >= (char) 0x263D && c <= (char) 0x263F) result = false; // MISCELLANEOUS SYMBOLS
            else if (c == (char) 0x2641) result = false; // MISCELLANEOUS SYMBOLS
            else if (c >= (char) 0x2643 && c <= (char) 0x265F) result = false; // MISCELLANEOUS SYMBOLS
            else if (c == (char) 0x2661) result = false; // MISCELLANEOUS SYMBOLS
            else if (c == (char) 0x2662) result = false; // MISCELLANEOUS SYMBOLS
            else if (c == (char) 0x2664) result = false; // MISCELLANEOUS SYMBOLS
            else if (c >= (char) 0x2667 && c <= (char) 0x2669) result = false; // MISCELLANEOUS SYMBOLS
            else if (c >= (char) 0x266C && c <= (char) 0x2671) result = false; // MISCELLANEOUS SYMBOLS
        }
        else if (c <= (char) 0x27BF ) // 9984 - 10175
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x2701 && c <= (char) 0x27BE) result = false; // DINGBATS
        }
        else if (c <= (char) 0x28FF ) // 10240 - 10495
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x2800 && c <= (char) 0x28FF) result = false; // BRAILLE PATTERNS
        }
        else if (c <= (char) 0x2EFF ) // 11904 - 12031
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x2E80 && c <= (char) 0x2EF3) result = false; // CJK RADICALS SUPPLEMENT
        }
        else if (c <= (char) 0x2FDF ) // 12032 - 12255
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x2FD5) result = false; // KANGXI RADICALS
        }
        else if (c <= (char) 0x2FFF ) // 12272 - 12287
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x2FF0 && c <= (char) 0x2FFB) result = false; // IDEOGRAPHIC DESCRIPTION CHARACTERS
        }
        else if (c <= (char) 0x303F ) // 12288 - 12351
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x303F) result = false; // CJK SYMBOLS AND PUNCTUATION
        }
        else if (c <= (char) 0x309F ) // 12352 - 12447
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x3041 && c <= (char) 0x309E) result = false; // HIRAGANA
        }
        else if (c <= (char) 0x30FF ) // 12448 - 12543
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x30A1 && c <= (char) 0x30FE) result = false; // KATAKANA
        }
        else if (c <= (char) 0x312F ) // 12544 - 12591
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x3105 && c <= (char) 0x312C) result = false; // BOPOMOFO
        }
        else if (c <= (char) 0x318F ) // 12592 - 12687
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x3131 && c <= (char) 0x318E) result = false; // HANGUL COMPATIBILITY JAMO
        }
        else if (c <= (char) 0x319F ) // 12688 - 12703
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x319F) result = false; // KANBUN
        }
        else if (c <= (char) 0x31BF ) // 12704 - 12735
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x31B7) result = false; // BOPOMOFO EXTENDED
        }
        else if (c <= (char) 0x32FF ) // 12800 - 13055
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x3200 && c <= (char) 0x32FE) result = false; // ENCLOSED CJK LETTERS AND MONTHS
        }
        else if (c <= (char) 0x33FF ) // 13056 - 13311
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x33FE) result = false; // CJK COMPATIBILITY
        }
        else if (c <= (char) 0x4DB5 ) // 13312 - 19893
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0x4DB5) result = false; // CJK UNIFIED IDEOGRAPHS EXTENSION A
        }
        else if (c <= (char) 0x9FFF ) // 19968 - 40959
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0x4E00 && c <= (char) 0x9FA5) result = false; // CJK UNIFIED IDEOGRAPHS
        }
        else if (c <= (char) 0xA48F ) // 40960 - 42127
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xA48C) result = false; // YI SYLLABLES
        }
        else if (c <= (char) 0xA4CF ) // 42128 - 42191
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xA4C6) result = false; // YI RADICALS
        }
        else if (c <= (char) 0xD7A3 ) // 44032 - 55203
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xAC00 && c <= (char) 0xD7A3) result = false; // HANGUL SYLLABLES
        }
        else if (c <= (char) 0xDFFF ) // 55296 - 57343
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xD800 && c <= (char) 0xDFFF) result = false; // SURROGATES AREA
        }
        else if (c <= (char) 0xF8FF ) // 57344 - 63743
        {
            // PRIVATE USE AREA
            result = false;
        }
        else if (c <= (char) 0xFAFF ) // 63744 - 64255
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xFA2D) result = false; // CJK COMPATIBILITY IDEOGRAPHS
        }
        else if (c <= (char) 0xFB4F ) // 64256 - 64335
        {
            // UnblockedCharacter in Arial 8:
            if (c == (char) 0xFB00) result = false; // ALPHABETIC PRESENTATION FORMS
            else if (c >= (char) 0xFB03 && c <= (char) 0xFB1F) result = false; // ALPHABETIC PRESENTATION FORMS
            else if (c >= (char) 0xFB21 && c <= (char) 0xFB29) result = false; // ALPHABETIC PRESENTATION FORMS
        }
        else if (c <= (char) 0xFDFF ) // 64336 - 65023
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xFB55) result = false; // ARABIC PRESENTATION FORMS A
            else if (c >= (char) 0xFB5A && c <= (char) 0xFB79) result = false; // ARABIC PRESENTATION FORMS A
            else if (c >= (char) 0xFB7E && c <= (char) 0xFB89) result = false; // ARABIC PRESENTATION FORMS A
            else if (c == (char) 0xFB8C) result = false; // ARABIC PRESENTATION FORMS A
            else if (c == (char) 0xFB8D) result = false; // ARABIC PRESENTATION FORMS A
            else if (c >= (char) 0xFB96 && c <= (char) 0xFBFB) result = false; // ARABIC PRESENTATION FORMS A
            else if (c >= (char) 0xFBFE && c <= (char) 0xFC5D) result = false; // ARABIC PRESENTATION FORMS A
            else if (c >= (char) 0xFC63 && c <= (char) 0xFD3D) result = false; // ARABIC PRESENTATION FORMS A
            else if (c >= (char) 0xFD50 && c <= (char) 0xFDF1) result = false; // ARABIC PRESENTATION FORMS A
            else if (c >= (char) 0xFDF3 && c <= (char) 0xFDFB) result = false; // ARABIC PRESENTATION FORMS A
        }
        else if (c <= (char) 0xFE2F ) // 65056 - 65071
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xFE20 && c <= (char) 0xFE23) result = false; // COMBINING HALF MARKS
        }
        else if (c <= (char) 0xFE4F ) // 65072 - 65103
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xFE4F) result = false; // CJK COMPATIBILITY FORMS
        }
        else if (c <= (char) 0xFE6F ) // 65104 - 65135
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xFE6B) result = false; // SMALL FORM VARIANTS
        }
        else if (c <= (char) 0xFEFE ) // 65136 - 65278
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xFE7F) result = false; // ARABIC PRESENTATION FORMS B
        }
        else if (c <= (char) 0xFEFF ) // 65279
        {
            result = false; // SPECIALS
        }
        else if (c <= (char) 0xFFEF ) // 65280 - 65519
        {
            // UnblockedCharacter in Arial 8:
            if (c >= (char) 0xFF01 && c <= (char) 0xFFEE) result = false; // HALFWIDTH AND FULLWIDTH FORMS
        }
        else if (c <= (char) 0xFFFD ) // 65520 - 65533
        {
            // UnblockedCharacter in Arial 8:
            if (c <= (char) 0xFFFD) result = false; // SPECIALS
        }
        
        return result;
    }

    /**
     * Writes "bad usage" information and stops.
     */
    private static void usage()
    {
        System.out.println();
        System.out.println("Creates a StringReplacer repository XML file containing a replacement set.");
        System.out.println();
        System.out.println("All selected Unicode characters (see below) are included in the replacement");
        System.out.println("set. However, the category types UNASSIGNED, CONTROL and PRIVATE_USE will NOT");
        System.out.println("be written.");
        System.out.println();
        System.out.println("For each character conversion (in the complex element <ReplaceAll>) the same");
        System.out.println("character is given as both from and to character.");
        System.out.println("The characters Unicode numbers, Unicode blocks and category types are given");
        System.out.println("in comments.");
        System.out.println();
        System.out.println("This replacement set is intended to be the starting point for the final");
        System.out.println("replacement set.");
        System.out.println("Replace the to character in the element <To> for the characters that you");
        System.out.println("want to convert. Then remove the complex element <ReplaceAll> for all");
        System.out.println("non-converted characters. You can also add string conversions etc.");
        System.out.println();
        System.out.println("IMPORTANT: Edit the XML file with an XML editor that handles character encoding");
        System.out.println("properly, e.g. XML Spy! The XML file's character encoding is UTF-16.");
        System.out.println();
        System.out.println("Parameter: number (0 to " + unicodeBlocks.length + ", see list below)");
        System.out.println();
        for (int i = 0; i < unicodeBlocks.length; i++)
        {
            if (i < 10) System.out.print(" ");
            System.out.print("" + i + " " + unicodeBlocks[i][0]);
            for (int j = 37 - unicodeBlocks[i][0].length(); j > 0; j--)
            {
                System.out.print(' ');
            }
            System.out.println(" (" + unicodeBlocks[i][1] + " - " + unicodeBlocks[i][2] + ")");
        }
        System.out.println("" + unicodeBlocks.length + " " + "All characters that can be displayed in Arial 8 (plain)");
        System.exit(0);
    }
     
    /**
     * Creates StringReplacer repository XML file containing a replacement set.
     * 
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        // Read command line argument:
        int iBlock = 0;
        if (args.length != 1) usage();
        try 
        {
            iBlock = Integer.parseInt(args[0]);
        }
        catch (Exception e) 
        {
            usage();
        }
        if (iBlock < 0 || iBlock > unicodeBlocks.length) usage();
        
        String block = iBlock < unicodeBlocks.length ? unicodeBlocks[iBlock][0] : "CanDisplay"; //$NON-NLS-1$

        String filename = "StringReplacer_" + block + ".xml"; //$NON-NLS-1$
        String encoding = "UTF-16"; //$NON-NLS-1$

        try 
        {
            FileOutputStream fos = new FileOutputStream(filename);
            OutputStreamWriter out = new OutputStreamWriter(fos, encoding);
            
            out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>" + NL); //$NON-NLS-1$ //$NON-NLS-2$
            out.write("<StringReplacer>" + NL); //$NON-NLS-1$
            out.write("\t<ReplacementSet>" + NL); //$NON-NLS-1$
            out.write("\t\t<!-- Replacement set created by StringReplacerRSGen, StringReplacer replacement set generator. -->" + NL);
            if (iBlock < unicodeBlocks.length) {
                out.write("\t\t<!-- All Unicode characters in Unicode block " + block + " except characters with the category types UNASSIGNED, CONTROL and PRIVATE_USE" + " are written in this replacement set. -->" + NL); //$NON-NLS-1$
            }
            else {
                out.write("\t\t<!-- All Unicode characters that can be displayed in Arial 8 (plain) are written in this replacement set. -->" + NL); //$NON-NLS-1$
            }
            out.write("\t\t<!-- Replace the to character in the element <To> for the characters that you want to convert! -->" + NL); //$NON-NLS-1$
            out.write("\t\t<!-- Remove the complex element <ReplaceAll> for all non-converted characters! -->" + NL); //$NON-NLS-1$
            out.write("\t\t<ID>" + block + "</ID>" + NL); //$NON-NLS-1$
            out.write("\t\t<Process>" + NL); //$NON-NLS-1$
            out.write("\t\t\t<Step>" + NL); //$NON-NLS-1$
            out.write("\t\t\t\t<Name>Replace</Name>" + NL); //$NON-NLS-1$
            out.write("\t\t\t</Step>" + NL); //$NON-NLS-1$
            out.write("\t\t</Process>" + NL); //$NON-NLS-1$
            out.write("\t\t<Replacements>" + NL); //$NON-NLS-1$
       
            for (int i = 1; i <= 65535; i++)
            {
                char c = (char) i;
                
                // Block:
                Character.UnicodeBlock blk = Character.UnicodeBlock.of(c);
                String unicodeBlock = blk != null ? blk.toString() : ""; //$NON-NLS-1$
                
                // Type: 0 = undefined, 15 = control, 18 = private use:
                int type = Character.getType(c);
                if (type != 0  && type != 15 && type != 18
                    && (unicodeBlock.equals(block)
                        || (iBlock == unicodeBlocks.length && canDisplayArialPlain8(c))
                       )
                   )
                {
                    String unicode = "\\u" + HEX_DIGITS[(c & 0xf000) >> 12] + "" + HEX_DIGITS[(c & 0x0f00) >> 8] + "" + HEX_DIGITS[(c & 0x00f0) >> 4] + "" + HEX_DIGITS[c & 0x000f];
                    out.write("\t\t\t<ReplaceAll>" + NL); //$NON-NLS-1$
                    out.write("\t\t\t\t<!-- " + unicode + " " + unicodeBlock + ", " + categoryTypes[type] + " -->" + NL); //$NON-NLS-1$
                    out.write("\t\t\t\t<From>"); //$NON-NLS-1$
                    switch (c)
                    {
                        case '&':
                            out.write("&amp;"); //$NON-NLS-1$
                            break;
                        case '<':
                            out.write("&lt;"); //$NON-NLS-1$
                            break;
                        case '>':
                            out.write("&gt;"); //$NON-NLS-1$
                            break;
                        default:
                            out.write(c);
                    }
                    out.write("</From>" + NL); //$NON-NLS-1$
                    out.write("\t\t\t\t<To>"); //$NON-NLS-1$
                    switch (c)
                    {
                        case '&':
                            out.write("&amp;"); //$NON-NLS-1$
                            break;
                        case '<':
                            out.write("&lt;"); //$NON-NLS-1$
                            break;
                        case '>':
                            out.write("&gt;"); //$NON-NLS-1$
                            break;
                        default:
                            out.write(c);
                    }
                    out.write("</To>" + NL); //$NON-NLS-1$
                    out.write("\t\t\t</ReplaceAll>" + NL); //$NON-NLS-1$
                    out.flush();
                }
            }
            
            out.write("\t\t</Replacements>" + NL); //$NON-NLS-1$
            out.write("\t</ReplacementSet>" + NL); //$NON-NLS-1$
            out.write("</StringReplacer>" + NL); //$NON-NLS-1$
            
            out.close();
            fos.close();
            
            System.out.println();
            System.out.println("The file \"" + filename + "\" is created.");
            System.out.println("Character encoding is " + encoding + ".");
        }
        catch (IOException e)
        {
            System.err.println("Failed to create file " + filename);
            e.printStackTrace();
            System.exit(1);
        }
    }
}
