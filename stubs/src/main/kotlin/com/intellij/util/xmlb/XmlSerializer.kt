// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.xmlb

import org.w3c.dom.Element

/**
 * Reads a bean from XML: its attributes and its child elements fill the bean's properties of the same names
 * (strings, numbers, booleans, or beans of their own).
 */
object XmlSerializer {
  @JvmStatic
  fun <T : Any> deserialize(element: Element, beanClass: Class<T>): T {
    val bean = beanClass.getDeclaredConstructor().newInstance()
    for (setter in beanClass.methods.filter { it.name.startsWith("set") && it.parameterCount == 1 }) {
      // Only setter names count here; the IDE also honours the names set by @Attribute.
      val name = setter.name.removePrefix("set").replaceFirstChar { it.lowercase() }
      val type = setter.parameterTypes[0]
      val child = (0 until element.childNodes.length).map { element.childNodes.item(it) }.filterIsInstance<Element>().firstOrNull { it.tagName == name }
      val value: Any? = when {
        element.hasAttribute(name) -> convert(element.getAttribute(name), type)
        child == null -> continue
        type == String::class.java || type.isPrimitive -> convert(child.textContent.trim(), type)
        else -> deserialize(child, type)
      }
      setter.invoke(bean, value)
    }
    return bean
  }

  private fun convert(text: String, type: Class<*>): Any = when (type) {
    Int::class.javaPrimitiveType, Int::class.javaObjectType -> text.toInt()
    Long::class.javaPrimitiveType, Long::class.javaObjectType -> text.toLong()
    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> text.toBoolean()
    else -> text
  }
}
