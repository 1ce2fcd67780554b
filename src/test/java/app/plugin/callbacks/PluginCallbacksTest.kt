/*
 * Tests PluginCallbacks, which takes a kind number and a target object and acts through whichever
 * callback interface a test calls. call() drives the message-handler path and returns the first
 * reply. Success replies are [value], and error replies carry the exception's simple class name at
 * index 1, as wrapError builds them.
 */
package app.plugin.callbacks

import android.app.*
import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.location.*
import android.media.PlaybackParams
import android.view.*
import android.webkit.*
import android.webkit.WebChromeClient.CustomViewCallback
import com.google.android.gms.common.api.Status
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import drm.DrmSessionEventListener
import embedding.*
import exoplayer.PlaybackInfo
import extractor.FlacStreamMetadata
import fcm.*
import firebasecore.FirebaseCorePlugin
import firebasemessaging.MessagingPlugin
import gmsapi.*
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.*
import location.LocationHelper
import messages.MessageChannel
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import pathprovider.PathProviderPlugin
import persistence.EventStore
import player.*
import tasks.*
import urllauncher.UrlLauncher

@RunWith(RobolectricTestRunner::class)
class PluginCallbacksTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun call(kind: Int, target: Any?, args: Any? = null): List<*> {
        val replies = LinkedBlockingQueue<Any>()
        // A null reply throws here, because LinkedBlockingQueue rejects null. If no reply arrives
        // within five seconds, poll returns null and the cast fails.
        PluginCallbacks(kind, target).onMessageCall(args) { replies.add(it!!) }
        return replies.poll(5, SECONDS) as List<*>
    }

    /**
     * Replies [null] after turning app a16's default off. An unknown name surfaces getInstance's
     * IllegalStateException as an error reply.
     */
    @Test fun kind16SetsDataCollectionDefault() {
        val firebase = FirebaseApp.initializeApp(app, "a16")
        assertEquals(listOf(null), call(16, null, arrayListOf("a16", false)))
        assertFalse(firebase.isDataCollectionDefaultEnabled())
        assertEquals("IllegalStateException", call(16, null, arrayListOf("none", true))[1])
    }

    /**
     * Only a17 is turned off, so b17 keeps the default of true. Membership checks ignore order and
     * any other registered apps.
     */
    @Test fun kind17RepliesEveryAppWithItsDefault() {
        FirebaseApp.initializeApp(app, "a17")
        FirebaseApp.initializeApp(app, "b17")
        call(16, null, arrayListOf("a17", false))
        val apps = call(17, FirebaseCorePlugin())[0] as List<*>
        assertTrue(listOf("a17", false) in apps && listOf("b17", true) in apps)
    }

    @Test fun kind19RepliesCachePath() = assertEquals(listOf(app.cacheDir.path), call(19, PathProviderPlugin(app)))

    /**
     * With a live activity, kind 20 launches an ACTION_VIEW intent carrying the headers as a
     * bundle and replies [true]. Once Robolectric checks activities, the unresolvable URL gives
     * [false] rather than an error. With no activity, the reply names NoActivityError.
     */
    @Test fun kind20LaunchesUrl() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val args = arrayListOf("https://x.test", mapOf("k" to "v"))
        assertEquals(listOf(true), call(20, UrlLauncher(activity), args))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://x.test", intent.action to intent.dataString)
        assertEquals("v", intent.getBundleExtra("com.android.browser.headers")!!.getString("k"))
        shadowOf(app).checkActivities(true)
        assertEquals(listOf(false), call(20, UrlLauncher(activity), args))
        assertEquals("NoActivityError", call(20, UrlLauncher(null), args)[1])
    }

    /**
     * Kinds 23 to 27 each reply [null] after one action: setting a cookie, reporting the custom
     * view hidden, cancelling the auth request, scrolling the view to (3, 4), or clearing web
     * storage.
     */
    @Test fun webViewKindsDoTheirOneThing() {
        val done = ArrayList<String>()
        val view = View(app)
        val cookies = CookieManager.getInstance()
        for (reply in listOf(
            call(23, null, listOf(cookies, "https://x.test", "a=b")),
            call(24, null, listOf(CustomViewCallback { done += "hidden" })),
            call(25, null, listOf(object : HttpAuthHandler() { override fun cancel() { done += "cancelled" } })),
            call(26, null, listOf(view, 3L, 4L)),
            call(27, null, listOf(object : WebStorage() { override fun deleteAllData() { done += "cleared" } })),
        )) assertEquals(listOf(null), reply)
        assertEquals("a=b", cookies.getCookie("https://x.test"))
        assertEquals(listOf("hidden", "cancelled", "cleared"), done)
        assertEquals(3 to 4, view.scrollX to view.scrollY)
        // A throwing callback becomes an error reply; error() throws IllegalStateException.
        assertEquals("IllegalStateException", call(24, null, listOf(CustomViewCallback { error("x") }))[1])
    }

    /**
     * Each check builds a new FirebaseMessaging, so AutoInit reads the preference afresh. With
     * data collection off, the subscribe stays queued; with it on, the queue drains and news is
     * added. After auto_init is stored as false, the unsubscribe stays queued even though data
     * collection is on.
     */
    @Test fun autoInitCheckSyncsUnlessOff() {
        val firebase = FirebaseApp.initializeApp(app, "auto")
        val subscriber = TopicsSubscriber()
        val check = { PluginCallbacks(0, FirebaseMessaging(firebase)).onAutoInitCheck(subscriber) }
        subscriber.scheduleOperation(TopicOperation("S", "news"))
        firebase.setDataCollectionDefaultEnabled(false)
        check()
        assertEquals(setOf<String>(), subscriber.topics)
        firebase.setDataCollectionDefaultEnabled(true)
        check()
        assertEquals(setOf("news"), subscriber.topics)
        app.getSharedPreferences("com.google.firebase.messaging", 0).edit().putBoolean("auto_init", false).commit()
        subscriber.scheduleOperation(TopicOperation("U", "news"))
        check()
        assertEquals(setOf("news"), subscriber.topics)
    }

    /**
     * accept hands the exception target, the same instance, to the dispatcher's listener.
     */
    @Test fun acceptHandsErrorToListener() {
        val error = Exception()
        var got: Exception? = null
        PluginCallbacks(0, error).accept(DrmSessionEventListener.EventDispatcher { got = it })
        assertSame(error, got)
    }

    /**
     * The returned task is already complete, so the listener runs while it is being added and both
     * checks hold at once.
     */
    @Test fun thenUnsubscribes() {
        val subscriber = TopicsSubscriber().apply { topics += "news" }
        var complete = false
        PluginCallbacks(0, "news").then(subscriber).addOnCompleteListener { complete = true }
        assertTrue(complete && subscriber.topics.isEmpty())
    }

    /**
     * Kinds 3, 4 and 5 reach the parameters, media metadata and stream metadata methods
     * respectively; kind 3 takes the parameters out of PlaybackInfo.
     */
    @Test fun invokeReachesEachListenerMethod() {
        val got = ArrayList<Any>()
        val listener = object : Player.Listener {
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParams) { got += playbackParameters }
            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) { got += mediaMetadata }
            override fun onMetadata(metadata: StreamMetadata) { got += metadata }
        }
        val params = PlaybackParams()
        val media = MediaMetadata("title")
        val stream = StreamMetadata(listOf())
        PluginCallbacks(3, PlaybackInfo(params)).invoke(listener)
        PluginCallbacks(4, media).invoke(listener)
        PluginCallbacks(5, stream).invoke(listener)
        assertEquals(listOf(params, media, stream), got)
    }

    /**
     * Only a JSON reply with handled set to true suppresses re-dispatch. A null reply or a
     * non-boolean flag counts as unhandled.
     */
    @Test fun keyEventReplyRedispatchesUnhandled() {
        val dispatched = ArrayList<KeyEvent>()
        val view = object : View(app) { override fun dispatchKeyEvent(event: KeyEvent) = dispatched.add(event) }
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        val forwarder = KeyResponseForwarder(KeyboardManager(view).PerEventCallbackBuilder(event).Callback())
        val callbacks = PluginCallbacks(0, forwarder)
        callbacks.onKeyEventReply(JSONObject("{\"handled\":true}"))
        assertTrue(dispatched.isEmpty())
        callbacks.onKeyEventReply(null)
        callbacks.onKeyEventReply(JSONObject("{\"handled\":\"x\"}"))
        assertEquals(listOf(event, event), dispatched)
    }

    /**
     * The channel receives the two-item list [method, arguments] that invokeMethod builds.
     */
    @Test fun tokenRefreshReachesDart() {
        var sent: Any? = null
        PluginCallbacks(0, MessagingPlugin(MessageChannel { obj, _ -> sent = obj })).onChanged("token")
        assertEquals(listOf("Messaging#onTokenRefresh", "token"), sent)
    }

    /**
     * With maxAgeMs 1000, the row stamped 5000 ms ago falls before now minus 1000 and is deleted,
     * so getValue returns 1 and one row remains.
     */
    @Test fun getValueDeletesOldEvents() {
        val db = SQLiteDatabase.create(null)
        val store = EventStore(db, 1000)
        val now = System.currentTimeMillis()
        store.persist("old", now - 5000)
        store.persist("new", now)
        assertEquals(1, PluginCallbacks(0, store).getValue())
        assertEquals(1L, DatabaseUtils.queryNumEntries(db, "events"))
    }

    /**
     * Timestamps are in microseconds: 2_000_000 × 44100 / 1_000_000 = 88200. A timestamp of -1
     * clamps to 0, and 10 s lies past the end, so it caps at totalSamples - 1 = 99_999.
     */
    @Test fun scaleTimestampClamps() {
        val converter = PluginCallbacks(0, FlacStreamMetadata(44100, 100_000))
        assertEquals(88200L, converter.scaleTimestamp(2_000_000))
        assertEquals(0L, converter.scaleTimestamp(-1))
        assertEquals(99_999L, converter.scaleTimestamp(10_000_000))
    }

    /**
     * A resolvable exception without a resolution intent starts nothing and sends no reply. With
     * an intent, the activity starts it for result with request code 1. Status 8502 requests
     * updates again, which the fused client registers with the GPS provider. Status 13 gets
     * sendError's UNEXPECTED_ERROR reply carrying the exception message.
     */
    @Test fun locationErrorResolvesRetriesOrReports() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val replies = ArrayList<Any?>()
        val helper = LocationHelper(activity, LocationListener {}, OnNmeaMessageListener { _, _ -> }, { replies += it })
        val callbacks = PluginCallbacks(0, helper)
        callbacks.onLocationError(ResolvableApiException(Status(6)))
        assertNull(shadowOf(activity).lastIntentSenderRequest)
        val pending = PendingIntent.getActivity(activity, 0, Intent("resolve"), PendingIntent.FLAG_IMMUTABLE)
        callbacks.onLocationError(ResolvableApiException(Status(6, pending)))
        assertEquals(1, shadowOf(activity).lastIntentSenderRequest.requestCode)
        callbacks.onLocationError(ApiException(Status(8502)))
        assertEquals(1, shadowOf(helper.locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size)
        callbacks.onLocationError(ApiException(Status(13)))
        assertEquals(listOf(listOf("UNEXPECTED_ERROR", "Status 13", null)), replies)
    }

    /**
     * Kind 12 with a marked intent releases the lock that startWakefulService took; kind 0 with a
     * pending future cancels that future.
     */
    @Test fun cancelOrHandleReleasesLockOrCancels() {
        val intent = Intent().setClassName(app, "fcm.Service")
        WakeLockHolder.startWakefulService(app, intent)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        PluginCallbacks(12, intent).cancelOrHandle(Task())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        val future = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, HOURS)
        PluginCallbacks(0, future).cancelOrHandle(Task())
        assertTrue(future.isCancelled)
    }

    /**
     * A listener added after completion runs immediately with the result, and completing again
     * throws from the check in complete.
     */
    @Test fun taskListenerRunsAfterCompletionAndCompletesOnce() {
        val source = TaskCompletionSource<Any?>()
        source.setResult("done")
        var got: Any? = null
        source.task.addOnCompleteListener { got = it.result }
        assertEquals("done", got)
        assertThrows(IllegalStateException::class.java) { source.setException(Exception()) }
    }
}
