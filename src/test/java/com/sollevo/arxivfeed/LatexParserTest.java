package com.sollevo.arxivfeed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** LaTeX between single dollars becomes Unicode; the rest of the text stays as it is. */
public class LatexParserTest {

    private static String unicode(String text) {
        return new LatexParser(text).getUnicodeString();
    }

    @Test
    public void convertsGreekCalligraphicCapitalsAndSymbolsInsideDollars() {
        assertEquals("rate $\uD835\uDF36$ and $\uD835\uDEE4 \u00B1 \uD835\uDC3B$ on $\uD835\uDCD7$",
                unicode("rate $\\alpha$ and $\\Gamma \\pm H$ on $\\mathcal{H}$"));
    }

    @Test
    public void leavesTextOutsideDollarPairsUnchanged() {
        assertEquals("alpha H \\beta", unicode("alpha H \\beta"));
        assertEquals("costs $5 and \\alpha", unicode("costs $5 and \\alpha"));
        assertEquals("empty $$ stays", unicode("empty $$ stays"));
    }
}
