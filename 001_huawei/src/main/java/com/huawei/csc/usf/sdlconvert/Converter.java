/*
 * Contract for converting between Jackson token streams and message values. write emits src, with
 * a flag for XML output. read consumes the value at the parser's current token and may hand
 * unhandled content to the given ToMessageObject deserializer.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;

import java.io.IOException;

public interface Converter {

    public void write(JsonGenerator jgen, Object src, boolean isXml)
            throws JsonGenerationException, IOException;

    public Object read(JsonParser jp, DeserializationContext ctxt,
            ToMessageObject deser) throws IOException, JsonProcessingException;
}
