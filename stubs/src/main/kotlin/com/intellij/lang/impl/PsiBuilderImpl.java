// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Builds a syntax tree from a text's tokens and the markers that a parser sets: a done marker becomes a node over the
 * tokens between its start and its end; whitespace and comment tokens are skipped by the parser and kept in the tree.
 */
public class PsiBuilderImpl implements PsiBuilder {
  private final ParserDefinition definition;
  private final CharSequence text;
  private final List<IElementType> types = new ArrayList<>();
  private final List<int[]> ranges = new ArrayList<>();
  private final List<Object> production = new ArrayList<>();
  private int current;

  public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
    this.definition = definition;
    this.text = text;
    lexer.start(text, 0, text.length());
    while (lexer.getTokenType() != null) {
      types.add(lexer.getTokenType());
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
      lexer.advance();
    }
  }

  private boolean isSkipped(int index) {
    IElementType type = types.get(index);
    return type == TokenType.WHITE_SPACE || definition.getCommentTokens().contains(type);
  }

  private void skip() {
    while (current < types.size() && isSkipped(current)) current++;
  }

  private int offsetOf(int index) { return index < types.size() ? ranges.get(index)[0] : text.length(); }

  @Override public IElementType getTokenType() { skip(); return current < types.size() ? types.get(current) : null; }

  @Override public void advanceLexer() { skip(); if (current < types.size()) current++; }

  @Override public boolean eof() { return getTokenType() == null; }

  @Override public int getCurrentOffset() { skip(); return offsetOf(current); }

  @Override
  public Marker mark() {
    skip();
    StartMarker marker = new StartMarker(current);
    production.add(marker);
    return marker;
  }

  private final class StartMarker implements Marker {
    final int index;
    IElementType type;

    StartMarker(int index) { this.index = index; }

    @Override
    public void done(IElementType type) {
      this.type = type;
      int end = current;
      while (end > index && isSkipped(end - 1)) end--;
      production.add(new DoneMarker(this, end));
    }

    @Override public void drop() { production.removeIf(it -> it == this); }

    @Override
    public void rollbackTo() {
      current = index;
      int at = production.indexOf(this);
      while (production.size() > at) production.remove(production.size() - 1);
    }
  }

  private record DoneMarker(StartMarker start, int index) {}

  /** The root node: the first marker's node, holding every token. */
  @Override
  public ASTNode getTreeBuilt() {
    Deque<CompositeElement> stack = new ArrayDeque<>();
    CompositeElement root = null;
    int token = 0;
    for (Object entry : production) {
      if (entry instanceof StartMarker start) {
        // A marker that was never done or dropped is skipped, and its tokens go to the enclosing
        // node, whereas the platform's builder reports such an unbalanced tree as an error.
        if (start.type == null) continue;
        CompositeElement node = new CompositeElement(start.type, text, root == null ? 0 : offsetOf(start.index), definition);
        if (root == null) root = node;
        else {
          token = addLeaves(stack.peek(), token, start.index);
          stack.peek().addChild(node);
        }
        stack.push(node);
      }
      else if (entry instanceof DoneMarker done) {
        CompositeElement node = stack.pop();
        token = addLeaves(node, token, stack.isEmpty() ? types.size() : done.index);
        node.setEndOffset(stack.isEmpty() ? text.length() : done.index > done.start.index ? ranges.get(done.index - 1)[1] : node.getStartOffset());
      }
    }
    // When no marker was done, this returns null, whereas the platform's builder fails because the
    // parser produced no markers.
    return root;
  }

  private int addLeaves(CompositeElement parent, int from, int to) {
    for (int i = from; i < to; i++) parent.addChild(new LeafElement(types.get(i), text, ranges.get(i)[0], ranges.get(i)[1]));
    return Math.max(from, to);
  }
}
