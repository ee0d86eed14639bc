// Stand-in for the host IDE's API: holds only what this project calls.
package training.project

/** Writes the read-me of a learning project: here none is written. */
open class ReadMeCreator
