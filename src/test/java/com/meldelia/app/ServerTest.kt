/*
 * Base class for Robolectric tests that run the real MainActivity against a MockWebServer. Before
 * each test, startServer installs a dispatcher, starts the server, and puts its root URL in the
 * system property named by NetworkModule.BASE_URL_PROPERTY. A subclass then queues per-path
 * replies with reply and json, can hold a path back through gates, and only after that calls open
 * to build the activity and get its ChatViewModel. A path with nothing queued is answered with an
 * empty JSON array.
 */
package com.meldelia.app

import androidx.lifecycle.ViewModelProvider
import com.meldelia.app.di.NetworkModule
import com.meldelia.app.ui.MainActivity
import com.meldelia.app.ui.chat.ChatViewModel
import com.meldelia.app.widget.MeldeLiaWidget
import java.io.File
import java.util.concurrent.CountDownLatch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** Starts the app's screen against a MockWebServer that plays the backend, one test a class (fresh singletons). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ServerTest {
    protected val app = RuntimeEnvironment.getApplication()
    protected val server = MockWebServer()
    private val replies = mutableMapOf<String, ArrayDeque<MockResponse>>()
    /**
     * A latch put here under a request path makes the dispatcher wait before answering that path,
     * so a test can keep a request in flight until it counts the latch down.
     */
    protected val gates = mutableMapOf<String, CountDownLatch>()
    /**
     * The widget image file under the app's cache directory, so a subclass can create or check it.
     */
    protected val cache = File(app.cacheDir, MeldeLiaWidget.WIDGET_IMAGE_CACHE_FILE)

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The wait runs on MockWebServer's own thread and has no timeout, so a latch that
                // is never counted down stalls that request for the rest of the test.
                gates[request.path]?.await()
                // Queued replies go out first in, first out, and each is sent once; when the queue
                // is used up, or the path was never queued, a 200 with body "[]" is sent.
                return replies[request.path]?.removeFirstOrNull() ?: MockResponse().setBody("[]")
            }
        }
        server.start()
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, server.url("/").toString())
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Adds to any replies already queued for the path, so reply(p, a) followed by reply(p, b)
     * serves a, then b, then "[]".
     */
    protected fun reply(path: String, vararg responses: MockResponse) = replies.getOrPut(path) { ArrayDeque() }.addAll(responses)

    protected fun json(body: String) = MockResponse().setBody(body)

    protected fun open(): Pair<ActivityController<MainActivity>, ChatViewModel> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The ViewModel is looked up with the activity as its owner, so it is scoped to that
        // activity's ViewModelStore.
        return controller to ViewModelProvider(controller.get())[ChatViewModel::class.java]
    }

}
