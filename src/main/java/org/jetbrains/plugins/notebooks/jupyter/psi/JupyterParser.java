/*
 * Builds the PSI tree for a notebook from the lexer's tokens using the grammar `notebook ::=
 * stem_psi_cell? psi_cell*`. It descends from the root through notebook, psi_cell, cell_marker,
 * cell_magic and source, one method per rule. Helper methods with numeric suffixes handle the
 * optional and repeated parts. Every call passes a nesting level `l`, which `recursion_guard_`
 * checks before any work. Each rule opens a marker with `enter_section_` and closes it with
 * `exit_section_`, so a successful rule becomes a node of the matching JupyterTypes element type.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import static com.intellij.lang.parser.GeneratedParserUtilBase.*;
import static org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes.*;

public class JupyterParser implements PsiParser, LightPsiParser {

  public ASTNode parse(IElementType t, PsiBuilder b) {
    parseLight(t, b);
    return b.getTreeBuilt();
  }

  public void parseLight(IElementType t, PsiBuilder b) {
    boolean r;
    // Wraps the builder first, so every later helper sees the wrapped builder.
    b = adapt_builder_(t, b, this, null);
    Marker m = enter_section_(b, 0, _COLLAPSE_, null);
    r = parse_root_(t, b);
    // The pinned flag and TRUE_CONDITION close the root marker as `t` whatever `r` is, so each
    // parse yields a root node.
    exit_section_(b, 0, m, t, r, true, TRUE_CONDITION);
  }

  protected boolean parse_root_(final IElementType t, final PsiBuilder b) {
    // Every root element type is parsed as notebook_file; `t` is not consulted here.
    return parse_root_(t, b, 0);
  }

  static boolean parse_root_(IElementType t, PsiBuilder b, int l) {
    return notebook_file(b, l + 1);
  }

  // MAGIC
  public static boolean cell_magic(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cell_magic")) return false;
    // Checks the token before opening a marker, so a cell with no magic leaves no empty CELL_MAGIC
    // node.
    if (!nextTokenIs(b, MAGIC)) return false;
    boolean r;
    Marker m = enter_section_(b);
    r = consumeToken(b, MAGIC);
    exit_section_(b, m, CELL_MAGIC, r);
    return r;
  }

  // CODE_MARKER | MARKDOWN_MARKER | RAW_MARKER
  public static boolean cell_marker(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "cell_marker")) return false;
    boolean r;
    // The frame name is what error reporting shows when no marker token matches.
    Marker m = enter_section_(b, l, _NONE_, CELL_MARKER, "<cell marker>");
    r = consumeToken(b, CODE_MARKER);
    if (!r) r = consumeToken(b, MARKDOWN_MARKER);
    if (!r) r = consumeToken(b, RAW_MARKER);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // stem_psi_cell? psi_cell*
  public static boolean notebook(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "notebook")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, NOTEBOOK, "<notebook>");
    r = notebook_0(b, l + 1);
    r = r && notebook_1(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // stem_psi_cell?
  private static boolean notebook_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "notebook_0")) return false;
    // The result is ignored on purpose, because an absent stem cell is not a failure.
    stem_psi_cell(b, l + 1);
    return true;
  }

  // psi_cell*
  private static boolean notebook_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "notebook_1")) return false;
    int c;
    while (true) {
      c = current_position_(b);
      if (!psi_cell(b, l + 1)) break;
      // Ends the loop if an iteration succeeded without moving past any token, so the loop cannot
      // spin forever.
      if (!empty_element_parsed_guard_(b, "notebook_1", c)) break;
    }
    return true;
  }

  // notebook
  static boolean notebook_file(PsiBuilder b, int l) {
    return notebook(b, l + 1);
  }

  // cell_marker cell_magic? source
  public static boolean psi_cell(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "psi_cell")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, PSI_CELL, "<psi cell>");
    r = cell_marker(b, l + 1);
    // Magic is optional, so after a marker the cell goes straight on to its source.
    r = r && psi_cell_1(b, l + 1);
    r = r && source(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // cell_magic?
  private static boolean psi_cell_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "psi_cell_1")) return false;
    cell_magic(b, l + 1);
    return true;
  }

  // CODE_SOURCE | MARKDOWN_SOURCE | RAW_SOURCE?
  public static boolean source(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "source")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, SOURCE, "<source>");
    r = consumeToken(b, CODE_SOURCE);
    if (!r) r = consumeToken(b, MARKDOWN_SOURCE);
    // The last alternative always succeeds, so `source` always returns true; a marker followed by
    // no source text still forms a complete PSI_CELL.
    if (!r) r = source_2(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }

  // RAW_SOURCE?
  private static boolean source_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "source_2")) return false;
    consumeToken(b, RAW_SOURCE);
    return true;
  }

  // source
  public static boolean stem_psi_cell(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "stem_psi_cell")) return false;
    boolean r;
    Marker m = enter_section_(b, l, _NONE_, STEM_PSI_CELL, "<stem psi cell>");
    // `source` always succeeds, so when it returns true the stem cell can be empty, e.g. when the
    // file begins directly with a marker.
    r = source(b, l + 1);
    exit_section_(b, l, m, r, false, null);
    return r;
  }
}
