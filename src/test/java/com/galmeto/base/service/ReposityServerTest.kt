/*
 * Runs AccostReposity, MakeFriendReposity and MomentReposity against a local HttpServer on a free
 * port. setUp registers one handler per path, starts the server, then writes its address as the
 * host url in the EnvironmentConfig preferences before EnvironmentConfig.init. That is how the
 * repositories' requests reach it. await subscribes, pumps the main looper until a result arrives
 * or ten seconds pass, and hands success or failure to the assertions.
 */
package com.galmeto.base.service

import android.app.Application
import android.content.Context
import android.os.Looper
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.service.accost.AccostReposity
import com.galmeto.base.service.makefriend.MakeFriendReposity
import com.galmeto.base.service.moment.MomentReposity
import com.quararen.renovace2.RenovaceException
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.net.URLDecoder

/** The first-commit repositories against a small HTTP server on 127.0.0.1, reached through the setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReposityServerTest {

    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which is read back later from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        answer("/smallPackage/smallAnchorList") { form ->
            val n = form.getValue("num").toInt()
            // Each uid is the row index plus ten times cpi, so num 3 and cpi 2 give uids 21, 22
            // and 23.
            val rows = (1..n).joinToString(",") { """{"uid":"${it + 10 * form.getValue("cpi").toInt()}","nickname":"n$it","age":"20"}""" }
            """{"code":200,"message":"ok","data":[$rows]}"""
        }
        // Always answers code 500 with the app parameter in the message, to check how a failing
        // code reaches the subscriber.
        answer("/smallPackage/getRandomQuestion") { """{"code":500,"message":"no questions for app ${it["app"]}"}""" }
        answer("/moment/momentList") { form ->
            """{"code":200,"data":{"last_id":"-1","is_fake":false,"list":[{"authid":"a${form["lastId"]}","uid":"${form["uid"]}","pic_path":["p.png"]}]}}"""
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the url is stored before EnvironmentConfig.init reads
        // it.
        app.getSharedPreferences(EnvironmentConfig.SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(EnvironmentConfig.KEY_HOST_URL, "http://127.0.0.1:${server.address.port}").commit()
        EnvironmentConfig.init(app)
    }

    @After
    fun tearDown() = server.stop(0)

    private fun answer(path: String, body: (Map<String, String>) -> String) = server.createContext(path) { ex ->
        val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
            .associate { kv -> kv.substringBefore("=") to URLDecoder.decode(kv.substringAfter("="), "UTF-8") }
        val bytes = body(form).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Waits for the one result, which must arrive on the main thread. */
    private fun <T> await(observable: Observable<T>): Result<T> {
        var result: Result<T>? = null
        observable.subscribe({
            // The result must arrive on the main thread. Only idling the main looper below lets it
            // be delivered there.
            assertTrue(Looper.myLooper() == Looper.getMainLooper())
            result = Result.success(it)
        }, { result = Result.failure(it) })
        val end = System.currentTimeMillis() + 10_000
        // Sleeping gives the network thread time between idles. After ten seconds with no result,
        // result!! throws.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    @Test
    fun listArrivesAsBeans() {
        val list = await(AccostReposity().getSmallAnchorList("180", "2", "3")).getOrThrow()
        // The uids 21 to 23 follow from cpi "2" and num "3" in the handler above.
        assertEquals(listOf("21", "22", "23"), list.map { it.uid })
        assertEquals("n3", list[2].nickname)
    }

    @Test
    fun failingCodeArrivesAsRenovaceException() {
        val error = await(MakeFriendReposity().getLoopData("180")).exceptionOrNull() as RenovaceException
        // Both the code and the message are taken from the 500 body.
        assertEquals(500, error.code)
        assertEquals("no questions for app 180", error.message)
    }

    @Test
    fun lastIdPageArrivesWithItsLastId() {
        val page = await(MomentReposity().momentList("", "0", "5", "", "", "", "", "", page = 1)).getOrThrow()
        assertEquals("-1", page.last_id)
        // The handler echoes lastId "0" into authid and uid "5" into uid.
        assertEquals("a0", page.list[0].authid)
        assertEquals("5", page.list[0].uid)
        assertEquals(listOf("p.png"), page.list[0].pic_path)
    }
}
