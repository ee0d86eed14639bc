// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.json.psi

/** A JSON object. */
interface JsonObject : JsonValue {
  val propertyList: List<JsonProperty>
  fun findProperty(name: String): JsonProperty? = propertyList.firstOrNull { it.name == name }
}
