/*
 * Parses a sample SDL text, prints it and parses the print again, then checks that references
 * resolve to shared type objects. A second test checks errors. Undefined types and duplicate
 * fields throw a RuntimeException whose message gives the 1-based line and column. A syntax error
 * throws antlr's RecognitionException, which carries the position.
 */
package com.huawei.ebus.sdl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.SdlOperation;
import com.huawei.ebus.sdl.SdlParameter;
import com.huawei.ebus.sdl.types.ListType;
import com.huawei.ebus.sdl.types.PojoType;

import antlr.RecognitionException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.junit.Test;

public class SdlTextParserTest {
    /**
     * The sample covers an alias (m stands for com.example.model), an enum with a trailing comma,
     * comments, and Order using m:Item before Item is defined. It also covers a type in default:
     * that the interface names without its prefix, plus annotations on fields, operations and
     * parameters.
     */
    private static final String SDL = "// shop\n"
        + "alias com.example.model m;\n"
        + "enum m:Color { RED, GREEN, }\n"
        + "/* Item comes later */\n"
        + "struct m:Order {\n"
        + "    @Size(max = 10)\n"
        + "    string id;\n"
        + "    List<m:Item> items;\n"
        + "    Map<string, List<m:Color>> tags;\n"
        + "}\n"
        + "struct m:Item { int qty; BigDecimal price; }\n"
        + "struct default:Note { @Size(max = 3) string text; }\n"
        + "interface Shop {\n"
        + "    @Deprecated\n"
        + "    m:Order put(m:Order order, Map<m:Color, m:Item> extra);\n"
        + "    void ping();\n"
        + "    void note(@Valid Note note, @Named(\"who\") string by);\n"
        + "}\n";

    @Test
    public void textRoundTrip() throws Exception {
        SdlDefinition sdl = new SdlTextParser().parse(new ByteArrayInputStream(SDL.getBytes("UTF-8")));
        String text = sdl.getSdlText();
        // Compares print with reprint rather than with SDL, because printing changes the layout.
        // Annotation arguments lose their spaces (max = 10 becomes max=10) and lines end in \r\n.
        assertEquals(text, new SdlTextParser().parse(new StringReader(text)).getSdlText());

        PojoType order = (PojoType) sdl.getType("m:Order");
        // The forward reference to m:Item has been replaced by the Item type defined later.
        assertSame(sdl.getType("m:Item"), ((ListType) order.getField("items")).getElementType());
        assertTrue(text, text.contains("    @Size(max=10)\r\n    string id;"));
        // The first parameter from the iterator is order, so parameters keep their declared order.
        SdlParameter param = sdl.getOperation("put").getParameters().iterator().next();
        assertSame(order, param.getType());
        assertEquals("@Deprecated", sdl.getOperation("put").getAnnotations().get(0).getSdlText());
        assertTrue(text, text.contains("    @Size(max=3)\r\n    string text;"));
        SdlOperation note = sdl.getOperation("note");
        // default:Note is found both by getType("Note") and through the unprefixed parameter type.
        assertSame(sdl.getType("Note"), note.getParameter("note").getType());
        // The operation's annotation list holds the annotations written on its parameters, in
        // order, with their arguments kept.
        assertEquals("[@Valid, @Named(\"who\")]", note.getAnnotations().toString());
    }

    @Test
    public void errorsNameLineAndColumn() throws Exception {
        assertFails("struct S {\n  int a;\n  Missing b;\n}\n", "Type [Missing] not defined. Line: 3 Column: 3");
        assertFails("interface I {\n  void f(int a, Nope b);\n}\n", "Type [Nope] not defined. Line: 2 Column: 17");
        assertFails("struct S {\n  int a;\n  string a;\n}\n", "Field name [a] already exists. Line: 3 Column: 10");
        try {
            new SdlTextParser().parse(new StringReader("struct S {\n  int a\n}"));
            fail();
        } catch (RecognitionException e) {
            assertEquals(3, e.getLine());
            assertEquals(1, e.getColumn());
        }
    }

    /**
     * fail throws an AssertionError, which is not a RuntimeException, so a parse that succeeds
     * still fails the test instead of being caught here.
     */
    private static void assertFails(String sdl, String message) throws Exception {
        try {
            new SdlTextParser().parse(new StringReader(sdl));
            fail(message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
