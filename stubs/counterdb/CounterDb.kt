// Stand-in for the online counter's database, not the service: an HTTP server on 127.0.0.1 that
// stores each PUT body under its path.
package counterdb

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class CounterDb(port: Int) {
    val stored = ConcurrentHashMap<String, String>()
    val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/") { exchange ->
            if (exchange.requestMethod == "PUT") {
                val path = exchange.requestURI.path
                stored[path] = exchange.requestBody.readBytes().decodeToString()
                println("PUT $path ${stored[path]} (${stored.size} ids)")
                exchange.sendResponseHeaders(200, -1)
            } else exchange.sendResponseHeaders(405, -1)
            exchange.close()
        }
        server.start()
    }
}

fun main(args: Array<String>) {
    CounterDb(args[0].toInt())
}
