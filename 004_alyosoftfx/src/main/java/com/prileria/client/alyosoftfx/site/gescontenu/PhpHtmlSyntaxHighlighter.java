/*
 * Turns PHP/HTML source text into RichTextFX style spans by scanning it with one combined regex
 * whose named alternatives are tried in order. Each match becomes a span carrying the single CSS
 * class picked by styleClassPourMatch, and the text between matches becomes unstyled spans.
 * Comments and strings come first in the alternation, so a keyword or variable inside them is
 * consumed and coloured as part of the comment or string. The class holds no state beyond the
 * shared compiled pattern.
 */
package com.prileria.client.alyosoftfx.site.gescontenu;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyleSpansBuilder;

/**
 * Coloration syntaxique pour le code source PHP/HTML.
 * Patterns PHP : keywords, variables, strings, commentaires, PHP tags.
 * Patterns HTML : balises et attributs.
 * Classes CSS appliquées :
 *  - ges-code-keyword
 *  - ges-code-variable
 *  - ges-code-string
 *  - ges-code-comment
 *  - ges-code-phptag
 *  - ges-code-html-tag
 *  - ges-code-html-attr
 */
public final class PhpHtmlSyntaxHighlighter {

    private PhpHtmlSyntaxHighlighter() { }

    /**
     * Shared empty style used for every gap between matches and as the fallback when no group is
     * identified.
     */
    private final static Collection<String> AUCUN_STYLE = Collections.emptyList();

    // ── PHP ────────────────────────────────────────────────────────────────
    private final static String PHPTAG_PATTERN   = "<\\?php|<\\?=|\\?>";
    private final static String KEYWORD_PATTERN  =
            "\\b(?:abstract|and|array|as|break|case|catch|class|clone|const|continue"
            + "|declare|default|do|echo|else|elseif|empty|enum|extends|final|finally"
            + "|fn|for|foreach|function|global|if|implements|include|include_once"
            + "|instanceof|interface|isset|match|namespace|new|or|print|private"
            + "|protected|public|readonly|require|require_once|return|static|switch"
            + "|throw|trait|try|unset|use|var|while|xor|yield|true|false|null)\\b";
    private final static String VARIABLE_PATTERN = "\\$[A-Za-z_][A-Za-z0-9_]*";

    // ── Commun ─────────────────────────────────────────────────────────────
    private final static String STRING_PATTERN  = "'[^'\\r\\n]*'" + "|" + "\"[^\"\\r\\n]*\"";
    private final static String COMMENT_PATTERN = "//[^\\r\\n]*" + "|" + "#[^\\r\\n]*" + "|" + "/\\*.*?\\*/";

    // ── HTML ───────────────────────────────────────────────────────────────
    private final static String HTML_TAG_PATTERN  = "</?[A-Za-z][A-Za-z0-9]*";
    /**
     * The lookahead requires "=" right after the name without consuming it. In href="x" only href
     * gets the attribute class; "x" is then matched separately as a string.
     */
    private final static String HTML_ATTR_PATTERN = "\\b[A-Za-z_:][A-Za-z0-9_:.-]*(?==)";

    /**
     * Alternation order decides the class when several patterns could start at the same position.
     * HTMLATTR precedes HTMLTAG, and CASE_INSENSITIVE makes IF or NULL count as keywords too.
     */
    private final static Pattern PATTERN = Pattern.compile(
            "(?<COMMENT>"  + COMMENT_PATTERN + ")"
            + "|(?<STRING>"  + STRING_PATTERN  + ")"
            + "|(?<PHPTAG>"  + PHPTAG_PATTERN  + ")"
            + "|(?<KEYWORD>" + KEYWORD_PATTERN + ")"
            + "|(?<VARIABLE>" + VARIABLE_PATTERN + ")"
            + "|(?<HTMLATTR>" + HTML_ATTR_PATTERN + ")"
            + "|(?<HTMLTAG>"  + HTML_TAG_PATTERN  + ")",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Calcule les style spans pour un texte donné.
     *
     * @param text code source à analyser
     * @return StyleSpans avec les classes CSS appliquées
     */
    public static StyleSpans<Collection<String>> computeHighlighting(String text) {
        StyleSpansBuilder<Collection<String>> spansBuilder = new StyleSpansBuilder<>();
        // Null or empty text yields a single zero-length unstyled span, so create() still has one
        // span to build from.
        if (text == null || text.isEmpty()) {
            spansBuilder.add(AUCUN_STYLE, 0);
            return spansBuilder.create();
        }

        Matcher matcher = PATTERN.matcher(text);
        int lastEnd = 0;

        while (matcher.find()) {
            String styleClass = styleClassPourMatch(matcher);
            // Unstyled span for the gap since the previous match, zero-length when matches touch.
            // For "$a = 1;" the variable matches 0..2, giving a gap of 0, a styled span of 2, then
            // a trailing gap of 5.
            spansBuilder.add(AUCUN_STYLE, matcher.start() - lastEnd);
            spansBuilder.add(styleClass != null
                    ? Collections.singleton(styleClass)
                    : AUCUN_STYLE,
                    matcher.end() - matcher.start());
            lastEnd = matcher.end();
        }

        // Covers the text after the last match, or the whole text when nothing matched, so the
        // span lengths add up to text.length().
        spansBuilder.add(AUCUN_STYLE, text.length() - lastEnd);
        return spansBuilder.create();
    }

    /**
     * Retourne la classe CSS selon le groupe capturé.
     */
    private static String styleClassPourMatch(Matcher m) {
        // Only the alternative that matched has a non-null group, so these tests identify it. A
        // null return makes the caller fall back to AUCUN_STYLE.
        if (m.group("COMMENT")  != null) return "ges-code-comment";
        if (m.group("STRING")   != null) return "ges-code-string";
        if (m.group("PHPTAG")   != null) return "ges-code-phptag";
        if (m.group("KEYWORD")  != null) return "ges-code-keyword";
        if (m.group("VARIABLE") != null) return "ges-code-variable";
        if (m.group("HTMLATTR") != null) return "ges-code-html-attr";
        if (m.group("HTMLTAG")  != null) return "ges-code-html-tag";
        return null;
    }
}
