package zen.jiao.beautifulgirlswallpaperhd

import android.os.Looper
import android.provider.Settings
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.UUID
import javax.imageio.ImageIO
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// What the phone and this machine give the app in the tests: an Android ID, images served over
// http from 127.0.0.1, and a wait that runs the main looper until something holds.
object Device {

    // A new device identity, as every phone has one
    fun newAndroidId(): String {
        val id = UUID.randomUUID().toString().replace("-", "").take(16)
        Settings.Secure.putString(
            RuntimeEnvironment.getApplication().contentResolver,
            Settings.Secure.ANDROID_ID, id)
        return id
    }

    val images: String by lazy {
        val png = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, png.size().toLong())
            exchange.responseBody.use { it.write(png.toByteArray()) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}"
    }

    // A node of the database stand-in, as the app would read it
    fun read(path: String): Any? {
        var node: Any? = Unit
        Firebase.database.getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                node = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        waitFor("$path read") { node != Unit }
        return node
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
