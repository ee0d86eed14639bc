package org.jetbrains.plugins.notebooks.jupyter.editor

import com.fasterxml.jackson.databind.node.ArrayNode
import com.intellij.psi.PsiElement
import com.jetbrains.python.psi.PyLiteralExpression
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import java.nio.file.InvalidPathException
import java.nio.file.Path

private fun getLastFileOfPath(completion: String, insideLiteral: Boolean): String {
  return try {
    val file = Path.of(completion).fileName.toString()
    if (file == completion) {
      file
    }
    else if (insideLiteral)
      file
    else ""
  }
  catch (ex: InvalidPathException) {
    completion
  }
}

fun getCompletionMatches(message: JupyterMessage, qualifier: String?, parent: PsiElement): List<String>? {
  val matches = message.messageContent["matches"] as? ArrayNode ?: return null
  val qLength = qualifier?.length ?: 0
  val insideLiteral = parent is PyLiteralExpression
  return matches.asSequence()
    .map { it.toString() }
    .mapNotNull {
      // JSON text of a string node is wrapped in quotes; strip them
      var completion = it.substring(1, it.length - 1).trim()

      // Matches starting with "%" are skipped.
      if (completion.startsWith("%")) {
        return@mapNotNull null
      }

      // With qualifier "os", "os.path" becomes "path".
      if (qualifier != null) {
        if (completion.startsWith(qualifier)) {
          completion = completion.substring(qLength)
        }
        if (completion.startsWith(".")) {
          completion = completion.substring(1)
        }
      }

      // Inside a literal the trailing quote, or escaped quote, would duplicate the one already
      // typed, so it is cut.
      if (insideLiteral) {
        completion = when {
          completion.endsWith("\\\"") -> completion.dropLast(2)
          completion.endsWith("'") || completion.endsWith("\"") -> completion.substring(0, completion.length - 1)
          else -> completion
        }
      }

      // A path completion collapses to its last file name; outside a string literal a
      // multi-segment path yields "" and is dropped below, while a string that is not a valid path
      // is kept unchanged.
      completion = getLastFileOfPath(completion, insideLiteral)

      if (completion.isEmpty()) {
        return@mapNotNull null
      }

      completion
    }
    .toList()
    .distinct()
}
