// Stands in for the app's feedback and update server (RemoteApi, base URL in the string
// feedback_base_url): POST /feedback keeps the JSON body and answers success; POST /update
// answers the newest version held here for the request's appSource.
package stubs.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class FeedbackServer(private val port: Int) {
    private val gson = Gson()
    private val bodies = CopyOnWriteArrayList<String>()
    private val updates = mapOf("jssyxj" to mapOf("versionName" to "1.0.1", "content" to "修复已知问题，提升稳定性"))
    private var server: HttpServer? = null

    /** The JSON bodies of the feedback received so far. */
    val received: List<String> get() = bodies

    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/feedback") { exchange ->
                bodies.add(read(exchange))
                reply(exchange, 200, "success")
            }
            createContext("/update") { exchange ->
                val request = gson.fromJson(read(exchange), Map::class.java)
                val info = updates[request["appSource"]]
                reply(exchange, if (info == null) 404 else 200, info)
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
    }

    private fun read(exchange: HttpExchange) = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun reply(exchange: HttpExchange, status: Int, data: Any?) {
        val body = gson.toJson(mapOf("data" to data)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
