/*
 * Offers Python completions in Jupyter notebook cells by asking the running kernel, on top of the
 * IDE's own contributors. The provider registered in init checks the registry flag, the notebook
 * file, the debugger state and an open session. It then runs the remaining contributors first,
 * sends a kernel complete request for the caret's statement, and blocks until a reply or an error
 * status arrives. getCompletionMatches cleans the kernel's matches, which are then filtered
 * against the other contributors' lookup strings and added with RUNTIME_COMPLETION set. A counter
 * shared across calls lets only one runtime request run at a time per instance.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResult
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.application.ex.ApplicationUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.PyStatement
import com.jetbrains.python.psi.PyStringLiteralExpression
import com.jetbrains.python.psi.PySubscriptionExpression
import com.jetbrains.python.psi.PyUtil
import java.lang.invoke.MethodHandles
import java.net.ConnectException
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.actions.isUnderDebugger
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterWebSocketClientClosedException
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterExecutionCallbackAdapter
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterCompleteRequestMessageBuilder
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterStatusMessage
import org.jetbrains.plugins.notebooks.jupyter.connections.http.JupyterRestClientErrorResponseException
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect
import org.jetbrains.plugins.notebooks.jupyter.variables.PythonJupyterVarsCommandExecutor
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jetbrains.python.psi.PyLiteralExpression
import java.nio.file.InvalidPathException
import java.nio.file.Path

open class JupyterRuntimeCompletionContributor : CompletionContributor(), DumbAware {

  companion object {
    private const val JUPYTER_RUNTIME = "Jupyter Runtime"
    val LOG: Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
    /**
     * Marks lookup elements built from kernel replies; onCompleteReply sets it to true on each
     * element it adds.
     */
    val RUNTIME_COMPLETION = Key.create<Boolean>("ELEMENT_IS_FROM_RUNTIME")
    private const val COMPLETION_LOG_MESSAGE = "Failed to send Jupyter completion message:"
  }

  /**
   * Number of provider calls currently inside the try block; the increment happens before the
   * check and the finally always decrements it, so a skipped call still leaves it balanced.
   */
  private val nonFinishedRequests = AtomicInteger()
  /**
   * Instance field, not tracked per notebook or session, so the disable command is sent only
   * before the first request this instance makes.
   */
  private var isJediDisabled = false

  init {
    extend(
      CompletionType.BASIC,
      PlatformPatterns.psiElement(),
      object : CompletionProvider<CompletionParameters>() {
        override fun addCompletions(
          parameters: CompletionParameters,
          context: ProcessingContext,
          result: CompletionResultSet,
        ) {
          if (!Registry.`is`("jupyter.runtime.completion.enabled")) return
          val psiFile = parameters.originalFile
          val notebookVirtualFile = getVirtualFile(psiFile) ?: return
          val project = psiFile.project

          if (isUnderDebugger(project, notebookVirtualFile)) return

          val session = JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile)
                        ?: return

          try {
            // Skip while another runtime completion request is still in progress
            if (nonFinishedRequests.getAndIncrement() > 0) return
            val otherResults = result.runRemainingContributors(parameters, true)
            ProgressManager.checkCanceled()

            val editor = parameters.editor
            val caretOffset = editor.caretModel.offset
            val element = PyUtil.findElementAtOffset(psiFile, caretOffset) ?: return
            val caretStatement = PsiTreeUtil.getParentOfType(element, PyStatement::class.java) ?: return
            // The cursor position sent to the kernel is relative to the statement start, e.g.
            // statement at offset 40 and caret at 47 gives 7.
            val startOffset = caretStatement.textOffset

            val ref = PsiTreeUtil.getParentOfType(element, PyReferenceExpression::class.java)
            // For "df.he" this is "df"; getCompletionMatches strips it from the front of each
            // match.
            val qualifier1 = ref?.qualifier?.text

            val statementText = caretStatement.text
            val parent = element.parent

            // Runs the blocking request under the current progress indicator so the completion can
            // be cancelled while the latch wait is pending.
            ApplicationUtil.runWithCheckCanceled(
              Callable {
                try {
                  if (!isJediDisabled) {
                    disableJediCompletion(project, notebookVirtualFile)
                    isJediDisabled = true
                  }
                  sendCompleteRequestMessage(
                    session,
                    result,
                    otherResults,
                    statementText,
                    (caretOffset - startOffset),
                    qualifier1,
                    parent
                  )
                }
                catch (e: Throwable) {
                  // Interruptions, closed sockets, REST error responses and connection failures
                  // are dropped silently; other failures are logged. In every case no runtime
                  // items are added.
                  if (e !is InterruptedException &&
                      e !is JupyterWebSocketClientClosedException &&
                      e !is JupyterRestClientErrorResponseException &&
                      e !is ConnectException) {
                    LOG.warn(COMPLETION_LOG_MESSAGE, e)
                  }
                }
              },
              ProgressManager.getInstance().progressIndicator
            )
          }
          finally {
            nonFinishedRequests.decrementAndGet()
          }
        }
      }
    )
  }

  /**
   * Returns null, which stops completion, unless the PSI file is in JupyterPyDialect and its
   * virtual file is backed.
   */
  open fun getVirtualFile(psiFile: PsiFile): BackedNotebookVirtualFile? {
    if (psiFile.language != JupyterPyDialect) return null
    val virtualFile = psiFile.virtualFile ?: return null
    return BackedNotebookVirtualFile.takeIfBacked(virtualFile)
  }

  /**
   * Sends a command that switches IPython's completer away from jedi in the kernel; this method
   * does not wait for its result.
   */
  fun disableJediCompletion(project: Project, notebookVirtualFile: BackedNotebookVirtualFile) {
    val jediCommand = """
                # pydev_util_command
                
                get_ipython().Completer.use_jedi = False
                
    """.trimIndent()
    PythonJupyterVarsCommandExecutor.getInstance(project)
      .executeCommand(jediCommand, notebookVirtualFile)
  }

  /**
   * Builds a complete request for code and cursorPos, adds the reply's matches to result from the
   * callback, and returns only after the latch is released.
   */
  fun sendCompleteRequestMessage(
    session: JupyterNotebookSession,
    result: CompletionResultSet,
    otherResults: MutableSet<CompletionResult>,
    code: String,
    cursorPos: Int,
    qualifier: String?,
    parent: PsiElement,
  ) {
    val message: JupyterMessage = JupyterCompleteRequestMessageBuilder(code, cursorPos, session.sessionId).build()
    // Blocks the calling thread until the complete reply or an error status arrives; an idle
    // status alone does not release it.
    val replyNotifier = CountDownLatch(1)

    session.sendMessage(message, object : JupyterExecutionCallbackAdapter() {
      // Finalized once both the complete reply and the idle status have arrived
      private val responsesRemains = AtomicInteger(2)

      override fun onCompleteReply(message: JupyterMessage) {
        // Any kernel match equal to a lookup string from another contributor is dropped so it does
        // not appear twice.
        val otherCompletionStrings = otherResults.map { it.lookupElement.lookupString }.toList()
        getCompletionMatches(
          message,
          qualifier,
          parent
        )?.filterNot { otherCompletionStrings.contains(it) }
          ?.let { matches ->
            val isSubscription = parent is PySubscriptionExpression ||
                                 parent is PyStringLiteralExpression &&
                                 parent.parent is PySubscriptionExpression

            result.addAllElements(
              matches.map { match ->
                val typeText = if (isSubscription && match.startsWith("'")) "dict key" else JUPYTER_RUNTIME
                LookupElementBuilder.create(match).withTypeText(typeText).also { it.putUserData(RUNTIME_COMPLETION, true) }
              }
            )
          }

        // The latch is released even when the reply has no matches array, so the waiting thread
        // never depends on there being matches.
        replyNotifier.countDown()
        responseReceived()
      }

      override fun onStatus(message: JupyterStatusMessage) {
        when (message.executionState) {
          // Idle counts as one of the two expected responses; unlike an error, it does not release
          // the latch.
          JupyterExecutionState.IDLE -> responseReceived()
          // An error status releases the waiting thread and finalizes at once without waiting for
          // the remaining count.
          JupyterExecutionState.ERROR -> {
            replyNotifier.countDown()
            finalizeCallback.invoke()
          }
          else -> Unit
        }
      }

      // Called once by the reply and once by idle status in either order; the callback is
      // finalized when the second of the two arrives.
      private fun responseReceived() {
        if (responsesRemains.decrementAndGet() == 0) {
          finalizeCallback.invoke()
        }
      }
    })

    // Waits with no timeout until onCompleteReply or an error status counts the latch down.
    replyNotifier.await()
  }
}


