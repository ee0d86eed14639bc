// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.credentialStore

/** A user name and a password. */
class Credentials(val userName: String?, val password: OneTimeString?)
