/*
 * Server stand-in: a small working replacement for the app's two servers (the ApiService hosts of
 * RetrofitInstance and RetrofitInstance2) and its version URL, for runs and tests on this machine.
 * It listens on 127.0.0.1 and answers from its data file (data.json beside this file): logins issue
 * tokens kept in memory, the projectsync calls need one of them, uploads are stored under uploadDir.
 */
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StandInServer(private val dataFile: File, private val uploadDir: File) {
    private val gson = Gson()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private lateinit var data: JsonObject
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Starts listening on 127.0.0.1 (port 0 picks a free one) and returns the bound port. */
    fun start(port: Int = 0): Int {
        data = JsonParser.parseString(dataFile.readText()).asJsonObject
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "standin-server").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val route = ex.requestMethod + " " + ex.requestURI.path
            when (route) {
                "GET /version/get_version/SuswaSSCNwash.apk" ->
                    send(ex, 200, data.get("currentVersion").asString, "text/plain; charset=utf-8")
                "POST /applogin" -> appLogin(ex)
                "POST /api/fetchData/CheckUser" -> checkUser(ex)
                "POST /api/Service/FieldReport" -> upload(ex, "FieldReport")
                "POST /api/Service/MonthlyReport" -> upload(ex, "MonthlyReport")
                "GET /projectsync/get_project_details", "GET /projectsync/get_project_subdetails",
                "GET /projectsync/sync_local_bodies", "GET /projectsync/get_wards" -> projectSync(ex)
                else -> json(ex, 404, mapOf("message" to "Not found: $route"))
            }
        } catch (e: Exception) {
            json(ex, 500, mapOf("message" to e.toString()))
        }
    }

    private fun findUser(email: String?, password: String?): JsonObject? =
        data.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull {
            it.get("email").asString.equals(email, ignoreCase = true) && it.get("password").asString == password
        }

    // POST applogin, JSON LoginRequest {Email, Password} -> LoginResponse
    private fun appLogin(ex: HttpExchange) {
        val req = JsonParser.parseString(String(ex.requestBody.readBytes(), Charsets.UTF_8))
        val body = if (req.isJsonObject) req.asJsonObject else JsonObject()
        val user = findUser(body.get("Email")?.asString, body.get("Password")?.asString)
        if (user == null) {
            json(ex, 200, mapOf("success" to 0, "id" to 0, "name" to "", "email" to "", "token" to ""))
            return
        }
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        json(ex, 200, mapOf("success" to 1, "id" to user.get("id").asInt, "name" to user.get("name").asString,
            "email" to user.get("email").asString, "token" to token))
    }

    // POST api/fetchData/CheckUser, form fields Email and Password -> CheckUserResponse
    private fun checkUser(ex: HttpExchange) {
        val form = params(String(ex.requestBody.readBytes(), Charsets.UTF_8))
        val user = findUser(form["Email"], form["Password"])
        json(ex, 200, mapOf(
            "result" to (user != null),
            "message" to if (user != null) "Valid user" else "Invalid email or password",
            "UserId" to (user?.get("userId")?.asString ?: ""),
            "MunCode" to (user?.get("munCode")?.asString ?: ""),
            "InvAgency" to (user?.get("invAgency")?.asString ?: "")))
    }

    // GET projectsync/...: Bearer token issued by applogin, optional mun_code filter
    private fun projectSync(ex: HttpExchange) {
        val auth = ex.requestHeaders.getFirst("Authorization") ?: ""
        if (!auth.startsWith("Bearer ") || auth.removePrefix("Bearer ").trim() !in tokens) {
            json(ex, 401, mapOf("message" to "Unauthorized"))
            return
        }
        val munCode = params(ex.requestURI.rawQuery ?: "")["mun_code"]
        when (ex.requestURI.path.substringAfterLast('/')) {
            "get_project_details" -> json(ex, 200, mapOf("projects" to perMun("projects", munCode)))
            "get_wards" -> json(ex, 200, mapOf("wards" to perMun("wards", munCode).map { mapOf("ward_no" to it.asString) }))
            "sync_local_bodies" -> json(ex, 200, mapOf("province" to data.get("provinces"),
                "districts" to data.get("districts"), "municipality" to data.get("municipalities")))
            "get_project_subdetails" -> {
                val munNames = data.getAsJsonArray("municipalities").map { it.asJsonObject }
                    .associate { it.get("mun_code").asString to it.get("mun_name").asString }
                val proNames = data.getAsJsonObject("projects").entrySet().flatMap { it.value.asJsonArray }
                    .map { it.asJsonObject }.associate { it.get("pro_uuid").asString to it.get("pro_name").asString }
                val details = data.getAsJsonObject("rvts").entrySet()
                    .filter { munCode == null || it.key == munCode }
                    .flatMap { (mun, rows) ->
                        rows.asJsonArray.map { row ->
                            row.asJsonObject.deepCopy().apply {
                                addProperty("proName", proNames[get("proUuid").asString] ?: "")
                                addProperty("munName", munNames[mun] ?: "")
                            }
                        }
                    }
                json(ex, 200, mapOf("details" to details))
            }
        }
    }

    // Entries of a per-municipality section, all of them when no mun_code is given.
    private fun perMun(section: String, munCode: String?): List<com.google.gson.JsonElement> =
        data.getAsJsonObject(section).entrySet().filter { munCode == null || it.key == munCode }
            .flatMap { it.value.asJsonArray }

    // POST api/Service/<kind>, multipart part db_file holding an SQLite database -> UploadDBResponse
    private fun upload(ex: HttpExchange, kind: String) {
        val boundary = Regex("boundary=\"?([^\";]+)\"?")
            .find(ex.requestHeaders.getFirst("Content-Type") ?: "")?.groupValues?.get(1)
        // ISO-8859-1 maps every byte to one char, so the file's bytes survive the string round trip.
        val body = String(ex.requestBody.readBytes(), Charsets.ISO_8859_1)
        var fileName: String? = null
        var content: ByteArray? = null
        if (boundary != null) {
            for (part in body.split("--$boundary").drop(1)) {
                val headerEnd = part.indexOf("\r\n\r\n")
                if (part.startsWith("--") || headerEnd < 0) continue
                val headers = part.substring(0, headerEnd)
                if (Regex("\\bname=\"db_file\"").containsMatchIn(headers)) {
                    fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)?.let { File(it).name }
                    content = part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                }
            }
        }
        val sqliteHeader = "SQLite format 3\u0000".toByteArray(Charsets.ISO_8859_1)
        val message = when {
            fileName.isNullOrBlank() || content == null -> "Missing file part db_file"
            content.size < 16 || !content.copyOf(16).contentEquals(sqliteHeader) -> "$fileName is not an SQLite database"
            else -> null
        }
        if (message != null) {
            json(ex, 400, mapOf("success" to false, "message" to message))
            return
        }
        val dir = File(uploadDir, kind).apply { mkdirs() }
        File(dir, fileName!!).writeBytes(content!!)
        json(ex, 200, mapOf("success" to true, "message" to "$fileName uploaded"))
    }

    private fun params(query: String): Map<String, String> =
        query.split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun json(ex: HttpExchange, status: Int, value: Any) =
        send(ex, status, gson.toJson(value), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, status: Int, text: String, type: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

/** Runs the stand-in until killed. Arguments: [port] [dataFile] [uploadDir]. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8089
    val dataFile = File(args.getOrNull(1) ?: "stubs/standin/server/data.json")
    val uploadDir = File(args.getOrNull(2) ?: "target/standin-uploads")
    val bound = StandInServer(dataFile, uploadDir).start(port)
    val base = "http://127.0.0.1:$bound/"
    println("Server stand-in on $base (data ${dataFile.absolutePath}, uploads ${uploadDir.absolutePath})")
    println("Point the app at it with:")
    println("  -Dsuswa.api.url=$base -Dsuswa.api2.url=$base -Dsuswa.version.url=${base}version/get_version/SuswaSSCNwash.apk")
    Thread.currentThread().join()
}
