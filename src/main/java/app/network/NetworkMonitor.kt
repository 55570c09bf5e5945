/*
 * A contract to query connection type and shut down, plus a lambda-friendly online listener.
 */
package app.network

interface NetworkMonitor {
    fun isOnline(): Boolean
    fun isMobile(): Boolean
    fun isWifi(): Boolean
    fun shutdown()
}

fun interface ConnectivityListener {
    fun onConnectivityChange(online: Boolean)
}
