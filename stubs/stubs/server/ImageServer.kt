// Stands in for the remote image-processing service (selfie anime, colourize, txwsfd, style transfer,
// dehaze) that StyleTransferActivity posts to at image_base_url. It answers each endpoint with the
// received image decoded and encoded again as PNG, under a log_id taken from the clock.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import javax.imageio.ImageIO

class ImageServer(private val port: Int) {
    private var server: HttpServer? = null

    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            for (path in listOf("selfieAnime", "colourize", "txwsfd", "styleTransfer", "dehaze")) {
                createContext("/$path", ::answer)
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val form = String(exchange.requestBody.readBytes()).split("&").associate {
            val (key, value) = (it.split("=", limit = 2) + "").take(2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        val body = try {
            val image = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(form["image"])))
            val out = ByteArrayOutputStream()
            ImageIO.write(image, "png", out)
            val encoded = Base64.getEncoder().encodeToString(out.toByteArray())
            """{"log_id":${System.currentTimeMillis()},"image":"$encoded"}"""
        } catch (e: Exception) {
            null
        }
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (body == null) 400 else 200, body?.toByteArray()?.size?.toLong() ?: -1)
        body?.let { exchange.responseBody.write(it.toByteArray()) }
        exchange.close()
    }
}
