/*
 * Checks that SdlParserImpl can describe a Java interface as SDL text and that SdlTextParser reads
 * that text back into a definition whose printed text is the same. It also checks that operations,
 * enum constants and struct fields are linked to one shared type object per name. It then swaps
 * the class parser that SdlClassParserFactory hands out and puts the default back.
 */
package com.huawei.ebus.sdl.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.huawei.csc.usf.mutil.protocol.impl.SdlParserImpl;
import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.types.EnumType;
import com.huawei.ebus.sdl.types.ListType;
import com.huawei.ebus.sdl.types.PojoType;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SdlClassParserTest {
    /**
     * Color, Item and Shop are the fixture that gets described. Item's parts field lists Item
     * itself, so the description must handle a type that refers to itself.
     */
    public enum Color { RED, GREEN }

    public static class Item {
        public int qty;
        public Color color;
        public List<Item> parts;
    }

    public interface Shop {
        Item put(Item item, Color color);

        List<Item> find(Map<String, Color> filter);

        Map<String, Item> index(List<Color> colors);
    }

    /**
     * Adds nothing to SdlClassParser; its class only shows, through getClass, which parser the
     * factory returned.
     */
    public static class OtherParser extends SdlClassParser {
    }

    @Test
    public void interfaceToSdlAndBack() throws Exception {
        String text = new SdlParserImpl().parse(Shop.class);
        SdlDefinition sdl = new SdlTextParser().parse(new StringReader(text));
        assertEquals(text, sdl.getSdlText());

        // Nested types appear as outer class, '$', inner class, with no package, so every expected
        // name starts with this prefix.
        String p = "SdlClassParserTest$";
        assertEquals(p + "Shop", sdl.getInterface().getName());
        assertEquals(3, sdl.getOperations().size());
        // Parameters are named arg0, arg1 in order, and Java String is written as string inside
        // generics.
        assertEquals(p + "Item put(" + p + "Item arg0, " + p + "Color arg1);", sdl.getOperation("put").getSdlText().trim());
        assertEquals("List<" + p + "Item> find(Map<string, " + p + "Color> arg0);", sdl.getOperation("find").getSdlText().trim());
        assertEquals("Map<string, " + p + "Item> index(List<" + p + "Color> arg0);", sdl.getOperation("index").getSdlText().trim());

        PojoType item = (PojoType) sdl.getType(p + "Item");
        EnumType color = (EnumType) sdl.getType(p + "Color");
        assertEquals(Arrays.asList("RED", "GREEN"), Arrays.asList(color.getEnumNames().toArray()));
        // assertSame shows that fields refer to the one type object registered under the name, not
        // to copies.
        assertSame(color, item.getField("color"));
        assertSame(item, ((ListType) item.getField("parts")).getElementType());
        assertEquals("int", item.getField("qty").getTypeName());
        assertSame(item, sdl.getOperation("put").getReturnType());

        // Order matters: after OtherParser is added and the default is removed, OtherParser is
        // served. Removing OtherParser then gives an SdlClassParser again, even though that class
        // was deregistered.
        SdlClassParserFactory.registerSdlClassParser(OtherParser.class);
        SdlClassParserFactory.deregisterSdlClassParser(SdlClassParser.class);
        assertSame(OtherParser.class, SdlClassParserFactory.getSdlClassParser(Shop.class).getClass());
        SdlClassParserFactory.deregisterSdlClassParser(OtherParser.class);
        assertSame(SdlClassParser.class, SdlClassParserFactory.getSdlClassParser(Shop.class).getClass());
    }
}
