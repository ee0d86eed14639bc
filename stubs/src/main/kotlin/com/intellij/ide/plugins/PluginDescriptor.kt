// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.plugins

import com.intellij.openapi.util.registry.Registry
import org.w3c.dom.Element
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

/**
 * What a plugin.xml offers the host: services, extensions by extension point, actions by id, and registry keys,
 * whose defaults are set in [Registry] when the descriptor is read.
 */
class PluginDescriptor(input: InputStream) {
  val applicationServices = HashMap<String, String>()
  val projectServices = HashMap<String, String>()
  /** The services whose implementation an `overrides="true"` registration gave: a plain one does not replace it. */
  private val overridden = HashSet<String>()
  /** Extension point name (with its namespace) to the attributes of each extension. */
  val extensions = HashMap<String, MutableList<Map<String, String>>>()
  /** Listener interface (topic) name to the listener classes of applicationListeners, and of projectListeners. */
  val applicationListeners = HashMap<String, MutableList<String>>()
  val projectListeners = HashMap<String, MutableList<String>>()
  /** Action id to class name. */
  val actions = LinkedHashMap<String, String>()
  /** Action id to the action's text, where plugin.xml gives one. */
  val actionTexts = HashMap<String, String>()
  /** Group id to the ids of the actions that plugin.xml puts in it (its `action` and `reference` elements). */
  val groupChildren = HashMap<String, List<String>>()
  /** The plug-in's id, and the ids of the modules it declares. */
  var id: String = ""
    private set
  val modules = HashSet<String>()

  init {
    val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).documentElement
    id = root.children("id").firstOrNull()?.textContent?.trim().orEmpty()
    root.children("module").forEach { modules.add(it.getAttribute("value")) }
    for (ext in root.children("extensions")) {
      val ns = ext.getAttribute("defaultExtensionNs")
      for (e in ext.children(null)) {
        val attributes = (0 until e.attributes.length).associate { e.attributes.item(it).nodeName to e.attributes.item(it).nodeValue }
        when (e.tagName) {
          "applicationService" -> register(applicationServices, attributes)
          "projectService" -> register(projectServices, attributes)
          "registryKey" -> Registry.setValue(attributes.getValue("key"), attributes["defaultValue"] ?: "")
        }
        extensions.getOrPut("$ns.${e.tagName}") { ArrayList() }.add(attributes)
      }
    }
    for ((tag, listeners) in listOf("applicationListeners" to applicationListeners, "projectListeners" to projectListeners)) {
      for (listener in root.children(tag).flatMap { it.children("listener") }) {
        listeners.getOrPut(listener.getAttribute("topic")) { ArrayList() }.add(listener.getAttribute("class"))
      }
    }
    for (group in root.children("actions")) {
      for (action in group.getElementsByTagName("action").let { list -> (0 until list.length).map { list.item(it) as Element } }) {
        actions[action.getAttribute("id")] = action.getAttribute("class")
        action.getAttribute("text").takeIf { it.isNotEmpty() }?.let { actionTexts[action.getAttribute("id")] = it }
      }
      for (actionGroup in group.getElementsByTagName("group").let { list -> (0 until list.length).map { list.item(it) as Element } }) {
        actions[actionGroup.getAttribute("id")] = actionGroup.getAttribute("class").ifEmpty { "com.intellij.openapi.actionSystem.DefaultActionGroup" }
        groupChildren[actionGroup.getAttribute("id")] = actionGroup.children(null)
          .mapNotNull { if (it.tagName == "reference") it.getAttribute("ref") else if (it.tagName == "action") it.getAttribute("id") else null }
      }
    }
  }

  /** The loader of the plug-in's classes; another plug-in's folder adds to it (see [include]). */
  var classLoader: ClassLoader = PluginDescriptor::class.java.classLoader

  /** Adds what another plug-in offers, whose classes its loader finds. */
  fun include(other: PluginDescriptor, loader: ClassLoader) {
    applicationServices.putAll(other.applicationServices)
    projectServices.putAll(other.projectServices)
    other.extensions.forEach { (point, list) -> extensions.getOrPut(point) { ArrayList() }.addAll(list) }
    actions.putAll(other.actions)
    actionTexts.putAll(other.actionTexts)
    groupChildren.putAll(other.groupChildren)
    classLoader = loader
  }

  private fun register(services: MutableMap<String, String>, attributes: Map<String, String>) {
    val impl = attributes.getValue("serviceImplementation")
    val key = attributes["serviceInterface"] ?: impl
    if (attributes["overrides"] == "true") overridden.add(key) else if (key in overridden) return
    services[key] = impl
  }

  private fun Element.children(tag: String?): List<Element> =
    (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { tag == null || it.tagName == tag }
}
