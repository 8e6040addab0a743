/*
 * Builds a service engine by hand, giving it a message factory, coder, invoker, SDL parser,
 * registry agent factory and connector. It then publishes ShopImpl under the name shop through the
 * Shop interface. Finally it invokes the operation named by the first argument with the remaining
 * arguments and prints the result.
 */
package com.huawei.ebus.example;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.csc.usf.framework.sr.SRAgentFactory;
import com.huawei.csc.usf.mutil.protocol.impl.MessageObjectCoderImpl;
import com.huawei.csc.usf.mutil.protocol.impl.MessageObjectInvokeImpl;
import com.huawei.csc.usf.mutil.protocol.impl.SdlParserImpl;
import com.huawei.csc.usf.sdl.SdlConnector;
import com.huawei.csc.usf.sdl.SdlInvoker;
import com.huawei.ebus.core.message.impl.MessageFactoryImpl;

import java.util.Arrays;

/**
 * The host's part for the SDL plug-ins: wires the service engine, publishes the sample service "shop" and calls
 * one of its operations by name with the JSON arguments given on the command line, printing the JSON reply.
 * Usage: Example operation [json-argument ...], e.g. quote '{"item":"nut","qty":3,"unitPrice":0.25}' or add 2 3.
 */
public final class Example {

    public static class Order {
        public String item;
        public int qty;
        public double unitPrice;
    }

    public static class Quote {
        public String item;
        public double total;
    }

    public interface Shop {
        Quote quote(Order order);

        int add(int a, int b);

        void refuse(String why);
    }

    public static class ShopImpl implements Shop {
        public Quote quote(Order order) {
            Quote quote = new Quote();
            quote.item = order.item;
            // e.g. qty 3 and unitPrice 0.25 give total 0.75; item is copied unchanged.
            quote.total = order.qty * order.unitPrice;
            return quote;
        }

        public int add(int a, int b) {
            return a + b;
        }

        public void refuse(String why) {
            // Always throws, giving the command line an operation that fails.
            throw new IllegalStateException("refused: " + why);
        }
    }

    public static void main(String[] args) {
        // Without an operation name there is nothing to call; status 2 marks a usage error,
        // distinct from status 1 for a failed call.
        if (args.length == 0) {
            System.err.println("usage: Example operation [json-argument ...]");
            System.exit(2);
        }
        ServiceEngine engine = new ServiceEngine();
        SRAgentFactory sr = new SRAgentFactory();
        SdlConnector connector = new SdlConnector();
        engine.setMessageFactory(new MessageFactoryImpl(new DefaultSystemConfig()));
        engine.setCoder(new MessageObjectCoderImpl());
        engine.setInvoke(new MessageObjectInvokeImpl());
        engine.setSdlParse(new SdlParserImpl());
        engine.setSrAgentFactory(sr);
        engine.setConnector(connector);
        // The connector and agent factory registered here are the same objects set on the engine
        // above, so each name refers to the instance the engine holds.
        ContextRegistry.getContextHolder().registerBean("sdlConnector", connector);
        ContextRegistry.getContextHolder().registerBean("usfSrAgentFactory", sr);
        engine.publish("shop", Shop.class, new ShopImpl());
        try {
            // args[0] names the operation and the rest become its arguments; with only an
            // operation name the argument array is empty, and for add 2 3 the arguments are 2 and
            // 3.
            System.out.println(SdlInvoker.invoke("shop", args[0], Arrays.copyOfRange(args, 1, args.length)));
        } catch (Exception e) {
            System.err.println("error: " + e);
            System.exit(1);
        }
    }
}
