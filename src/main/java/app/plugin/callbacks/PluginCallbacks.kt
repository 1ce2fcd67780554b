/*
 * Routes callbacks from many listener interfaces (platform message channels, task listeners,
 * player and DRM events, FLAC seeking, location errors, key-event replies and token refreshes)
 * through one class. The methods onMessageCall, invoke and cancelOrHandle branch on kind, while
 * the others ignore it. Every method casts target, and usually obj, to the type its case needs, so
 * each instance must be built with a target of the matching type. In most message branches, the
 * result or the caught Throwable is wrapped in a list and sent through the reply.
 */
package app.plugin.callbacks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebStorage

import com.google.android.gms.common.api.Status
import com.google.firebase.messaging.FirebaseMessaging

import drm.DrmSessionEventListener

import embedding.KeyResponseForwarder
import embedding.KeyboardManager

import exoplayer.PlaybackInfo
import exoplayer.PlayerInternal

import extractor.BinarySearchSeeker
import extractor.FlacStreamMetadata

import fcm.TopicOperation
import fcm.TopicsSubscriber
import fcm.WakeLockHolder

import firebasecore.CoreMessages
import firebasecore.FirebaseCorePlugin

import firebasemessaging.MessagingPlugin

import gmsapi.ApiException
import gmsapi.ResolvableApiException
import gmscommon.Preconditions

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.util.ArrayList
import java.util.concurrent.ScheduledFuture

import location.LocationHelper

import mediautil.Consumer
import mediautil.ListenerSet
import mediautil.Util

import messages.MessageChannel
import messages.MessageReply

import org.json.JSONException
import org.json.JSONObject

import pathprovider.PathMessages
import pathprovider.PathProviderPlugin

import persistence.EventStore

import pigeon.PigeonUtils

import player.MediaMetadata
import player.Player
import player.StreamMetadata

import plugins.PluginHost

import runnables.CoreTaskRunnable
import runnables.DispatchRunnable

import synchronization.SynchronizationGuard

import systemchannels.KeyEventChannel

import tasks.OnCompleteListener
import tasks.OnFailureListener
import tasks.OnSuccessListener
import tasks.PendingTask
import tasks.SuccessContinuation
import tasks.Task
import tasks.TaskCompletionSource

import urllauncher.UrlLauncher
import urllauncher.UrlMessages

/**
 * One callback object shared by many listener types; [kind] selects the behaviour
 * and [target] holds the value the callback works on.
 */
