/*
 * Applies a chunk of terminal-style text to a JSON array of output lines, all inside the
 * constructor. If the array's last line lacks a closing '\n', that line is reopened and later
 * rewritten in place. A '\r' sends the next ordinary character to column 0, so the old text is
 * overwritten. A '\n' closes the line and writes it out.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.TextNode

internal class NewLineProcessor(
  private val jsonArray: ArrayNode,
  lineToInsert: String
) {
  private val currentLine = StringBuilder()
  private var nextCharPosition = 0
  private var pendingCarriageReturn = false
  private var modifyingLastLine = false

  init {
    if (jsonArray.size() > 0) {
      val lastLine = jsonArray[jsonArray.size() - 1].asText()
      // An unterminated last line is continued and replaced in the array on flush
      when (lastLine.lastOrNull()) {
        '\n' -> Unit
        '\r' -> {
          // The trailing '\r' is removed from the text but kept as a pending return, so the next
          // ordinary character rewrites from column 0.
          modifyingLastLine = true
          currentLine.append(lastLine)
          pendingCarriageReturn = true
          currentLine.deleteCharAt(currentLine.length - 1)
        }
        else -> {
          modifyingLastLine = true
          currentLine.append(lastLine)
          nextCharPosition = currentLine.length
        }
      }
    }

    for (c in lineToInsert) {
      when (c) {
        '\n' -> newLine()
        '\r' -> carriageReturn()
        '\b' -> backspace()
        else -> putCharAndCheckForCarriage(c)
      }
    }

    // A return still pending at the end is written back as a trailing '\r', so the next chunk can
    // pick it up.
    if (pendingCarriageReturn) {
      nextCharPosition = currentLine.length
      putChar('\r')
    }

    flushLine()
  }

  /**
   * Deletes the final character whatever the cursor position, then moves the cursor back by one.
   */
  private fun backspace() {
    if (currentLine.isNotEmpty()) {
      currentLine.deleteCharAt(currentLine.length - 1)
      --nextCharPosition
    }
  }

  private fun putCharAndCheckForCarriage(c: Char) {
    if (pendingCarriageReturn) {
      nextCharPosition = 0
      pendingCarriageReturn = false
    }

    putChar(c)
  }

  /**
   * Overwrites at the cursor while it is inside the line, otherwise appends. For example, "abc"
   * then '\r' then 'X' gives "Xbc" with the cursor at 1.
   */
  private fun putChar(c: Char) {
    when {
      nextCharPosition < currentLine.length -> {
        currentLine.setCharAt(nextCharPosition, c)
      }
      else -> {
        currentLine.append(c)
      }
    }
    ++nextCharPosition
  }

  private fun carriageReturn() {
    if (!pendingCarriageReturn) {
      pendingCarriageReturn = true
    }
  }

  /**
   * The cursor jumps to the end, so a pending return becomes "\r\n" after the kept text.
   */
  private fun newLine() {
    nextCharPosition = currentLine.length
    if (pendingCarriageReturn) {
      pendingCarriageReturn = false
      putChar('\r')
    }

    putChar('\n')
    flushLine()
  }

  /**
   * Nothing is written for an empty line. Only the first flush can replace the last array entry;
   * later flushes append.
   */
  private fun flushLine() {
    val line = currentLine.toString()
    if (line.isNotEmpty()) {
      if (!modifyingLastLine) {
        jsonArray.add(line)
      }
      else {
        jsonArray.set(jsonArray.size() - 1, TextNode.valueOf(line))
      }
      currentLine.clear()
    }
    modifyingLastLine = false
  }
}
