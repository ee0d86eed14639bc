// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.extractors

/** Options of an export. */
class ExtractionConfig
