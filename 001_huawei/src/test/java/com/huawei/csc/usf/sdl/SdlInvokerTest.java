/*
 * Calls the shop service by name through SdlInvoker, with the item as JSON and the count as a
 * string, and checks the JSON result and the USFException code for a blank service, an unknown
 * service, an unknown operation and a missing argument.
 */
package com.huawei.csc.usf.sdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.huawei.csc.usf.framework.exception.USFException;

import org.junit.Test;

public class SdlInvokerTest {
    private static final String NUT = "{\"name\":\"nut\",\"qty\":2,\"tags\":[\"a\"]}";

    @Test
    public void invokeByName() throws Exception {
        // Called only for its side effect of running Host's static setup, so "shop" is published
        // before the first invoke.
        Host.convertUtil();
        assertEquals("{\"name\":\"nut\",\"qty\":5,\"tags\":[\"a\",\"restocked\"]}",
                SdlInvoker.invoke("shop", "restock", new Object[] {NUT, "3"}));

        assertCode("405180801", "", "restock", NUT, "3");
        assertCode("405180800", "ghost", "restock", NUT, "3");
        assertCode("405180803", "shop", "nope", NUT, "3");
        assertCode("405180801", "shop", "restock", NUT);
    }

    /**
     * Passes only if invoke throws USFException with exactly this code; any other exception
     * escapes and fails the test.
     */
    private static void assertCode(String code, String service, String operation, Object... args) throws Exception {
        try {
            SdlInvoker.invoke(service, operation, args);
            fail(service + "." + operation);
        } catch (USFException e) {
            assertEquals(code, e.getCode());
        }
    }
}
