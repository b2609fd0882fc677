/*
 * Starts a StandInServer from data.json once per JVM and publishes its base URL through three
 * system properties; later calls return the stored URL instead of starting another server. Uploads
 * land in uploadDir, where tests read them back.
 */
package np.com.softwel.suswa_nwash

import standin.server.StandInServer
import java.io.File

/**
 * Test helper: starts the server stand-in (stubs/standin/server) once per JVM and points the app's
 * three server settings at it.
 */
object StandInServerSupport {
    /**
     * A relative path resolved against the test JVM's working directory.
     */
    val uploadDir: File = File("target/standin-uploads").absoluteFile

    /** Returns the stand-in's base URL, starting it on a free port if no test started it yet. */
    fun ensureStarted(): String {
        // Robolectric loads this object again in each sandbox, so the JVM-wide system properties
        // mark a server that is already running.
        System.getProperty("suswa.api.url")?.let { return it }
        // start() returns the port it bound, which becomes the base URL.
        val port = StandInServer(File("stubs/standin/server/data.json"), uploadDir).start()
        val base = "http://127.0.0.1:$port/"
        System.setProperty("suswa.api.url", base)
        System.setProperty("suswa.api2.url", base)
        System.setProperty("suswa.version.url", "${base}version/get_version/SuswaSSCNwash.apk")
        return base
    }
}
