package com.huawei.ebus.sdl.parser.antlr;

import antlr.ByteBuffer;
import antlr.CharBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.InputBuffer;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamRecognitionException;

import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * SDL lexer for the token types of SdlRecognizerTokenTypes. The keywords (the quoted names of
 * SdlRecognizer._tokenNames) are literals of IDENT; white space, line comments and block comments are skipped.
 */
public class SdlLexer extends CharScanner implements SdlRecognizerTokenTypes, TokenStream {
    /**
     * Parallel to CHAR_TYPES: the character at index i scans as the token type at index i, e.g.
     * '{' at index 3 gives LCURLY; both hold 23 entries, so a character added to one must go into
     * the other at the same index.
     */
    private static final String CHARS = ".;:{,}@()<>=\"[]-*^+&%$#";

    private static final int[] CHAR_TYPES = {DOT, SEMI, COLON, LCURLY, COMMA, RCURLY, AT, LPAREN, RPAREN, LT, GT,
        EQUALS, DOUBLE_QUOTES, LEFT_SQUARE_BRACES, RIGHT_SQUARE_BRACES, HYPHEN, ASTERISK, CARET, PLUS, AMPERSAND,
        PERCENTAGE, DOLLAR, HASH};

    /**
     * Maps each keyword's text to its token type, which is that name's index in the token names;
     * filled once when the class loads.
     */
    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
    static {
        String[] names = SdlRecognizer._tokenNames;
        for (int i = 0; i < names.length; i++) {
            // Only quoted names are keywords; the quotes are stripped, so a name written as quote,
            // x, quote at index i maps x to i.
            if (names[i].startsWith("\"")) {
                KEYWORDS.put(names[i].substring(1, names[i].length() - 1), i);
            }
        }
    }

    public SdlLexer(InputStream in) {
        this(new ByteBuffer(in));
    }

    public SdlLexer(Reader in) {
        this(new CharBuffer(in));
    }

    public SdlLexer(InputBuffer ib) {
        super(ib);
    }

    public Token nextToken() throws TokenStreamException {
        try {
            while (true) {
                // Clears text gathered from skipped white space or comments, so a returned token's
                // text holds only its own characters.
                resetText();
                char c = LA(1);
                if (c == EOF_CHAR) {
                    return makeToken(Token.EOF_TYPE);
                } else if (Character.isWhitespace(c)) {
                    skip();
                } else if (c == '/' && LA(2) == '/') {
                    // The line end is left unconsumed, so the white space branch counts it on the
                    // next pass.
                    while (LA(1) != '\n' && LA(1) != '\r' && LA(1) != EOF_CHAR) {
                        consume();
                    }
                } else if (c == '/' && LA(2) == '*') {
                    // Saved before consuming, so an unterminated comment is reported where it
                    // opened rather than at the end of input.
                    int line = getLine();
                    int column = getColumn();
                    consume();
                    consume();
                    while (LA(1) != '*' || LA(2) != '/') {
                        if (LA(1) == EOF_CHAR) {
                            throw new RecognitionException("unterminated comment", getFilename(), line, column);
                        }
                        // Uses skip rather than consume so line ends inside the comment still
                        // advance the line count.
                        skip();
                    }
                    consume();
                    consume();
                } else {
                    // scan consumes the token's characters, and the text is copied onto the token
                    // because makeToken is given only the type.
                    Token token = makeToken(scan(c));
                    token.setText(getText());
                    return token;
                }
            }
        } catch (RecognitionException e) {
            // nextToken may only throw TokenStreamException, so recognition and stream errors are
            // wrapped in its subclasses.
            throw new TokenStreamRecognitionException(e);
        } catch (CharStreamException e) {
            throw new TokenStreamException(e);
        }
    }

    /** consumes one character, counting line ends (\n, \r\n, \r) */
    private void skip() throws CharStreamException {
        char c = LA(1);
        consume();
        // A \r\n pair counts once: the \r is not counted when a \n follows it, and the \n then
        // counts; a lone \r counts by itself.
        if (c == '\n' || (c == '\r' && LA(1) != '\n')) {
            newline();
        }
    }

    /** consumes one token starting with c and returns its type */
    private int scan(char c) throws RecognitionException, CharStreamException {
        // Identifiers start with a letter or underscore and may then hold letters, digits,
        // underscores and dollar signs; a word whose whole text equals a keyword takes that
        // keyword's type, matched case sensitively.
        if (Character.isLetter(c) || c == '_') {
            do {
                consume();
            } while (Character.isLetterOrDigit(LA(1)) || LA(1) == '_' || LA(1) == '$');
            Integer keyword = KEYWORDS.get(getText());
            return (keyword != null) ? keyword : IDENT;
        }
        // Only unsigned digit runs: 3.5 scans as NUMBERS, DOT, NUMBERS, and a leading '-' is a
        // separate HYPHEN.
        if (c >= '0' && c <= '9') {
            do {
                consume();
            } while (LA(1) >= '0' && LA(1) <= '9');
            return NUMBERS;
        }
        int i = CHARS.indexOf(c);
        // Any character outside CHARS fails here, including a '/' that opens no comment.
        if (i < 0) {
            throw new NoViableAltForCharException(c, this);
        }
        consume();
        return CHAR_TYPES[i];
    }
}
