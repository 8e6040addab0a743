/*
 * Parses an SDL token stream with two-token lookahead into an SdlDefinition. sdlUnit reads alias
 * declarations first, then enum and struct definitions, then an optional interface of operations,
 * then end of input. The type rules return nothing; each leaves its parsed type in the shared
 * sdlType field, which the caller reads and resets to null before parsing the next type. Struct
 * fields may name types declared later, so such names become UnknownType placeholders that
 * resolveUnknownTypes replaces once all types are read, while unknown operation types are rejected
 * by checkUnknownType. Annotations wait in sdlAnnotations until the next struct field or operation
 * takes them, and semantic errors raise SyntaxException carrying the token position.
 */
package com.huawei.ebus.sdl.parser.antlr;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.SdlInterface;
import com.huawei.ebus.sdl.SdlOperation;
import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.types.AnnotationType;
import com.huawei.ebus.sdl.types.EnumType;
import com.huawei.ebus.sdl.types.ListType;
import com.huawei.ebus.sdl.types.MapType;
import com.huawei.ebus.sdl.types.PojoType;
import com.huawei.ebus.sdl.types.UnknownType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * SDL recognizer, builds an SdlDefinition from the parsed token stream.
 */
public class SdlRecognizer extends LLkParser implements
		SdlRecognizerTokenTypes {

	/**
	 * The definition being built; every alias mapping, type, interface and operation parsed is
	 * added here, and getSdl returns it.
	 */
	private SdlDefinition sdl = new SdlDefinition();
	/**
	 * Scratch text written by packageName() as dotted names, read by alias() and set back to null
	 * after each alias.
	 */
	private String packageName = null;
	/**
	 * Result slot of the type rules: builtinType, complexType, listType and mapType leave their
	 * type here, and nested rules overwrite it, so callers must read it right after calling
	 * sdlType().
	 */
	private SdlType sdlType = null;
	/**
	 * Annotations parsed but not yet attached; pojo() gives them to the following field,
	 * operation() to the operation, and both clear the list afterwards.
	 */
	private List<AnnotationType> sdlAnnotations = new ArrayList<AnnotationType>();
	/**
	 * Alias names declared so far, used only to reject a repeated alias; emptied at the end of
	 * sdlUnit.
	 */
	private Set<String> aliases = new HashSet<String>();

	public SdlDefinition getSdl() {
		return sdl;
	}

	/**
	 * Returns the real type for unknown type being passed
	 * 
	 * @param type
	 * @return
	 */
	private SdlType getRealType(SdlType type) {
		// should be unknown type only.
		UnknownType unknownType = (UnknownType) type;
		// The argument must be an UnknownType or the cast fails; the lookup uses its recorded
		// name, and on failure the error points at the position stored in the placeholder where
		// the name was used.
		SdlType realType = sdl.getType(unknownType.getTypeName());
		if (realType == null) {
			throw new SyntaxException("Type ["
					+ unknownType.getTypeName()
					+ "] not defined.", unknownType.getLine(),
					unknownType.getColumn());
		}
		return realType;
	}

	/**
	 * Resolves the list unknown type completely
	 * 
	 * @param type
	 */
	private void resolveListUnKnownType(SdlType type) {
		// Replaces an unknown element type in place and recurses into List or Map elements, so
		// List<List<Foo>> resolves the inner Foo; already known element types are left alone.
		ListType listType = (ListType) type;
		SdlType elementType = listType.getElementType();
		if (elementType.isUnknown()) {
			listType.setElementType(getRealType(elementType));
		} else if (elementType.isList()) {
			// need recursive resolve
			resolveListUnKnownType(elementType);
		} else if (elementType.isMap()) {
			// need recursive resolve
			resolveMapUnknownType(elementType);
		}
	}

	/**
	 * Resolves the map unknown type completely
	 * 
	 * @param type
	 */
	private void resolveMapUnknownType(SdlType type) {
		MapType mapType = (MapType) type;
		SdlType keyType = mapType.getKeyType();
		// Key and value are handled alike; e.g. Map<string, List<Foo>> leaves the key as is and
		// recurses into the list to resolve Foo.
		if (keyType.isUnknown()) {
			mapType.setKeyType(getRealType(keyType));
		} else if (keyType.isList()) {
			resolveListUnKnownType(keyType);
		} else if (keyType.isMap()) {
			resolveMapUnknownType(keyType);
		}
		SdlType valueType = mapType.getValueType();
		if (valueType.isUnknown()) {
			mapType.setValueType(getRealType(valueType));
		} else if (valueType.isList()) {
			resolveListUnKnownType(valueType);
		} else if (valueType.isMap()) {
			resolveMapUnknownType(valueType);
		}
	}

	/**
	 * Resolves the unknown field for Pojo type
	 * 
	 * @param type
	 */
	private void resolvePojoUnknownFields(SdlType type) {
		PojoType pojoType = (PojoType) type;
		// Unknown fields are collected here in field order and replaced after the loop, whereas
		// List and Map fields are patched during the loop because that only changes the nested
		// type objects, not the fields map.
		Map<String, SdlType> unknownFields = new LinkedHashMap<String, SdlType>();
		for (Map.Entry<String, SdlType> entry : pojoType.getFields().entrySet()) {
			SdlType fieldType = entry.getValue();
			// No default case: built-in and enum field types need no resolving.
			switch (fieldType.getTypeId()) {
			case UNKNOWN: {
				// cannot change inside loop
				unknownFields.put(entry.getKey(), fieldType);
			}
				break;
			case LIST:
				resolveListUnKnownType(fieldType);
				break;
			case MAP:
				resolveMapUnknownType(fieldType);
			}
		}
		for (Map.Entry<String, SdlType> entry : unknownFields.entrySet()) {
			// Re-adds each collected field under its own name with the resolved type; an undefined
			// name throws SyntaxException.
			pojoType.addField(entry.getKey(), getRealType(entry.getValue()));
		}
	}

	/**
	 * Resolves all the unknown type available in the type list
	 */
	private void resolveUnknownTypes() {
		// Only struct types are scanned; sdlUnit calls this once after every enum and struct is
		// read, which is what lets a field refer to a struct declared further down.
		for (SdlType type : sdl.getTypes()) {
			if (type.isPojo()) {
				resolvePojoUnknownFields(type);
			}
		}
	}

	/**
	 * Checks if there is a unknown type for the types parameter
	 * @param type
	 */
	private void checkUnknownType(SdlType type) {
		// Only checks, never replaces: operation types are parsed after every type exists, so any
		// placeholder left in them means the name was never defined. List elements and map keys
		// and values are checked recursively.
		if (type.isUnknown()) {
			UnknownType unknownType = (UnknownType) type;
			throw new SyntaxException("Type ["
					+ type.getTypeName()
					+ "] not defined.", unknownType.getLine(),
					unknownType.getColumn());
		} else if (type.isList()) {
			ListType listType = (ListType) type;
			checkUnknownType(listType.getElementType());
		} else if (type.isMap()) {
			MapType mapType = (MapType) type;
			checkUnknownType(mapType.getKeyType());
			checkUnknownType(mapType.getValueType());
		}
	}

	/**
	 * Syntax exception carrying the line and column of the error
	 */
	class SyntaxException extends RuntimeException {
		private static final long serialVersionUID = 39533661076771367L;

		SyntaxException(final String message, final int line, final int column) {
			// The position is appended to the text, e.g. "Type [Foo] not defined." becomes "Type
			// [Foo] not defined. Line: L Column: C".
			super(message + " Line: " + line + " Column: " + column);
		}
	}

	/**
	 * Turns the raw text gathered by annotationType into the value: trim, drop one leading '=',
	 * require and drop the closing ')' that ended the gathering, then return null unless the rest
	 * is balanced. E.g. "=f(a))" gives "f(a))", then "f(a)", which is returned; "=f(a)" gives
	 * "f(a", which is unbalanced, so null.
	 */
	private String getValue(String value) {
		value = value.trim();
		int length = value.length();
		if ((length > 0) && (value.charAt(0) == '=')) {
			value = value.substring(1, length);
		}
		length = value.length();
		// An empty string also yields null here, as it does not end with ")".
		if (false == value.endsWith(")")) {
			return null;
		}
		if (length > 0) {
			value = value.substring(0, length - 1);
		}
		if (false == isBalancedParanthesisInExpression(value)) {
			return null;
		}
		return value;
	}

	/**
	 * Same steps as getValue except a leading '=' is kept, for the key-less values read by
	 * oprAnnotationType; e.g. "a(b))" yields "a(b)".
	 */
	private String getOperationValue(String value) {
		value = value.trim();
		int length = value.length();
		if (false == value.endsWith(")")) {
			return null;
		}
		if (length > 0) {
			value = value.substring(0, length - 1);
		}
		if (false == isBalancedParanthesisInExpression(value)) {
			return null;
		}
		return value;
	}

	/**
	 * This method is used to validate annotation value is correct or not. Check
	 * imbalace paranthesis.
	 * 
	 * @param actualvalue
	 * @return
	 */
	public static boolean isBalancedParanthesisInExpression(
			final String actualvalue) {
		// Only '(' is pushed and each ')' pops one; false as soon as a ')' has no open partner, or
		// at the end if any '(' remains. E.g. "a(b)c" is true, "a)(" fails at the first ')',
		// "((a)" fails at the end.
		Stack<Character> paranthesis = new Stack<Character>();
		char c;
		Character top;

		for (int i = 0; i < actualvalue.length(); i++) {
			c = actualvalue.charAt(i);
			switch (c) {
			case '(':
				paranthesis.push(c);
				break;
			case ')':
				if (paranthesis.isEmpty())
					return false;
				top = paranthesis.peek();
				paranthesis.pop();
				if (top != '(') {
					return false;
				}
				break;
			}
		}
		if (paranthesis.isEmpty()) {
			return true;
		}
		return false;
	}

	protected SdlRecognizer(TokenBuffer tokenBuf, int k) {
		super(tokenBuf, k);
		// Token names let the ANTLR base classes show names such as IDENT instead of numeric codes
		// in error messages.
		tokenNames = _tokenNames;
	}

	public SdlRecognizer(TokenBuffer tokenBuf) {
		// The public constructors fix the lookahead depth at two tokens.
		this(tokenBuf, 2);
	}

	protected SdlRecognizer(TokenStream lexer, int k) {
		super(lexer, k);
		tokenNames = _tokenNames;
	}

	public SdlRecognizer(TokenStream lexer) {
		this(lexer, 2);
	}

	public SdlRecognizer(ParserSharedInputState state) {
		super(state, 2);
		tokenNames = _tokenNames;
	}

	public final void sdlUnit() throws RecognitionException,
			TokenStreamException {

		// Aliases must all come first; the first other token ends this section.
		while (LA(1) == LITERAL_alias) {
			alias();
		}
		// Enum and struct definitions may be mixed in any order.
		while (LA(1) == LITERAL_enum || LA(1) == LITERAL_struct) {
			types();
		}

		// Resolve all unknown types in the type list
		resolveUnknownTypes();

		// Once the types are resolved, only an interface or end of input may follow.
		switch (LA(1)) {
		case LITERAL_interface: {
			intf();
			break;
		}
		case EOF: {
			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		// The set is only needed for duplicate checks during parsing; sdl keeps the
		// package-to-alias mapping.
		aliases.clear();
		match(Token.EOF_TYPE);

	}

	/**
	 * Parses "alias a.b.c Name;": packageName() leaves the dotted text in the packageName field,
	 * then both the package and the alias name must be new, and either error is reported at the
	 * alias token.
	 */
	public final void alias() throws RecognitionException, TokenStreamException {

		Token aliasToken = null;

		match(LITERAL_alias);
		packageName();
		aliasToken = LT(1);
		match(IDENT);
		match(SEMI);

		if (sdl.getAliasName(packageName) != null) {
			throw new SyntaxException("Package name [" + packageName
					+ "] already exists.", aliasToken.getLine(), aliasToken.getColumn());

		}

		String aliasName = aliasToken.getText();
		if (aliases.contains(aliasName)) {
			throw new SyntaxException("Alias name [" + aliasName
					+ "] already exists.", aliasToken.getLine(), aliasToken.getColumn());
		} else {
			aliases.add(aliasName);
		}

		sdl.addAliasName(packageName, aliasName);

		// Cleared so the next alias cannot see this package text.
		packageName = null;

	}

	public final void types() throws RecognitionException, TokenStreamException {

		switch (LA(1)) {
		case LITERAL_enum: {
			enumeration();
			break;
		}
		case LITERAL_struct: {
			pojo();
			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}

	/**
	 * Parses "interface Name { ... }"; _tokenSet_0 decides whether the next token can begin an
	 * operation, and each operation must end with ';'.
	 */
	public final void intf() throws RecognitionException, TokenStreamException {

		Token name = null;

		match(LITERAL_interface);
		name = LT(1);
		match(IDENT);

		sdl.setInterface(new SdlInterface(name.getText()));
		match(LCURLY);
		while (_tokenSet_0.member(LA(1))) {
			operation();
			match(SEMI);
		}
		match(RCURLY);

	}

	public final void packageName() throws RecognitionException,
			TokenStreamException {

		Token firstPart = null;
		Token nextPart = null;
		firstPart = LT(1);
		match(IDENT);

		// Accumulates dotted text, e.g. IDENT DOT IDENT DOT IDENT gives "a.b.c".
		packageName = firstPart.getText();

		while (LA(1) == DOT) {
			match(DOT);
			nextPart = LT(1);
			match(IDENT);

			packageName += ".";
			packageName += nextPart.getText();

		}
	}

	/**
	 * Parses "enum [alias:]Name { A, B }"; an IDENT followed by COLON is an alias prefix and an
	 * IDENT followed by '{' is the bare name. An empty body and a trailing comma are both
	 * accepted.
	 */
	public final void enumeration() throws RecognitionException,
			TokenStreamException {

		Token aliasName = null;
		Token shortName = null;
		Token firstElement = null;
		Token element = null;

		match(LITERAL_enum);

		if (LA(1) == IDENT && LA(2) == COLON) {
			aliasName = LT(1);
			match(IDENT);
			match(COLON);
		} else if (LA(1) == IDENT && LA(2) == LCURLY) {
			// Nothing to do.
		} else {
			throw new NoViableAltException(LT(1), getFilename());
		}

		shortName = LT(1);
		match(IDENT);

		EnumType enumType = new EnumType(
				(aliasName != null) ? aliasName.getText() : null, shortName.getText());

		match(LCURLY);
		switch (LA(1)) {
		case IDENT: {

			// first element
			firstElement = LT(1);

			match(IDENT);

			String elementName = firstElement.getText();
			enumType.addEnumName(elementName);

			// subsequent elements
			while (LA(1) == COMMA && LA(2) == IDENT) {
				match(COMMA);
				element = LT(1);
				match(IDENT);

				elementName = element.getText();
				// The first element needs no check; each later one must differ from all names
				// added before it.
				if(enumType.containsEnumName(elementName)){
					throw new SyntaxException("Enum element name ["
							+ elementName + "] already exists.", element.getLine(), element.getColumn());					
				} else {
					enumType.addEnumName(elementName);
				}
			}

			// terminate with an optional comma;
			if (LA(1) == COMMA) {
				match(COMMA);
			} else if (LA(1) == RCURLY) {
				// do nothing;
			} else {
				throw new NoViableAltException(LT(1), getFilename());
			}

			break;
		}
		case RCURLY: {
			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(RCURLY);

		// The duplicate name check runs only after the whole body is parsed and is reported at the
		// short name.
		if (sdl.getType(enumType.getTypeName()) != null) {
			throw new SyntaxException("Type name [" + enumType.getTypeName()
					+ "] already exists.", shortName.getLine(), shortName.getColumn());

		}

		sdl.addType(enumType);

	}

	/**
	 * Parses "struct [alias:]Name { ... }" in which each field is optional annotations, a type, a
	 * name and ';'. Field types may be UnknownType placeholders that sdlUnit resolves later.
	 */
	public final void pojo() throws RecognitionException, TokenStreamException {

		Token aliasName = null;
		Token shortName = null;
		Token fieldToken = null;

		match(LITERAL_struct);

		if (LA(1) == IDENT && LA(2) == COLON) {
			aliasName = LT(1);
			match(IDENT);
			match(COLON);
		} else if (LA(1) == IDENT && LA(2) == LCURLY) {
			// Nothing to do.
		} else {
			throw new NoViableAltException(LT(1), getFilename());
		}

		shortName = LT(1);
		match(IDENT);

		PojoType pojoType = new PojoType((aliasName != null) ? aliasName
				.getText() : null, shortName.getText());

		match(LCURLY);
		while (_tokenSet_0.member(LA(1))) {
			// Annotations before a field collect in sdlAnnotations.
			while ((LA(1) == AT) && (LA(2) == IDENT)) {
				annotationType();
			}
			sdlType();

			fieldToken = LT(1);
			match(IDENT);
			match(SEMI);

			String fieldName = fieldToken.getText();
			// A repeated field name is rejected at the second occurrence.
			if (pojoType.getField(fieldName) != null) {
				throw new SyntaxException("Field name [" + fieldName
						+ "] already exists.", fieldToken.getLine(), fieldToken
						.getColumn());
			}

			pojoType.addField(fieldName, sdlType);
			// The pending annotations go to this field and the list is then emptied, so a field
			// without annotations receives none.
			if (sdlAnnotations.size() > 0) {
				pojoType.setAnnotation(fieldName, sdlAnnotations);
				sdlAnnotations.clear();
			}
			// Reset so the next field starts without a stale type.
			sdlType = null;
		}
		match(RCURLY);

		if (sdl.getType(pojoType.getTypeName()) != null) {
			throw new SyntaxException("Type name [" + pojoType.getTypeName()
					+ "] already exists.", shortName.getLine(), shortName.getColumn());

		}

		sdl.addType(pojoType);
	}

	public final void annotationType() throws RecognitionException,
			TokenStreamException {

		Token annotationToken = null;
		Token keyToken = null;
		Token valueToken = null;

		String annotatName = null;
		String value = null;
		String key = null;
		String rawValue = "";

		int count = 1;
		match(AT);
		annotationToken = LT(1);
		match(IDENT);
		annotatName = annotationToken.getText();
		match(LPAREN);
		keyToken = LT(1);
		match(IDENT);
		key = keyToken.getText();
		// IDENT through ML_COMMENT covers every token code except EOF and NULL_TREE_LOOKAHEAD, so
		// this accepts any real token.
		if ((LA(1) >= IDENT && LA(1) <= ML_COMMENT)
				&& (LA(2) >= IDENT && LA(2) <= ML_COMMENT)) {
			while ((LA(1) >= IDENT && LA(1) <= ML_COMMENT)
					&& (LA(2) >= IDENT && LA(2) <= ML_COMMENT)) {
				valueToken = LT(1);
				matchNot(EOF);
				String tokenText = valueToken.getText();
				rawValue = rawValue + tokenText;
				if (tokenText.equals("(")) {
					count++;
				}
				if (tokenText.equals(")")) {
					count--;
				}
				if (count == 0) {
					break;
				}
			}
			value = getValue(rawValue);
			if (null == value) {
				throw new RecognitionException(
						"Imbalance annotation value");
			}
			sdlAnnotations.add(new AnnotationType(annotatName, key, value));
		} else if (_tokenSet_1.member(LA(1)) && _tokenSet_2.member(LA(2))) {
			if (null != annotatName) {
				sdlAnnotations.add(new AnnotationType(annotatName));
			}
		} else {
			throw new NoViableAltException(LT(1), getFilename());
		}
	}

	public final void sdlType() throws RecognitionException, TokenStreamException {

		// The default case handles an annotated type: "@Name(key=" goes to annotationType, any
		// other "@Name" to oprAnnotationType, then the recursive call parses the type itself,
		// leaving the annotation pending in sdlAnnotations for the enclosing rule.
		switch (LA(1)) {
		case IDENT: {
			complexType();
			break;
		}
		case LITERAL_void:
		case LITERAL_boolean:
		case LITERAL_byte:
		case LITERAL_short:
		case LITERAL_int:
		case LITERAL_long:
		case LITERAL_float:
		case LITERAL_double:
		case LITERAL_char:
		case LITERAL_string:
		case LITERAL_date:
		case LITERAL_BigDecimal:
		case LITERAL_BigInteger:
		case LITERAL_Timestamp:
		case LITERAL_Object: {
			builtinType();
			break;
		}
		case LITERAL_List: {
			listType();
			break;
		}
		case LITERAL_Map: {
			mapType();
			break;
		}
		default:
			if ((LA(1) == AT) && (LA(2) == IDENT) && (LA(3) == LPAREN) && (LA(4) == IDENT) && (LA(5) == EQUALS)) {
				annotationType();
			} else if ((LA(1) == AT) && (LA(2) == IDENT)) {
				oprAnnotationType();
			} else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			// the annotated parameter's type follows its annotation
			sdlType();
		}
	}

	/**
	 * Parses an annotation with an optional parenthesized value, as used before operations and on
	 * parameter types. The parenthesized text is gathered as in annotationType but no key is read,
	 * so key stays null, and getOperationValue keeps any leading '='.
	 */
	public final void oprAnnotationType() throws RecognitionException,
			TokenStreamException {

		Token nameToken = null;
		Token valueToken = null;

		String annotatName = null;
		String value = null;
		String key = null;
		String rawValue = "";

		int count = 1;

		match(AT);
		nameToken = LT(1);
		match(IDENT);
		annotatName = nameToken.getText();

		// Without '(', the next token must be one that can follow a bare annotation, such as the
		// start of a type, another '@', a comma or '>', and only the name is recorded.
		switch (LA(1)) {
		case LPAREN: {
			match(LPAREN);
			if ((LA(1) >= IDENT && LA(1) <= ML_COMMENT)
					&& (LA(2) >= IDENT && LA(2) <= ML_COMMENT)) {
				while ((LA(1) >= IDENT && LA(1) <= ML_COMMENT)
						&& (LA(2) >= IDENT && LA(2) <= ML_COMMENT)) {
					valueToken = LT(1);
					matchNot(EOF);
					String tokenText = valueToken.getText();
					rawValue = rawValue + tokenText;
					if (tokenText.equals("(")) {
						count++;
					}
					if (tokenText.equals(")")) {
						count--;
					}
					if (count == 0) {
						break;
					}
				}
				value = getOperationValue(rawValue);
				if (null == value) {
					throw new RecognitionException(
							"Imbalance annotation value");
				}
				sdlAnnotations.add(new AnnotationType(annotatName, key, value));
			} else if (_tokenSet_1.member(LA(1)) && _tokenSet_2.member(LA(2))) {
				if (null != annotatName) {
					sdlAnnotations.add(new AnnotationType(annotatName));
				}
			} else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			break;
		}
		case IDENT:
		case COMMA:
		case AT:
		case LITERAL_void:
		case LITERAL_boolean:
		case LITERAL_byte:
		case LITERAL_short:
		case LITERAL_int:
		case LITERAL_long:
		case LITERAL_float:
		case LITERAL_double:
		case LITERAL_char:
		case LITERAL_string:
		case LITERAL_date:
		case LITERAL_BigDecimal:
		case LITERAL_BigInteger:
		case LITERAL_Timestamp:
		case LITERAL_Object:
		case LITERAL_List:
		case GT:
		case LITERAL_Map: {
			if (null != annotatName) {
				sdlAnnotations.add(new AnnotationType(annotatName));
			}
			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}

	/**
	 * Parses "[annotations] ReturnType name(Type a, Type b)" into an SdlOperation and adds it to
	 * sdl.
	 */
	public final void operation() throws RecognitionException,
			TokenStreamException {

		Token operName = null;
		Token firstArgName = null;
		Token argName = null;

		while ((LA(1) == AT) && (LA(2) == IDENT)) {
			oprAnnotationType();
		}

		sdlType();

		// All types are defined by now, so a placeholder here means the name does not exist.
		checkUnknownType(sdlType);


		operName = LT(1);
		match(IDENT);

		SdlOperation oper = new SdlOperation(operName.getText());
		oper.setReturnType(sdlType);
		// Cleared so parameter parsing starts from an empty slot.
		sdlType = null;
		match(LPAREN);

		switch (LA(1)) {
		case IDENT:
		case AT:
		case LITERAL_void:
		case LITERAL_boolean:
		case LITERAL_byte:
		case LITERAL_short:
		case LITERAL_int:
		case LITERAL_long:
		case LITERAL_float:
		case LITERAL_double:
		case LITERAL_char:
		case LITERAL_string:
		case LITERAL_date:
		case LITERAL_BigDecimal:
		case LITERAL_BigInteger:
		case LITERAL_Timestamp:
		case LITERAL_Object:
		case LITERAL_List:
		case LITERAL_Map: {
			// The first parameter cannot collide with another, so only later ones get the
			// duplicate check.
			sdlType();

			firstArgName = LT(1);
			match(IDENT);

			checkUnknownType(sdlType);

			oper.addParameter(sdlType, firstArgName.getText());
			sdlType = null;
			while (LA(1) == COMMA) {
				match(COMMA);
				sdlType();

				argName = LT(1);
				match(IDENT);

				checkUnknownType(sdlType);
				String argText = argName.getText();
				if (oper.getParameter(argText) != null) {
					throw new SyntaxException("Parameter name [" + argText
							+ "] already exists.", argName.getLine(), argName
							.getColumn());
				}
				oper.addParameter(sdlType, argText);
				sdlType = null;
			}
			break;
		}
		case RPAREN: {
			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
		match(RPAREN);

		if (sdl.getOperation(oper.getName()) != null) {
			throw new SyntaxException("Operation name [" + oper.getName()
					+ "] already exists.", operName.getLine(), operName.getColumn());

		}
		// The operation receives every pending annotation: those before the return type and any
		// found on parameter types through sdlType's default case.
		if (sdlAnnotations.size() > 0) {
			oper.setAnnotation(sdlAnnotations);
			sdlAnnotations.clear();
		}

		sdl.addOperation(oper);
	}

	/**
	 * Maps each built-in keyword to its SdlType constant and stores it in sdlType.
	 */
	public final void builtinType() throws RecognitionException,
			TokenStreamException {

		switch (LA(1)) {
		case LITERAL_void: {
			match(LITERAL_void);

			sdlType = SdlType.VOID;

			break;
		}
		case LITERAL_boolean: {
			match(LITERAL_boolean);

			sdlType = SdlType.BOOL;

			break;
		}
		case LITERAL_byte: {
			match(LITERAL_byte);

			sdlType = SdlType.BYTE;

			break;
		}
		case LITERAL_short: {
			match(LITERAL_short);

			sdlType = SdlType.SHORT;

			break;
		}
		case LITERAL_int: {
			match(LITERAL_int);

			sdlType = SdlType.INT;

			break;
		}
		case LITERAL_long: {
			match(LITERAL_long);

			sdlType = SdlType.LONG;

			break;
		}
		case LITERAL_float: {
			match(LITERAL_float);

			sdlType = SdlType.FLOAT;

			break;
		}
		case LITERAL_double: {
			match(LITERAL_double);

			sdlType = SdlType.DOUBLE;

			break;
		}
		case LITERAL_char: {
			match(LITERAL_char);

			sdlType = SdlType.CHAR;

			break;
		}
		case LITERAL_string: {
			match(LITERAL_string);

			sdlType = SdlType.STRING;

			break;
		}
		case LITERAL_date: {
			match(LITERAL_date);

			sdlType = SdlType.DATE;

			break;
		}
		case LITERAL_BigDecimal: {
			match(LITERAL_BigDecimal);

			sdlType = SdlType.BIGDECIMAL;

			break;
		}
		case LITERAL_BigInteger: {
			match(LITERAL_BigInteger);

			sdlType = SdlType.BIGINTEGER;

			break;
		}
		case LITERAL_Timestamp: {
			match(LITERAL_Timestamp);

			sdlType = SdlType.TIMESTAMP;

			break;
		}
		case LITERAL_Object: {
			match(LITERAL_Object);

			sdlType = SdlType.OBJECT;

			break;
		}
		default: {
			throw new NoViableAltException(LT(1), getFilename());
		}
		}
	}

	public final void complexType() throws RecognitionException,
			TokenStreamException {

		Token aliasName = null;
		Token shortName = null;

		// A qualified name "alias:Name" is recognized by COLON after the first IDENT; a bare name
		// must be followed by IDENT, ',' or '>', as in a field, parameter or generic argument.
		if (LA(1) == IDENT && LA(2) == COLON) {
			aliasName = LT(1);
			match(IDENT);
			match(COLON);
		} else if (LA(1) == IDENT
				&& (LA(2) == IDENT || LA(2) == COMMA || LA(2) == GT)) {
			// Nothing to do.
		} else {
			throw new NoViableAltException(LT(1), getFilename());
		}

		shortName = LT(1);
		match(IDENT);

		String typeName = null;
		if (aliasName != null) {
			typeName = aliasName.getText() + ":" + shortName.getText();
		} else {
			typeName = shortName.getText();
		}

		// A type defined earlier in the source is used directly; otherwise a placeholder keeps the
		// name and position for later resolution or error.
		sdlType = sdl.getType(typeName);
		if (sdlType == null) {
			sdlType = new UnknownType(typeName, shortName.getLine(), shortName
					.getColumn());
		}
	}

	public final void listType() throws RecognitionException,
			TokenStreamException {

		match(LITERAL_List);
		match(LT);

		// The nested call leaves the element type in sdlType, which is then wrapped, e.g.
		// List<Map<string,int>>.
		sdlType();

		match(GT);

		sdlType = new ListType(sdlType);
	}

	public final void mapType() throws RecognitionException,
			TokenStreamException {

		SdlType keyType = null;
		SdlType valueType = null;

		match(LITERAL_Map);
		match(LT);
		sdlType();

		// The key type is saved before the second call overwrites the shared slot with the value
		// type.
		keyType = sdlType;
		sdlType = null;
		match(COMMA);
		sdlType();

		valueType = sdlType;
		sdlType = null;
		match(GT);

		sdlType = new MapType(keyType, valueType);
	}

	/**
	 * Indexed by token type code: entry 4 is "IDENT", matching IDENT = 4, and codes 0 and 2 have
	 * placeholder names.
	 */
	public static final String[] _tokenNames = { "<0>", "EOF", "<2>",
			"NULL_TREE_LOOKAHEAD", "IDENT", "DOT", "\"alias\"", "SEMI",
			"\"enum\"", "COLON", "LCURLY", "COMMA", "RCURLY", "\"struct\"",
			"AT", "LPAREN", "\"interface\"", "RPAREN", "\"void\"",
			"\"boolean\"", "\"byte\"", "\"short\"", "\"int\"", "\"long\"",
			"\"float\"", "\"double\"", "\"char\"", "\"string\"", "\"date\"",
			"\"BigDecimal\"", "\"BigInteger\"", "\"Timestamp\"",
			"\"Object\"", "\"List\"", "LT", "GT", "\"Map\"", "EQUALS",
			"DOUBLE_QUOTES", "LEFT_SQUARE_BRACES", "RIGHT_SQUARE_BRACES",
			"HYPHEN", "NUMBERS", "ASTERISK", "CARET", "PLUS", "AMPERSAND",
			"PERCENTAGE", "DOLLAR", "HASH", "WS", "SL_COMMENT", "ML_COMMENT" };

	private static final long[] mk_tokenSet_0() {
		long[] data = { 85899100176L, 0L };
		return data;
	}

	/**
	 * Bit sets over token codes tested with member(LA(n)): _tokenSet_0 for whether a token can
	 * start a field or operation, _tokenSet_1 and _tokenSet_2 for the two tokens after a name-only
	 * annotation.
	 */
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());

	private static final long[] mk_tokenSet_1() {
		long[] data = { 120258840592L, 0L };
		return data;
	}

	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());

	private static final long[] mk_tokenSet_2() {
		long[] data = { 137438874256L, 0L };
		return data;
	}

	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());

}
