// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** The runtime of generated parsers: sections over a builder's markers. */
public class GeneratedParserUtilBase {
  public static final int _NONE_ = 0x0;
  public static final int _COLLAPSE_ = 0x1;

  public interface Parser {
    boolean parse(PsiBuilder builder, int level);
  }

  public static final Parser TRUE_CONDITION = (builder, level) -> true;

  /**
   * Gives the builder back as it is, where the Grammar-Kit runtime wraps it to track errors and
   * the extends sets.
   */
  public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser, TokenSet[] extendsSets) {
    return builder;
  }

  /**
   * Fails at level 1000 without adding an error element, unlike the Grammar-Kit runtime, which
   * marks an error when the level is too deep.
   */
  public static boolean recursion_guard_(PsiBuilder builder, int level, String funcName) { return level < 1000; }

  public static boolean nextTokenIs(PsiBuilder builder, IElementType token) { return builder.getTokenType() == token; }

  public static boolean consumeToken(PsiBuilder builder, IElementType token) {
    if (builder.getTokenType() != token) return false;
    builder.advanceLexer();
    return true;
  }

  public static int current_position_(PsiBuilder builder) { return builder.getCurrentOffset(); }

  /**
   * An unmoved position gives false and nothing more here, where the Grammar-Kit runtime also adds
   * an error about the empty element.
   */
  public static boolean empty_element_parsed_guard_(PsiBuilder builder, String funcName, int position) {
    return position != current_position_(builder);
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder) { return builder.mark(); }

  /** The element types that sections were entered with, until they exit. */
  private static final java.util.Map<PsiBuilder.Marker, IElementType> FRAME_TYPES =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, IElementType elementType, String frameName) {
    PsiBuilder.Marker marker = builder.mark();
    if (elementType != null) FRAME_TYPES.put(marker, elementType);
    return marker;
  }

  public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, String frameName) { return builder.mark(); }

  public static void exit_section_(PsiBuilder builder, PsiBuilder.Marker marker, IElementType elementType, boolean result) {
    if (result && elementType != null) marker.done(elementType);
    else if (result) marker.drop();
    else marker.rollbackTo();
  }

  public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, boolean result, boolean pinned, Parser eatMore) {
    exit_section_(builder, level, marker, null, result, pinned, eatMore);
  }

  public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, IElementType elementType,
                                   boolean result, boolean pinned, Parser eatMore) {
    IElementType frameType = FRAME_TYPES.remove(marker);
    // The root section takes the tokens that the rules leave.
    if (level == 0 && eatMore != null && (result || pinned)) while (!builder.eof()) builder.advanceLexer();
    exit_section_(builder, marker, elementType != null ? elementType : frameType, result || pinned);
  }
}
