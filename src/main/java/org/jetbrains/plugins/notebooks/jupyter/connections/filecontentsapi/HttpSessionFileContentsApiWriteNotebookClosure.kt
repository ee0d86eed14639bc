/*
 * Saves a notebook by sending an HTTP PUT to the contents endpoint for the given path, run as a
 * suspendable closure over a coroutine scope. A child coroutine writes the notebook JSON into a
 * pipe while the request reads the pipe's other end as its body, so the two run at the same time.
 * The response is parsed into a NotebookModel, which is then passed to handleLastModified.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.node.ObjectNode
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.http.entity.ContentType
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.executeAndCheckAsync
import org.jetbrains.plugins.notebooks.jupyter.connections.http.getRequestURI

internal class HttpSessionFileContentsApiWriteNotebookClosure(
  private val path: String,
  private val api: HttpSessionFileContentsApi,
  private val notebookJson: ObjectNode,
) : suspend (CoroutineScope) -> NotebookModel {

  override suspend fun invoke(scope: CoroutineScope): NotebookModel {
    val mangledInput = PipedInputStream()
    val mangledOutput = PipedOutputStream(mangledInput)

    // The notebook JSON is streamed into the request body through the pipe
    scope.launch {
      // Closing the writing end when mangling finishes is what ends the request body; without it
      // the reading side would block waiting for more bytes.
      mangledOutput.use {
        api.jsonMangler(notebookJson, it)
      }
    }

    // PUT /api/contents/someNotebook.ipynb
    val endpoint = "/api/contents/$path"
    // Any status other than 200 or 201 is rejected by the check.
    val response = api.httpSession.executeAndCheckAsync(
      request = HttpSession.Request(
        method = HttpSession.Method.PUT,
        uri = api.httpSession.getRequestURI(endpoint),
        headers = listOf("Content-Type" to ContentType.APPLICATION_JSON.toString()),
        body = mangledInput,
      ),
      intArrayOf(200, 201)
    )

    return try {
      jackson.readValue(
        response,
        NotebookModel::class.java,
      )
    }
    catch (err: JsonProcessingException) {
      // The raw response is attached so a body that cannot be parsed can be inspected, labelled
      // with the method and endpoint.
      throw RuntimeExceptionWithAttachments(
        "PUT $endpoint",
        err,
        Attachment("response.json", response)
      )
    }
    .also {
      // Runs only after a successful parse, because the catch branch always throws.
      handleLastModified(api.httpSession, it, path)
    }
  }
}
