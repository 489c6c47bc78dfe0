/*
 * Rewrites the math inside $...$ spans of a text into replacement characters and copies the text
 * outside the spans unchanged. Each span body runs through a fixed chain of literal regex
 * substitutions: small Greek commands, capital Greek commands, \mathcal{X}, three symbol commands,
 * and then every capital Latin letter. The constructor only stores the text. Each call to
 * getUnicodeString reruns the whole conversion from the untouched original and caches the result
 * in unicodeString.
 */
package com.sollevo.arxivfeed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LatexParser {

    /**
     * Never modified after construction, which is why repeated conversions give the same result.
     */
    private String originalText;
    private String unicodeString;

    public LatexParser(String originalText) {
        this.originalText = originalText;
        this.unicodeString = this.originalText;
    }

    /**
     * A null text passes the constructor but makes Pattern.matcher throw NullPointerException
     * here.
     */
    public String getUnicodeString() {
        parseLatex();
        return this.unicodeString;
    }

    private void parseLatex() {
        // Split text using $$ markup enclosing maths. Carry out any conversions within this
        String regex = "\\$([^\\$]+)\\$";
        // The pattern is one $, then one or more non-$ characters, then $, so spans can neither
        // nest nor be empty. In "$$x$$" the first $ cannot start a match, so "$x$" at index 1
        // matches and the outer dollars are copied through.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(this.originalText);
        StringBuffer sb = new StringBuffer();
        // appendReplacement copies the text between the previous match and this one, then the
        // replacement, so the buffer is built left to right in a single pass.
        while (matcher.find()) {
            // This is the core of the conversion. Once the thing is in between $...$
            // we get rid pf backslashes \ and other captions
            System.out.println(matcher.group(1));
            // The calls run innermost first. Capital Latin letters must come last, because
            // \mathcal{A} and \Alpha both contain capitals and would no longer match once A had
            // been replaced. The $ delimiters are put back around the converted body.
            // quoteReplacement is needed because appendReplacement would otherwise read those $
            // signs as group references and throw. Example: "$\mathcal{L}(X)$" becomes "$", the
            // character for \mathcal{L}, "(", the character for X, then ")$".
            matcher.appendReplacement(sb, Matcher.quoteReplacement("$" + mapCapitalLetters(mathSymbols(mapCalligraphicLetters(mapCapitalGreekLetters(mapSmallGreekLetters(matcher.group(1)))))) + "$"));
        }
        // Copies whatever follows the last span; with no spans the result equals the original
        // text.
        matcher.appendTail(sb);
        this.unicodeString = sb.toString();
    }

    /**
     * Patterns are case-sensitive and need the backslash, so \Alpha is left for the next step and
     * \beta is never hit by the \eta rule. Each replacement is a two-char surrogate pair, one code
     * point outside the Basic Multilingual Plane, so "\alpha" shrinks from 6 chars to 2.
     */
    private String mapSmallGreekLetters(String input) {
            input = input.replaceAll("\\\\alpha","\uD835\uDF36");
            input = input.replaceAll("\\\\beta","\uD835\uDF37");
            input = input.replaceAll("\\\\gamma","\uD835\uDF38");
            input = input.replaceAll("\\\\delta","\uD835\uDF39");
            input = input.replaceAll("\\\\epsilon","\uD835\uDF3A");
            input = input.replaceAll("\\\\zeta","\uD835\uDF3B");
            input = input.replaceAll("\\\\eta","\uD835\uDF3C");
            input = input.replaceAll("\\\\theta","\uD835\uDF3D");
            input = input.replaceAll("\\\\iota","\uD835\uDF3E");
            input = input.replaceAll("\\\\kappa","\uD835\uDF3F");
            input = input.replaceAll("\\\\lambda","\uD835\uDF40");
            input = input.replaceAll("\\\\mu","\uD835\uDF41");
            input = input.replaceAll("\\\\nu","\uD835\uDF42");
            input = input.replaceAll("\\\\xi","\uD835\uDF43");
            input = input.replaceAll("\\\\pi","\uD835\uDF45");
            input = input.replaceAll("\\\\rho","\uD835\uDF46");
            input = input.replaceAll("\\\\sigma","\uD835\uDF48");
            input = input.replaceAll("\\\\tau","\uD835\uDF49");
            input = input.replaceAll("\\\\upsilon","\uD835\uDF4A");
            input = input.replaceAll("\\\\phi","\uD835\uDF4B");
            input = input.replaceAll("\\\\chi","\uD835\uDF4C");
            input = input.replaceAll("\\\\psi","\uD835\uDF4D");
            input = input.replaceAll("\\\\omega","\uD835\uDF4E");
            return input;
    }

    /**
     * Runs after the small-letter map and before mapCapitalLetters, which would otherwise replace
     * the leading capital of each command name before these patterns could match it.
     */
    private String mapCapitalGreekLetters(String input) {
        input = input.replaceAll("\\\\Alpha","\uD835\uDEE2");
        input = input.replaceAll("\\\\Beta","\uD835\uDEE3");
        input = input.replaceAll("\\\\Gamma","\uD835\uDEE4");
        input = input.replaceAll("\\\\Delta","\uD835\uDEE5");
        input = input.replaceAll("\\\\Epsilon","\uD835\uDEE6");
        input = input.replaceAll("\\\\Zeta","\uD835\uDEE7");
        input = input.replaceAll("\\\\Eta","\uD835\uDEE8");
        input = input.replaceAll("\\\\Theta","\uD835\uDEE9");
        input = input.replaceAll("\\\\Iota","\uD835\uDEEA");
        input = input.replaceAll("\\\\Kappa","\uD835\uDEEB");
        input = input.replaceAll("\\\\Lambda","\uD835\uDEEC");
        input = input.replaceAll("\\\\Mu","\uD835\uDEED");
        input = input.replaceAll("\\\\Nu","\uD835\uDEEE");
        input = input.replaceAll("\\\\Xi","\uD835\uDEEF");
        input = input.replaceAll("\\\\Pi","\uD835\uDEF1");
        input = input.replaceAll("\\\\Rho","\uD835\uDEF2");
        input = input.replaceAll("\\\\Sigma","\uD835\uDEF4");
        input = input.replaceAll("\\\\Tau","\uD835\uDEF5");
        input = input.replaceAll("\\\\Upsilon","\uD835\uDEF6");
        input = input.replaceAll("\\\\Phi","\uD835\uDEF7");
        input = input.replaceAll("\\\\Chi","\uD835\uDEF8");
        input = input.replaceAll("\\\\Psi","\uD835\uDEF9");
        input = input.replaceAll("\\\\Omega","\uD835\uDEFA");
        return input;
    }

    /**
     * Replaces every lowercase a to z in the input, including the letters of any command names
     * still present, so running it before the command-based maps would stop those from matching.
     */
    private String mapSmallLetters(String input) {
        input = input.replaceAll("a","\uD835\uDC4E");
        input = input.replaceAll("b","\uD835\uDC4F");
        input = input.replaceAll("c","\uD835\uDC50");
        input = input.replaceAll("d","\uD835\uDC51");
        input = input.replaceAll("e","\uD835\uDC52");
        input = input.replaceAll("f","\uD835\uDC53");
        input = input.replaceAll("g","\uD835\uDC54");
        input = input.replaceAll("h","\uD835\uDC55");
        input = input.replaceAll("i","\uD835\uDC56");
        input = input.replaceAll("j","\uD835\uDC57");
        input = input.replaceAll("k","\uD835\uDC58");
        input = input.replaceAll("l","\uD835\uDC59");
        input = input.replaceAll("m","\uD835\uDC5A");
        input = input.replaceAll("n","\uD835\uDC5B");
        input = input.replaceAll("o","\uD835\uDC5C");
        input = input.replaceAll("p","\uD835\uDC5D");
        input = input.replaceAll("q","\uD835\uDC5E");
        input = input.replaceAll("r","\uD835\uDC5F");
        input = input.replaceAll("s","\uD835\uDC60");
        input = input.replaceAll("t","\uD835\uDC61");
        input = input.replaceAll("u","\uD835\uDC62");
        input = input.replaceAll("v","\uD835\uDC63");
        input = input.replaceAll("w","\uD835\uDC64");
        input = input.replaceAll("x","\uD835\uDC65");
        input = input.replaceAll("y","\uD835\uDC66");
        input = input.replaceAll("z","\uD835\uDC67");
        return input;
    }

    /**
     * Replaces every A to Z in the span, including capitals left in unrecognised commands or in
     * \mathcal arguments the earlier step did not match; lowercase letters, digits and punctuation
     * pass through.
     */
    private String mapCapitalLetters(String input) {
        input = input.replaceAll("A","\uD835\uDC34");
        input = input.replaceAll("B","\uD835\uDC35");
        input = input.replaceAll("C","\uD835\uDC36");
        input = input.replaceAll("D","\uD835\uDC37");
        input = input.replaceAll("E","\uD835\uDC38");
        input = input.replaceAll("F","\uD835\uDC39");
        input = input.replaceAll("G","\uD835\uDC3A");
        input = input.replaceAll("H","\uD835\uDC3B");
        input = input.replaceAll("I","\uD835\uDC3C");
        input = input.replaceAll("J","\uD835\uDC3D");
        input = input.replaceAll("K","\uD835\uDC3E");
        input = input.replaceAll("L","\uD835\uDC3F");
        input = input.replaceAll("M","\uD835\uDC40");
        input = input.replaceAll("N","\uD835\uDC41");
        input = input.replaceAll("O","\uD835\uDC42");
        input = input.replaceAll("P","\uD835\uDC43");
        input = input.replaceAll("Q","\uD835\uDC44");
        input = input.replaceAll("R","\uD835\uDC45");
        input = input.replaceAll("S","\uD835\uDC46");
        input = input.replaceAll("T","\uD835\uDC47");
        input = input.replaceAll("U","\uD835\uDC48");
        input = input.replaceAll("V","\uD835\uDC49");
        input = input.replaceAll("W","\uD835\uDC4A");
        input = input.replaceAll("X","\uD835\uDC4B");
        input = input.replaceAll("Y","\uD835\uDC4C");
        input = input.replaceAll("Z","\uD835\uDC4D");
        return input;
    }


    /**
     * Only a single capital letter inside the braces matches; \mathcal{ab} or \mathcal{AB} falls
     * through to the later steps. The braces are escaped because { and } are regex quantifier
     * syntax.
     */
    private String mapCalligraphicLetters(String input) {
        input = input.replaceAll("\\\\mathcal\\{A\\}","\uD835\uDCD0");
        input = input.replaceAll("\\\\mathcal\\{B\\}","\uD835\uDCD1");
        input = input.replaceAll("\\\\mathcal\\{C\\}","\uD835\uDCD2");
        input = input.replaceAll("\\\\mathcal\\{D\\}","\uD835\uDCD3");
        input = input.replaceAll("\\\\mathcal\\{E\\}","\uD835\uDCD4");
        input = input.replaceAll("\\\\mathcal\\{F\\}","\uD835\uDCD5");
        input = input.replaceAll("\\\\mathcal\\{G\\}","\uD835\uDCD6");
        input = input.replaceAll("\\\\mathcal\\{H\\}","\uD835\uDCD7");
        input = input.replaceAll("\\\\mathcal\\{I\\}","\uD835\uDCD8");
        input = input.replaceAll("\\\\mathcal\\{J\\}","\uD835\uDCD9");
        input = input.replaceAll("\\\\mathcal\\{K\\}","\uD835\uDCDA");
        input = input.replaceAll("\\\\mathcal\\{L\\}","\uD835\uDCDB");
        input = input.replaceAll("\\\\mathcal\\{M\\}","\uD835\uDCDC");
        input = input.replaceAll("\\\\mathcal\\{N\\}","\uD835\uDCDD");
        input = input.replaceAll("\\\\mathcal\\{O\\}","\uD835\uDCDE");
        input = input.replaceAll("\\\\mathcal\\{P\\}","\uD835\uDCDF");
        input = input.replaceAll("\\\\mathcal\\{Q\\}","\uD835\uDCE0");
        input = input.replaceAll("\\\\mathcal\\{R\\}","\uD835\uDCE1");
        input = input.replaceAll("\\\\mathcal\\{S\\}","\uD835\uDCE2");
        input = input.replaceAll("\\\\mathcal\\{T\\}","\uD835\uDCE3");
        input = input.replaceAll("\\\\mathcal\\{U\\}","\uD835\uDCE4");
        input = input.replaceAll("\\\\mathcal\\{V\\}","\uD835\uDCE5");
        input = input.replaceAll("\\\\mathcal\\{W\\}","\uD835\uDCE6");
        input = input.replaceAll("\\\\mathcal\\{X\\}","\uD835\uDCE7");
        input = input.replaceAll("\\\\mathcal\\{Y\\}","\uD835\uDCE8");
        input = input.replaceAll("\\\\mathcal\\{Z\\}","\uD835\uDCE9");
        return input;
    }

    /**
     * Only these three commands are recognised; other commands in the span stay as typed, apart
     * from their capital letters.
     */
    private String mathSymbols(String input) {
        input = input.replaceAll("\\\\pm","\u00B1");
        input = input.replaceAll("\\\\ge","\u2265");
        input = input.replaceAll("\\\\ell", "\uD835\uDCC1");
        return input;
    };
}
