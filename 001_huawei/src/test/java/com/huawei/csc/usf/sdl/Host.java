/*
 * Shared test wiring: the static block builds one ServiceEngine, gives it a message factory,
 * coder, invoker, SDL parser, SR agent factory and connector, registers the connector and the
 * agent factory as beans, then publishes ShopImpl as "shop". The block runs once, on the first use
 * of Host, and convertUtil forces it to run before SdlConvertUtil.getInstance() is called.
 */
package com.huawei.csc.usf.sdl;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.csc.usf.framework.pojo.PojoServerInner;
import com.huawei.csc.usf.framework.sr.SRAgentFactory;
import com.huawei.csc.usf.mutil.protocol.impl.MessageObjectCoderImpl;
import com.huawei.csc.usf.mutil.protocol.impl.MessageObjectInvokeImpl;
import com.huawei.csc.usf.mutil.protocol.impl.SdlParserImpl;
import com.huawei.csc.usf.sdlconvert.SdlConvertUtil;
import com.huawei.ebus.core.message.impl.MessageFactoryImpl;

/** The host's part for the plug-in tests: one engine, wired once, with the sample service "shop" published. */
public final class Host {
    public interface Shop {
        Item restock(Item item, int more);

        void fail(String why);
    }

    /**
     * restock changes the item it is given and returns that same instance: qty 2 with more 3
     * becomes 5, and "restocked" is appended to its tags.
     */
    public static class ShopImpl implements Shop {
        public Item restock(Item item, int more) {
            item.qty += more;
            item.tags.add("restocked");
            return item;
        }

        /**
         * Throws IllegalStateException carrying the caller's text, so tests can check that the
         * exception's class and message survive invocation.
         */
        public void fail(String why) {
            throw new IllegalStateException(why);
        }
    }

    public static final ServiceEngine ENGINE = new ServiceEngine();

    public static final PojoServerInner SHOP;

    static {
        SRAgentFactory sr = new SRAgentFactory();
        SdlConnector connector = new SdlConnector();
        ENGINE.setMessageFactory(new MessageFactoryImpl(new DefaultSystemConfig()));
        ENGINE.setCoder(new MessageObjectCoderImpl());
        ENGINE.setInvoke(new MessageObjectInvokeImpl());
        ENGINE.setSdlParse(new SdlParserImpl());
        ENGINE.setSrAgentFactory(sr);
        ENGINE.setConnector(connector);
        ContextRegistry.getContextHolder().registerBean("sdlConnector", connector);
        ContextRegistry.getContextHolder().registerBean("usfSrAgentFactory", sr);
        // SHOP is the server that publish returns; tests hand it straight to the invoker and take
        // its connector for servers they build themselves.
        SHOP = ENGINE.publish("shop", Shop.class, new ShopImpl());
    }

    private Host() {
    }

    /** The converter the plug-ins share, made after the beans it reads are registered. */
    public static SdlConvertUtil convertUtil() {
        return SdlConvertUtil.getInstance();
    }
}
