package com.huawei.ebus.sdl.parser;

import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.parser.antlr.SdlLexer;
import com.huawei.ebus.sdl.parser.antlr.SdlRecognizer;

import java.io.InputStream;
import java.io.Reader;

/**
 * Объект разбора текстового представления протокола
 */
public class SdlTextParser {
  private SdlDefinition parse(SdlLexer sdlLexer) throws Exception {
    SdlRecognizer sdlRecognizer = new SdlRecognizer(sdlLexer);
    sdlRecognizer.sdlUnit();
    return sdlRecognizer.getSdl();
  }

  /**
   * Инициация разбора протокола из байтового потока
   */
  public SdlDefinition parse(InputStream input) throws Exception {
    SdlLexer sdlLexer = new SdlLexer(input);
    return parse(sdlLexer);
  }

  /**
   * Инициация разбора протокола из символьного потока
   */
  public SdlDefinition parse(Reader reader) throws Exception {
    SdlLexer sdlLexer = new SdlLexer(reader);
    return parse(sdlLexer);
  }

}
