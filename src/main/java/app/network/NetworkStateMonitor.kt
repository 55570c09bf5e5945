/*
 * Tracks whether the device has an internet-capable network and whether that network is Wi-Fi or
 * cellular, and reports changes to an optional listener. Construction first scans the existing
 * networks to set the starting state, then registers a callback limited to internet-capable
 * networks. Callbacks for networks appearing or going away recompute the online flag across all
 * networks and notify the listener, while capability changes only refresh the type. The type is
 * kept as an int (1 Wi-Fi, 0 cellular, -1 none or unknown), and callbacks keep arriving until
 * shutdown unregisters them.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkStateMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: ConnectivityListener?
) : NetworkMonitor {

    /**
     * 网络是否联通
     */
    private var online: Boolean = false

    /**
     * 网络类型<br></br>
     * 0 mobile<br></br>
     * 1 wifi
     */
    private var networkType = -1

    /**
     * Only onAvailable and onLost reach the listener; onCapabilitiesChanged changes the stored
     * type silently.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onNetworkChanged(network, true)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            updateNetworkType(networkCapabilities)
        }

        override fun onLost(network: Network) {
            onNetworkChanged(network, false)
        }
    }

    /**
     * The scan runs before registration so the state is set before the first callback can change
     * it.
     */
    init {
        checkInitialNetwork()
        registerNetworkMonitor(connectivityManager)
    }

    private fun updateNetworkType(
        networkCapabilities: NetworkCapabilities
    ) {
        // Unvalidated capabilities leave the previous type untouched. Wi-Fi is tested first, so a
        // network reporting both Wi-Fi and cellular transports gives 1.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            networkType = when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    1
                }

                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    0
                }

                else -> -1
            }
        }
    }

    /**
     * 网络检查，获取设备初始的网络状态
     */
    private fun checkInitialNetwork() {
        // Stops at the first internet-capable network in the order allNetworks returns. If none
        // qualifies, online stays false and the type stays -1. A network with internet but not yet
        // validated gives online true with type -1.
        val allNetworks = connectivityManager.allNetworks

        for (network in allNetworks) {
            if (hasInternetCapability(network)) {
                connectivityManager.getNetworkCapabilities(network)?.let {
                    online = true
                    updateNetworkType(it)
                }

                break
            }
        }
    }

    /**
     * 检查网络是否具备互联网能力
     */
    private fun hasInternetCapability(network: Network?): Boolean {
        // A network the manager no longer knows returns null capabilities and so counts as not
        // connected.
        val nc = connectivityManager.getNetworkCapabilities(network)
        return nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun onNetworkChanged(network: Network, connected: Boolean) {
        val allNetworks = connectivityManager.allNetworks

        var hasNetwork = false

        for (net in allNetworks) {
            // The network named by the callback takes the flag passed in, because a just-lost
            // network may still report capabilities; every other network is checked live.
            val isConnected = if (net == network) connected else hasInternetCapability(net)
            // When the call came from onAvailable the type is not set here and waits for
            // onCapabilitiesChanged. When it came from onLost, the first other connected network
            // supplies the type, or -1 if it is not validated.
            if (isConnected) {
                hasNetwork = true
                // A lost network's type gives way to that of the network still connected.
                if (!connected) {
                    networkType = -1
                    connectivityManager.getNetworkCapabilities(net)?.let { updateNetworkType(it) }
                }
                break
            }
        }

        online = hasNetwork

        if (!hasNetwork) {
            networkType = -1
        }

        // Fires on every available or lost event, even when the online value did not change.
        listener?.onConnectivityChange(online)
    }


    /**
     * 注册网络监听器
     */
    private fun registerNetworkMonitor(connectivityManager: ConnectivityManager) {
        // 注册网络监听器，监听网络连接状态变化
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(
            networkRequest,
            networkCallback
        )
    }

    override fun isOnline(): Boolean {
        return online
    }

    override fun isMobile(): Boolean {
        return networkType == 0
    }

    override fun isWifi(): Boolean {
        return networkType == 1
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
