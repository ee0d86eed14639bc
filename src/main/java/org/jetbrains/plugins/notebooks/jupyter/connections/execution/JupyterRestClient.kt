/*
 * Wraps a Jupyter server's REST API for reachability checks, sessions, kernel specs and kernels.
 * Every call goes through one HttpSession, either passed in or created from connection parameters,
 * using endpoint paths defined at the bottom of the file. Most methods are blocking and return raw
 * Jackson ObjectNodes with no mapping to typed models. pingAsync and getSessionsAsync suspend
 * instead, and ping bridges to pingAsync with runBlocking.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterKernelId
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionId
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession.Method.GET
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession.Request
import org.jetbrains.plugins.notebooks.jupyter.connections.http.delete
import org.jetbrains.plugins.notebooks.jupyter.connections.http.executeAndCheckAsync
import org.jetbrains.plugins.notebooks.jupyter.connections.http.get
import org.jetbrains.plugins.notebooks.jupyter.connections.http.getRequestURI
import org.jetbrains.plugins.notebooks.jupyter.connections.http.post
import java.net.HttpURLConnection.HTTP_NO_CONTENT
import java.net.HttpURLConnection.HTTP_OK

class JupyterRestClient(private val httpSession: HttpSession) {

  constructor(connectionParameters: JupyterConnectionParameters) : this(HttpSession.create(connectionParameters))


  /**
   * Blocks the calling thread until pingAsync finishes, so it should not be called from a
   * coroutine that must stay responsive.
   */
  fun ping(): Boolean = runBlocking { pingAsync() }

  // Any failure while requesting or parsing the API info means the server is not reachable.
  suspend fun pingAsync(): Boolean = try {
    val request = Request(GET, httpSession.getRequestURI(API))
    // The parsed Api value is discarded; reading it only checks that the body maps to an object
    // with a version, otherwise the exception makes the ping return false.
    jackson.readValue(httpSession.executeAndCheckAsync(request, intArrayOf(HTTP_OK)), Api::class.java)
    true
  }
  catch (e: Exception) {
    false
  }


  suspend fun getSessionsAsync(context: Request.Context = Request.Context()): List<ObjectNode> {
    val request = Request(GET, httpSession.getRequestURI(SESSIONS), context = context)
    val responseString = httpSession.executeAndCheckAsync(request, intArrayOf(HTTP_OK))
    // Parsing runs on the IO dispatcher. Array elements that are not JSON objects are dropped, so
    // an empty or all-scalar array yields an empty list.
    return withContext(Dispatchers.IO) {
      val arrayNode = jackson.readValue(responseString, ArrayNode::class.java)
      arrayNode.asSequence().filterIsInstance<ObjectNode>().toList()
    }
  }

  data class Api(val version: String)


  @JvmName("getSession_NYRtWzk")
  fun getSession(id: JupyterNotebookSessionId): ObjectNode = httpSession.get(SESSIONS, id.id)

  fun postSession(kernelName: String, notebookPath: String): ObjectNode {
    /**
     * For kernelName "python3" and notebookPath "a.ipynb" the body becomes
     * {"path":"a.ipynb","type":"notebook","kernel":{"name":"python3"}}.
     */
    val body = jackson.createObjectNode().also {
      it.put("path", notebookPath)
      it.put("type", "notebook")
      val kernel = it.putObject("kernel")
      kernel.put("name", kernelName)
    }.toString()
    /**
     * A null result from post turns into a NullPointerException here rather than a null return.
     */
    return httpSession.post(SESSIONS, body)!!
  }

  @JvmName("deleteSession_NYRtWzk")
  fun deleteSession(id: JupyterNotebookSessionId) = httpSession.delete(SESSIONS, id.id)


  fun getKernelSpecs(): List<ObjectNode> {
    // An empty name requests the kernelspecs listing itself; its kernelspecs field's entries that
    // are not objects are skipped.
    val kernelsSpecsNode = httpSession.get(KERNELSPECS, "").get("kernelspecs")
    return kernelsSpecsNode.asSequence().filterIsInstance<ObjectNode>().toList()
  }

  /**
   * Reads the default field from the same listing that getKernelSpecs uses.
   */
  fun getDefaultKernelSpec(): String? = httpSession.get(KERNELSPECS, "").get("default").asText()

  fun getKernelSpec(name: String): ObjectNode = httpSession.get(KERNELSPECS, name)


  fun getKernels(): List<ObjectNode> = httpSession.get(KERNELS)

  @JvmName("getKernel_tCuUaYw")
  fun getKernel(id: JupyterKernelId): ObjectNode = httpSession.get(KERNELS, id.id)

  /**
   * postKernel("python3") sends {"name":"python3"} and fails with a NullPointerException if post
   * returns null.
   */
  fun postKernel(name: String): ObjectNode = jackson.createObjectNode()
    .put("name", name)
    .let { jackson.writeValueAsString(it) }
    .let { httpSession.post(KERNELS, it)!! }

  @JvmName("deleteKernel_tCuUaYw")
  fun deleteKernel(id: JupyterKernelId) = httpSession.delete(KERNELS, id.id)

  @JvmName("interruptKernel_tCuUaYw")
  fun interruptKernel(id: JupyterKernelId) {
    // todo: timeout
    val url = "$KERNELS/${id.id}/interrupt"
    // Interrupt is accepted only with 204 No Content, whereas restart below expects 200 OK.
    httpSession.post(url, "", HTTP_NO_CONTENT)
  }

  @JvmName("restartKernel_tCuUaYw")
  fun restartKernel(id: JupyterKernelId) {
    // todo: timeout
    val url = "$KERNELS/${id.id}/restart"
    httpSession.post(url, "", HTTP_OK)
  }
}

/**
 * Kernel actions build on these paths with the id as the next segment, as in
 * /api/kernels/{id}/interrupt.
 */
private const val API = "/api"
private const val KERNELS = "/api/kernels"
private const val KERNELSPECS = "/api/kernelspecs"
private const val SESSIONS = "/api/sessions"
private const val CLUSTERS = "/api/clusters"