class PluginCallbacks(@JvmField val kind: Int, @JvmField val target: Any?) :
    PlayerInternal.PlaybackInfoListener, ListenerSet.Event, Consumer, BinarySearchSeeker.SeekTimestampConverter,
    SynchronizationGuard.CriticalSection, OnSuccessListener, SuccessContinuation, OnCompleteListener,
    OnFailureListener, MessageChannel.MessageHandler, MessageChannel.Reply, androidx.lifecycle.Observer,
    UrlLauncher.Listener, PluginHost.Callback {

    /**
     * obj carries the decoded arguments, and kind picks the host API. Any kind not listed
     * explicitly falls through to the web-storage branch at the end.
     */
    override fun onMessageCall(obj: Any?, reply: MessageReply) {
        when (kind) {
        // args[1] may be null, so the enabled flag reaches the runnable as a nullable Boolean. The
        // reply is not sent here; listenToResponse ties the completion source to the reply
        // wrapper.
        16 -> {
                val list = ArrayList<Any?>()
                val args = obj as ArrayList<*>
                val appName = args[0] as String
                val enabled = args[1] as Boolean?
                val wrapped = CoreMessages.AppHostApi.ReplyResult(list, reply)
                val source = TaskCompletionSource<Any?>()
                // The same completion source goes to the runnable (code 7) and to
                // listenToResponse, so the reply depends on the work run on the cached thread
                // pool.
                FlutterFirebasePlugin.cachedThreadPool.execute(DispatchRunnable(appName, enabled, source, 7))
                FirebaseCorePlugin.listenToResponse(source, wrapped)
                    }
        // This branch reads no arguments and hands the core plugin itself to CoreTaskRunnable with
        // code 15, pairing it with the same completion-source pattern.
        17 -> {
                val plugin = target as CoreMessages.CoreHostApi
                val wrapped = CoreMessages.CoreHostApi.ReplyResult(ArrayList<Any?>(), reply)
                val corePlugin = plugin as FirebaseCorePlugin
                val source = TaskCompletionSource<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(CoreTaskRunnable(corePlugin, 15, source))
                FirebaseCorePlugin.listenToResponse(source, wrapped)
                }
        19 -> {
                val plugin = target as PathMessages.PathProviderApi
                var wrapped: MutableList<Any> = ArrayList()
                try {
                    // On success the reply list holds the cache directory path at index 0. Any
                    // Throwable, including a failed cast of the plugin, replaces the whole list
                    // with the wrapped error.
                    wrapped.add(0, (plugin as PathProviderPlugin).context.cacheDir.path)
                } catch (t: Throwable) {
                    wrapped = PathMessages.wrapError(t)
                }
                reply.send(wrapped)
                    }
        20 -> {
                val plugin = target as UrlMessages.UrlLauncherApi
                var wrapped: MutableList<Any> = ArrayList()
                val args = obj as ArrayList<*>
                val url = args[0] as String
                // The header map is turned into a Bundle and attached as a browser-headers extra
                // on the VIEW intent.
                val headers = args[1] as Map<String, String>
                try {
                    // With no attached activity, NoActivityError is thrown and reaches the outer
                    // catch, so the reply carries an error rather than false.
                    val activity = (plugin as UrlLauncher).activity ?: throw UrlMessages.NoActivityError()
                    val intent = Intent("android.intent.action.VIEW")
                        .setData(Uri.parse(url))
                        .putExtra("com.android.browser.headers", UrlLauncher.toHeadersBundle(headers))
                    // The result is true when an activity accepted the intent and false only when
                    // none could handle it. Other exceptions go to the outer catch.
                    wrapped.add(0, try { activity.startActivity(intent); true } catch (e: ActivityNotFoundException) { false })
                } catch (t: Throwable) {
                    wrapped = UrlMessages.wrapError(t)
                }
                reply.send(wrapped)
                }
        // Branches 23 to 26 and else share one pattern. args[0] is the platform object, the action
        // runs inside try, success sends wrapResult(null), and any Throwable sends wrapError
        // instead.
        23 -> {
                val args = obj as List<*>
                val manager = args[0] as CookieManager
                val url = args[1] as String
                val value = args[2] as String
                var result: List<Any?>
                try {
                    manager.setCookie(url, value)
                    result = PigeonUtils.wrapResult(null)
                } catch (t: Throwable) {
                    result = PigeonUtils.wrapError(t)
                }
                reply.send(result)
                }
        24 -> {
                val args = obj as List<*>
                val callback = args[0] as WebChromeClient.CustomViewCallback
                var result: List<Any?>
                try {
                    callback.onCustomViewHidden()
                    result = PigeonUtils.wrapResult(null)
                } catch (t: Throwable) {
                    result = PigeonUtils.wrapError(t)
                }
                reply.send(result)
                }
        25 -> {
                val args = obj as List<*>
                val handler = args[0] as HttpAuthHandler
                var result: List<Any?>
                try {
                    handler.cancel()
                    result = PigeonUtils.wrapResult(null)
                } catch (t: Throwable) {
                    result = PigeonUtils.wrapError(t)
                }
                reply.send(result)
                }
        26 -> {
                val args = obj as List<*>
                val view = args[0] as View
                // Coordinates arrive as Long and are narrowed with toInt, which keeps only the low
                // 32 bits. For example, 4294967296L becomes 0.
                val x = args[1] as Long
                val y = args[2] as Long
                var result: List<Any?>
                try {
                    view.scrollTo(x.toInt(), y.toInt())
                    result = PigeonUtils.wrapResult(null)
                } catch (t: Throwable) {
                    result = PigeonUtils.wrapError(t)
                }
                reply.send(result)
                }
        else -> {
                val args = obj as List<*>
                val storage = args[0] as WebStorage
                var result: List<Any?>
                try {
                    storage.deleteAllData()
                    result = PigeonUtils.wrapResult(null)
                } catch (t: Throwable) {
                    result = PigeonUtils.wrapError(t)
                }
                reply.send(result)
                }
        }
    }

    /**
     * Starts the topic sync only when auto-init works out as enabled. obj must be the
     * TopicsSubscriber to start.
     */
    override fun onAutoInitCheck(obj: Any?) {
        val messaging = target as FirebaseMessaging
        val promise = obj as TopicsSubscriber
        val autoInit = messaging.autoInit
        // An explicit auto-init setting wins; otherwise the app's data collection default decides.
        val enabled = synchronized(autoInit) {
            autoInit.initialize()
            val explicit = autoInit.autoInitEnabled
            explicit ?: autoInit.messaging.firebaseApp.isDataCollectionDefaultEnabled()
        }
        if (enabled) {
            promise.startSyncIfNecessary()
        }
    }

    /**
     * Passes the stored exception to the dispatcher given as obj.
     */
    override fun accept(obj: Any?) {
        val error = target as Exception
        (obj as DrmSessionEventListener.EventDispatcher).drmSessionManagerError(error)
    }

    /**
     * Queues a TopicOperation of type "U" for the topic held in target, then starts the sync. The
     * returned task is the one from scheduleOperation, not from the sync.
     */
    override fun then(obj: Any?): PendingTask {
        val topic = target as String
        val promise = obj as TopicsSubscriber
        val result = promise.scheduleOperation(TopicOperation("U", topic))
        promise.startSyncIfNecessary()
        return result
    }

    /**
     * Kind 3 passes the playback parameters taken from a PlaybackInfo, and kind 4 passes
     * MediaMetadata. Any other kind treats target as StreamMetadata.
     */
    override fun invoke(obj: Any?) {
        when (kind) {
            3 -> (obj as Player.Listener).onPlaybackParametersChanged((target as PlaybackInfo).playbackParameters)
            4 -> (obj as Player.Listener).onMediaMetadataChanged(target as MediaMetadata)
            else -> (obj as Player.Listener).onMetadata(target as StreamMetadata)
        }
    }

    override fun onKeyEventReply(obj: Any?) {
        val handler = target as KeyEventChannel.EventResponseHandler
        // A null reply, or JSON whose "handled" key is missing or not a boolean, counts as not
        // handled. The callback therefore runs once for each reply either way.
        val handled = if (obj != null) {
            try {
                (obj as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                false
            }
        } else {
            false
        }
        ((handler as KeyResponseForwarder).callback as KeyboardManager.PerEventCallbackBuilder.Callback)
            .onKeyEventHandled(handled)
    }

    /**
     * Forwards each refreshed token to the Dart side under "Messaging#onTokenRefresh", without
     * asking for a result.
     */
    override fun onChanged(obj: Any?) {
        val token = obj as String
        (target as MessagingPlugin).channel.invokeMethod("Messaging#onTokenRefresh", token, null)
    }

    /**
     * Runs the event store's cleanUp as the critical section and returns its result unchanged.
     */
    override fun getValue(): Any? = (target as EventStore).cleanUp()

    /**
     * Turns a microsecond timestamp into a sample index and clamps it to [0, totalSamples - 1].
     * For example, 2,000,000 µs at 44,100 Hz gives 88,200, which becomes 49,999 when totalSamples
     * is 50,000.
     */
    override fun scaleTimestamp(timestamp: Long): Long {
        val metadata = target as FlacStreamMetadata
        return Util.constrainValue(timestamp * metadata.sampleRate / 1_000_000L, 0L, metadata.totalSamples - 1L)
    }

    /**
     * Handles three cases. A resolvable error with status code 6 launches its resolution with
     * request code 1. An ApiException with code 8502 restarts updates, and any other error is
     * reported to the Dart side.
     */
    override fun onLocationError(e: Exception) {
        val plugin = target as LocationHelper
        if (e is ResolvableApiException) {
            val status: Status = e.status
            // A resolvable error with any other status code is dropped without a reply or a log
            // entry.
            if (status.statusCode == 6) {
                try {
                    val activity = plugin.activity
                    val pending = status.resolution
                    if (pending != null) {
                        Preconditions.checkNotNull(pending)
                        activity.startIntentSenderForResult(pending.intentSender, 1, null, 0, 0, 0)
                    }
                } catch (ignored: IntentSender.SendIntentException) {
                    Log.i("FlutterLocation", "PendingIntent unable to execute request.")
                }
            }
        } else if ((e as ApiException).status.statusCode == 8502) {
            plugin.locationManager.addNmeaListener(plugin.nmeaListener, null)
            // Updates are delivered on the looper of the thread that runs this callback.
            plugin.locationClient.requestLocationUpdates(plugin.locationRequest, plugin.locationCallback, Looper.myLooper())
        } else {
            plugin.sendError("UNEXPECTED_ERROR", e.message)
        }
    }

    /**
     * Kind 12 completes the wakeful intent held in target. Any other kind cancels the scheduled
     * future without interrupting it if it is already running.
     */
    override fun cancelOrHandle(task: Task) {
        when (kind) {
            12 -> WakeLockHolder.completeWakefulIntent(target as Intent)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }
}
