/*
 * Numeric token type codes used by SdlRecognizer, which implements this interface to name them
 * unqualified; each code is the index of that token's display name in SdlRecognizer._tokenNames.
 */
package com.huawei.ebus.sdl.parser.antlr;

/**
 * SDL Recognizer token types
 */
public interface SdlRecognizerTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	/**
	 * IDENT through ML_COMMENT form one contiguous range, which the annotation rules test with >=
	 * and <= to accept any real token.
	 */
	int IDENT = 4;
	int DOT = 5;
	int LITERAL_alias = 6;
	int SEMI = 7;
	int LITERAL_enum = 8;
	int COLON = 9;
	int LCURLY = 10;
	int COMMA = 11;
	int RCURLY = 12;
	int LITERAL_struct = 13;
	int AT = 14;
	int LPAREN = 15;
	int LITERAL_interface = 16;
	int RPAREN = 17;
	int LITERAL_void = 18;
	int LITERAL_boolean = 19;
	int LITERAL_byte = 20;
	int LITERAL_short = 21;
	int LITERAL_int = 22;
	int LITERAL_long = 23;
	int LITERAL_float = 24;
	int LITERAL_double = 25;
	int LITERAL_char = 26;
	int LITERAL_string = 27;
	int LITERAL_date = 28;
	int LITERAL_BigDecimal = 29;
	int LITERAL_BigInteger = 30;
	int LITERAL_Timestamp = 31;
	int LITERAL_Object = 32;
	int LITERAL_List = 33;
	int LT = 34;
	int GT = 35;
	int LITERAL_Map = 36;
	int EQUALS = 37;
	int DOUBLE_QUOTES = 38;
	int LEFT_SQUARE_BRACES = 39;
	int RIGHT_SQUARE_BRACES = 40;
	int HYPHEN = 41;
	int NUMBERS = 42;
	int ASTERISK = 43;
	int CARET = 44;
	int PLUS = 45;
	int AMPERSAND = 46;
	int PERCENTAGE = 47;
	int DOLLAR = 48;
	int HASH = 49;
	int WS = 50;
	int SL_COMMENT = 51;
	int ML_COMMENT = 52;
}
