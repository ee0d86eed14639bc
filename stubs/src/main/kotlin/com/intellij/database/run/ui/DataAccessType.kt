// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui

/** The grid's data as loaded, or with the user's edits. */
enum class DataAccessType { DATABASE_DATA, DATA_WITH_MUTATIONS }
