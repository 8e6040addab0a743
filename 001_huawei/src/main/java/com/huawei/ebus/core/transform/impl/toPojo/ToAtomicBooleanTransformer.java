/*
 * Converts a message value to an AtomicBoolean by delegating to ToBooleanTransformer, so "true",
 * "1" and positive numbers give true.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Message Boolean转换为AtomicBoolean的翻译器 <p>
 */
public class ToAtomicBooleanTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToAtomicBooleanTransformer INSTANCE = new ToAtomicBooleanTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        Object bool = ToBooleanTransformer.INSTANCE.transform(context, source);

        // A null boolean result is passed on as null, because unboxing it for the AtomicBoolean
        // constructor would throw NullPointerException.
        if (bool == null) {
            return null;
        }
        return new AtomicBoolean((Boolean) bool);
    }
}
