/*
 * Parses a protocol definition from a byte or character stream by wrapping it in an SdlLexer,
 * running SdlRecognizer from its sdlUnit rule, and returning the definition the recognizer holds.
 */
package com.huawei.ebus.sdl.parser;

import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.parser.antlr.SdlLexer;
import com.huawei.ebus.sdl.parser.antlr.SdlRecognizer;

import java.io.InputStream;
import java.io.Reader;

/**
 * 协议文本表示的解析器
 */
public class SdlTextParser {
  private SdlDefinition parse(SdlLexer sdlLexer) throws Exception {
    SdlRecognizer sdlRecognizer = new SdlRecognizer(sdlLexer);
    // The sdlUnit start rule runs before getSdl, so the definition is read only after the whole
    // input has been recognized.
    sdlRecognizer.sdlUnit();
    return sdlRecognizer.getSdl();
  }

  /**
   * 从字节流解析协议
   */
  public SdlDefinition parse(InputStream input) throws Exception {
    SdlLexer sdlLexer = new SdlLexer(input);
    return parse(sdlLexer);
  }

  /**
   * 从字符流解析协议
   */
  public SdlDefinition parse(Reader reader) throws Exception {
    SdlLexer sdlLexer = new SdlLexer(reader);
    return parse(sdlLexer);
  }

}
