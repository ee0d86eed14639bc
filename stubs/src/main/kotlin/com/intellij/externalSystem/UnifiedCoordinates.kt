// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.externalSystem

/** Maven coordinates. */
class UnifiedCoordinates(val groupId: String?, val artifactId: String?, val version: String?)
