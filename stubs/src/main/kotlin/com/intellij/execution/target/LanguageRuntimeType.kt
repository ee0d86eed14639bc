// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.target

/** A language runtime that a target can have (none here). */
abstract class LanguageRuntimeType<C : Any>
