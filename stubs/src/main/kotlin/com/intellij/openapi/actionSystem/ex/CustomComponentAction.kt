// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex

/** An action that shows as its own component in a toolbar; the stand-in draws no toolbar. */
interface CustomComponentAction
