// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.workspace.storage

/** Writing and reading entity data in the model's cache. */
interface EntityInformation {
  interface Serializer
  interface Deserializer
}
