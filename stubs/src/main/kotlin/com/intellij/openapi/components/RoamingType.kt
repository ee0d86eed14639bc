// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

/** Whether settings follow the user to other machines: the stand-in stores none. */
enum class RoamingType { DEFAULT, DISABLED }
