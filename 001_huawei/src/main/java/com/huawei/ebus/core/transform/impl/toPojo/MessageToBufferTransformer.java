/*
 * Builds a java.nio buffer of the type the context descriptor asks for. It first converts the
 * source to the matching primitive array through TransformerUtils.toPojo and then wraps that
 * array.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * MessageObject to java.nio.Buffer Transformer
 */
public class MessageToBufferTransformer extends AbstractTransformer {
    public static final MessageToBufferTransformer INSTANCE = new MessageToBufferTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // The branches are tried in order by assignability, so a target declared as a buffer
        // subtype still picks the right primitive array. wrap returns a buffer backed by that
        // array, with position zero and limit equal to its length.
        Class<?> clazz = context.getDescriptor().getClazz();
        if (ByteBuffer.class.isAssignableFrom(clazz)) {
            return ByteBuffer
                .wrap(TransformerUtils.toPojo(source, byte[].class));
        } else if (CharBuffer.class.isAssignableFrom(clazz)) {
            return CharBuffer
                .wrap(TransformerUtils.toPojo(source, char[].class));
        } else if (DoubleBuffer.class.isAssignableFrom(clazz)) {
            return DoubleBuffer.wrap(TransformerUtils.toPojo(source,
                double[].class));
        } else if (FloatBuffer.class.isAssignableFrom(clazz)) {
            return FloatBuffer.wrap(TransformerUtils.toPojo(source,
                float[].class));
        } else if (IntBuffer.class.isAssignableFrom(clazz)) {
            return IntBuffer
                .wrap(TransformerUtils.toPojo(source, int[].class));
        } else if (LongBuffer.class.isAssignableFrom(clazz)) {
            return LongBuffer.wrap(TransformerUtils.toPojo(source,
                long[].class));
        } else if (ShortBuffer.class.isAssignableFrom(clazz)) {
            return ShortBuffer.wrap(TransformerUtils.toPojo(source,
                short[].class));
        }
        // A target that is none of these seven buffer types gets the source back unchanged.
        return source;
    }
}