/**
 * Reduces a path-like completion to its last name. For "os", the file name equals the input, so
 * "os" is kept. "dir/a.txt" inside a literal gives "a.txt", but outside one it gives "", which the
 * caller drops. A string that is not a valid path is returned unchanged.
 */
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
  // Returns null when the message content has no "matches" array.
  val matches = message.messageContent["matches"] as? ArrayNode ?: return null
  val qLength = qualifier?.length ?: 0
  // True when the caret's parent is a literal, such as a string typed as a dict key or file path.
  val insideLiteral = parent is PyLiteralExpression
  return matches.asSequence()
    .map { it.toString() }
    .mapNotNull {
      // JSON text of a string node is wrapped in quotes; strip them
      var completion = it.substring(1, it.length - 1).trim()

      // IPython magics, which start with %, are never offered.
      if (completion.startsWith("%")) {
        return@mapNotNull null
      }

      // E.g. with qualifier "df", the match "df.head" becomes "head", and "head" stays as it is.
      if (qualifier != null) {
        if (completion.startsWith(qualifier)) {
          completion = completion.substring(qLength)
        }
        if (completion.startsWith(".")) {
          completion = completion.substring(1)
        }
      }

      // Trims a closing quote, which the literal already supplies; e.g. 'key' becomes 'key without
      // the trailing quote. A match ending in an escaped double quote keeps its JSON backslash, so
      // two characters are dropped.
      if (insideLiteral) {
        completion = when {
          completion.endsWith("\\\"") -> completion.dropLast(2)
          completion.endsWith("'") || completion.endsWith("\"") -> completion.substring(0, completion.length - 1)
          else -> completion
        }
      }

      completion = getLastFileOfPath(completion, insideLiteral)

      // Empty results, including non-literal paths reduced to "", are skipped; distinct then
      // removes duplicates left after trimming.
      if (completion.isEmpty()) {
        return@mapNotNull null
      }

      completion
    }
    .toList()
    .distinct()
}
