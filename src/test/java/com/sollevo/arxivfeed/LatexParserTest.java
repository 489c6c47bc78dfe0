/*
 * Checks LatexParser.getUnicodeString on short texts. Only the text between a pair of single
 * dollar signs is converted, and the dollar signs stay in the output. Anything outside such a
 * pair, including a lone dollar or an empty $$, comes back unchanged. The last test checks each
 * Greek command by the Unicode character name of its result.
 */
package com.sollevo.arxivfeed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

/** LaTeX between single dollars becomes Unicode; the rest of the text stays as it is. */
public class LatexParserTest {

    private static String unicode(String text) {
        return new LatexParser(text).getUnicodeString();
    }

    @Test
    public void convertsGreekCalligraphicCapitalsAndSymbolsInsideDollars() {
        // Covers a lowercase Greek command, a capital one, the command \pm, a plain letter and
        // \mathcal{H}, each inside its own dollar pair.
        assertEquals("rate $\uD835\uDF36$ and $\uD835\uDEE4 \u00B1 \uD835\uDC3B$ on $\uD835\uDCD7$",
                unicode("rate $\\alpha$ and $\\Gamma \\pm H$ on $\\mathcal{H}$"));
    }

    @Test
    public void leavesTextOutsideDollarPairsUnchanged() {
        assertEquals("alpha H \\beta", unicode("alpha H \\beta"));
        // A single dollar sign opens no pair, so \alpha after it stays as typed.
        assertEquals("costs $5 and \\alpha", unicode("costs $5 and \\alpha"));
        assertEquals("empty $$ stays", unicode("empty $$ stays"));
    }

    @Test
    public void eachGreekCommandGivesItsOwnLetter() {
        String[] names = {"alpha", "beta", "gamma", "delta", "epsilon", "zeta", "eta", "theta",
                "iota", "kappa", "lambda", "mu", "nu", "xi", "pi", "rho", "sigma", "tau", "upsilon",
                "phi", "chi", "psi", "omega"};
        // Loops over 23 names: each lowercase command must give a bold italic small letter, and
        // each capitalised one an italic capital.
        for (String small : names) {
            // Unicode spells lambda LAMDA.
            String letter = small.equals("lambda") ? "LAMDA" : small.toUpperCase(Locale.ROOT);
            String capital = Character.toUpperCase(small.charAt(0)) + small.substring(1);
            assertEquals(small, "MATHEMATICAL BOLD ITALIC SMALL " + letter,
                    Character.getName(unicode("$\\" + small + "$").codePointAt(1)));
            assertEquals(capital, "MATHEMATICAL ITALIC CAPITAL " + letter,
                    Character.getName(unicode("$\\" + capital + "$").codePointAt(1)));
        }
    }
}
