/*
 * Tests conversion between POJOs and message form with TransformerUtils: a Person graph with
 * shared references and a self-cycle, collections, arrays, an enum, a date, a BigDecimal, a char
 * and an ignored field, plus property names found through unusual getters, an exception class with
 * no default constructor, meta classes that refer to each other, and a custom transformer
 * registered for one class. Most checks convert to a message and back, then compare fields.
 */
package com.huawei.ebus.core.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.ebus.annotation.MoIgnore;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.domain.meta.Method;
import com.huawei.ebus.domain.meta.TypeDescriptor;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class TransformerUtilsTest {

    public enum Color { RED, GREEN }

    public static class Address {
        public String city;
        public int zip;
    }

    public static class Person {
        private String name;
        public Address home;
        public Address work;
        public List<Address> addresses;
        public Set<String> tags;
        public Map<String, Integer> scores;
        public int[] numbers;
        public int[] numbersAgain;
        public Color color;
        public Date birthday;
        public BigDecimal salary;
        public char initial;
        public Person friend;
        @MoIgnore
        public String secret;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** names found through a mixed-case getter, a leading underscore and a lower-upper bean name; raw collections */
    public static class Names {
        /**
         * The getter is getUserName, yet the test expects the message key "user_name", so the key
         * follows the field's name.
         */
        private String user_name;
        private String _default;
        private String xValue;
        /**
         * A raw List and a raw Map have no element types, yet must come back with the same mixed
         * values: a String and an Integer in the list, a Long in the map.
         */
        public List raw;
        public Map rawMap;

        public String getUserName() {
            return user_name;
        }

        public void setUserName(String userName) {
            this.user_name = userName;
        }

        public String getDefault() {
            return _default;
        }

        public void setDefault(String value) {
            this._default = value;
        }

        public String getxValue() {
            return xValue;
        }

        public void setxValue(String xValue) {
            this.xValue = xValue;
        }
    }

    /**
     * It has no no-argument constructor; the test still expects toPojo to rebuild one with its
     * message, code and a non-empty stack trace.
     */
    public static class CodeException extends Exception {
        private int code;

        public CodeException(String message, int code) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static class Money {
        public long cents;
    }

    private static Address address(String city, int zip) {
        Address address = new Address();
        address.city = city;
        address.zip = zip;
        return address;
    }

    @Test
    public void pojoRoundTrip() {
        Person p = new Person();
        p.setName("Ann");
        p.home = address("Xi'an", 710000);
        // work is the same Address as home, numbersAgain is the same array as numbers, and friend
        // is p itself; the test requires back.friend to be back but checks only equal values for
        // home, work and the arrays.
        p.work = p.home;
        p.addresses = Arrays.asList(address("Shenzhen", 518000));
        p.tags = new HashSet<String>(Arrays.asList("a", "b"));
        p.scores = Collections.singletonMap("math", 90);
        p.numbers = new int[] {3, 1};
        p.numbersAgain = p.numbers;
        p.color = Color.GREEN;
        p.birthday = new Date(86400000L);
        p.salary = new BigDecimal("1234.50");
        // A non-ASCII char must come back unchanged.
        p.initial = '中';
        p.friend = p;
        p.secret = "hidden";

        MessageObject mo = (MessageObject) TransformerUtils.toMessage(p);
        assertFalse(mo.containsKey("secret"));
        Person back = TransformerUtils.toPojo(mo, Person.class);

        assertEquals("Ann", back.getName());
        assertEquals("Xi'an", back.home.city);
        assertEquals(710000, back.home.zip);
        assertEquals(back.home.city, back.work.city);
        assertEquals(back.home.zip, back.work.zip);
        assertSame(back, back.friend);
        assertEquals("Shenzhen", back.addresses.get(0).city);
        assertEquals(p.tags, back.tags);
        assertEquals(p.scores, back.scores);
        assertArrayEquals(p.numbers, back.numbers);
        assertArrayEquals(p.numbers, back.numbersAgain);
        assertEquals(Color.GREEN, back.color);
        assertEquals(p.birthday, back.birthday);
        assertEquals(p.salary, back.salary);
        assertEquals('中', back.initial);
        assertNull(back.secret);
        // A ByteBuffer wrapping offset 1 and length 2 converts to only the bytes in that window,
        // {2, 3}, not the whole backing array.
        assertArrayEquals(new byte[] {2, 3}, (byte[]) TransformerUtils.toMessage(ByteBuffer.wrap(new byte[] {1, 2, 3, 4}, 1, 2)));
    }

    @Test
    public void propertiesByNameRules() {
        Names names = new Names();
        names.setUserName("u");
        names.setDefault("d");
        names.setxValue("x");
        names.raw = Arrays.asList("s", 1);
        Map<Object, Object> rawMap = new HashMap<Object, Object>();
        rawMap.put("k", 2L);
        names.rawMap = rawMap;

        MessageObject mo = (MessageObject) TransformerUtils.toMessage(names);
        assertEquals("u", mo.get("user_name"));
        Names back = TransformerUtils.toPojo(mo, Names.class);
        assertEquals("u", back.getUserName());
        assertEquals("d", back.getDefault());
        assertEquals("x", back.getxValue());
        assertEquals(names.raw, back.raw);
        assertEquals(rawMap, back.rawMap);
    }

    @Test
    public void exceptionWithoutDefaultConstructorComesBack() {
        Object mo = TransformerUtils.toMessage(new CodeException("bad input", 42));
        Exception back = TransformerUtils.toPojo(mo, Exception.class);
        assertTrue(back instanceof CodeException);
        assertEquals("bad input", back.getMessage());
        assertEquals(42, ((CodeException) back).getCode());
        assertTrue(back.getStackTrace().length > 0);
    }

    @Test
    public void metaClassesInACycleComeBack() {
        // type and method refer to each other: the type's methods map holds the method, and the
        // method's parameter list holds the type.
        TypeDescriptor type = new TypeDescriptor();
        Method method = new Method();
        method.setName("find");
        method.addParameter(type);
        type.getMethods().put("find", method);

        Method back = TransformerUtils.toPojo(TransformerUtils.toMessage(method), Method.class);
        assertEquals("find", back.getName());
        // The rebuilt cycle keeps identity: the method reached through its parameter's map is the
        // rebuilt method itself.
        assertSame(back, back.getParameter(0).getMethods().get("find"));
        // The same type now sits in both the parameter and the exception lists; the rebuilt lists
        // must still be two separate objects.
        method.addException(type);
        back = TransformerUtils.toPojo(TransformerUtils.toMessage(method), Method.class);
        assertNotSame(back.getParameters(), back.getExceptions());
    }

    @Test
    public void customTransformerIsUsed() {
        // With a transformer registered for Money, toMessage returns that transformer's string
        // instead of a converted object.
        CustomTransformerUtils.registerBasicToMessageTransformer(Money.class, new Transformer() {
            @Override
            public Object transform(TransformerContext ctx, Object arg) {
                return ((Money) arg).cents + " cents";
            }
        });
        Money money = new Money();
        money.cents = 5;
        assertEquals("5 cents", TransformerUtils.toMessage(money));
    }
}
