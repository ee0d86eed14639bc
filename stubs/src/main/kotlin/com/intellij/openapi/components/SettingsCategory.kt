// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.components

enum class SettingsCategory { TOOLS, SYSTEM, CODE, UI, KEYMAP, PLUGINS, OTHER }
