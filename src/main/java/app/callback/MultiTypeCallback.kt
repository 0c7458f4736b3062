/*
 * Wraps one target object and an integer type code so a single class can serve many callback and
 * factory interfaces. Each method casts target to the class it expects, so an instance only works
 * for the methods that match what it was built with. Where one interface has several uses, type
 * picks the branch, as in createLoader and onImageSelected. The cart methods read and write
 * CartActivity state: setSelected either flags a row or shows an order-limit dialog, and
 * updateCount stores a new count locally, may sync it to the server, and refreshes totals. The
 * remaining methods forward results or requests to handlers, loaders and activities.
 */
package app.callback

import android.app.Dialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import api.ApiClientHolder
import api.ApiFailure
import api.ApiRequests
import api.ApiService
import api.ApiSuccess
import api.ResultHandler
import app.stream.MultiTypeHandler
import auth.Credentials
import cache.CacheKeyUpdater
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.j_2
import com.bumptech.glide.load.data.m_2
import com.google.android.gms.tasks.OnFailureListener
import db.CartDatabase
import app.upload.ConfirmDialog
import factory.Factory
import gallery.ImageClickListener
import holder.TargetHolder
import http.ApiCall
import http.ApiResponse
import http.ApiResultDispatcher
import http.TaskCallback
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import listener.SettingsResetListener
import loader.AssetFetcherFactory
import loader.AssetLoader
import loader.LoaderFactory
import loader.ModelLoader
import loader.MultiLoaderFactory
import loader.UriFetcherFactory
import loader.UriLoader
import log.Logger
import model.CartRow
import model.OrderLimit
import model.Photo
import model.UploadItem
import provider.Provider
import fenralix.app.CartActivity
import fenralix.app.CountUpdateCallback
import fenralix.app.LogoActivity
import fenralix.app.OrderLimitDismissListener
import fenralix.app.SNSSettingActivity
import fenralix.app.SyncTimeoutRunnable
import fenralix.app.aluminum.AluminumSelectImageActivity
import fenralix.app.canvas.CanvasFrameSelectImageActivity
import fenralix.app.dicabook.probook.DicaBookSelectImageActivity
import fenralix.app.gallery.GalleryActivity
import fenralix.app.newcalendar.newcalendar_s8.CalendarS8_SelectImageActivity
import fenralix.app.newphotoframe.PhotoFrameSelectImageActivity
import fenralix.app.photobook.PhotoBookPhotoManageActivity
import fenralix.app.sticker.StickerSelectImageActivity
import scheme.SchemeRegistry
import settings.SettingsBinding
import task.StartupTask
import touch.ItemTouchListener
import validation.Args

class MultiTypeCallback(val target: Any, val type: Int) :
    OnFailureListener, SettingsResetListener, ItemTouchListener, Factory, Provider,
    LoaderFactory, AssetFetcherFactory, UriFetcherFactory, TaskCallback, ImageClickListener,
    CacheKeyUpdater {

    /**
     * Type 21 gets an 8-byte ByteBuffer as target, which update later fills with a Long; every
     * other type gets an empty LinkedHashMap.
     */
    constructor(type: Int) : this(
        if (type == 21) ByteBuffer.allocate(8) else LinkedHashMap<Any, Any>(),
        type
    )

    /**
     * Checks that the registry is non-null before storing it, with type fixed at 1.
     */
    constructor(registry: SchemeRegistry) : this(
        registry.also { Args.notNull(it, "Scheme registry") },
        1
    )

    /**
     * Feeds keyBytes and then value as eight bytes into the digest; value must be a Long, and
     * target must be the ByteBuffer from the type-21 constructor.
     */
    override fun update(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {
        val buffer = target as ByteBuffer
        val key = (value as Long)
        digest.update(keyBytes)
        // The shared 8-byte buffer is rewound and rewritten under its own lock, so concurrent
        // calls cannot interleave position changes and contents before array() is read.
        synchronized(buffer) {
            (buffer as Buffer).position(0)
            digest.update(buffer.putLong(key).array())
        }
    }

    /**
     * Removes the photo at itemPosition and reinserts it at insetPosition, which counts in the
     * list after removal: moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
     */
    override fun moveItem(itemPosition: Int, insetPosition: Int) {
        val activity = target as PhotoBookPhotoManageActivity
        val temp: Photo = activity.photoList.removeAt(itemPosition)
        val item: Photo = temp

        activity.photoList.add(
            insetPosition,
            item
        )
    }

    /**
     * Positions out of range are ignored. A row whose product index appears in the first order
     * limit is not toggled; instead a dialog names every cart product that any limit blocks.
     */
    fun setSelected(position: Int, selected: Boolean) {
        if (position < 0 || position >= (target as CartActivity).cartItems.size) return

        val item = target.cartItems[position] as CartRow

        var isOrderLimit = false
        if (!target.orderLimits.isNullOrEmpty()) {
            // Only the first limit decides whether this row is blocked, while the dialog text
            // below checks all limits.
            val limitIdxs: String = (target.orderLimits[0] as OrderLimit).getProductIdxs()
            val idx = item.getProductIdx()
            if (limitIdxs.isNotEmpty()) {
                // A limit holds product indices joined by "^^", so "12^^34" blocks rows whose
                // product index is "12" or "34".
                val orderLimitBookArray = limitIdxs.split("^^")
                for (arrayIdx in orderLimitBookArray) {
                    if (arrayIdx == idx) {
                        isOrderLimit = true
                        break
                    }
                }
            }
        }

        if (isOrderLimit) {
            val alertMsg = StringBuilder("주문불가능한 상품이 있습니다.\n")
            // The set keeps each blocked product name once, even when several limits or rows match
            // it.
            val set: MutableSet<String> = HashSet()
            val temp = StringBuilder()
            for (item_t in target.cartItems) {
                for (orderItem in target.orderLimits) {
                    val arrayIdx: String = item_t.getProductIdx()
                    if (orderItem.getProductIdxs().split("^^")
                            .contains(arrayIdx)
                    ) {
                        set.add(item_t.getProductName())
                    }
                }
            }
            val iterator: Iterator<String> = set.iterator()
            while (iterator.hasNext()) {
                val name: String = iterator.next()
                temp.append(name)
                temp.append(",")
            }
            // Drops the trailing comma, so names A and B read "A,B".
            alertMsg.append(temp.substring(0, temp.length - 1))
            val dialog: Dialog = ConfirmDialog(
                target,
                alertMsg.toString(),
                "확인",
                "삭제"
            )
            dialog.show()
            // The row and its position go to the dismiss listener, which handles what follows once
            // the dialog closes.
            dialog.setOnDismissListener(
                OrderLimitDismissListener(
                    this,
                    item,
                    position
                )
            )
        } else {
            // The cart row and its matching upload item both take the new flag before totals are
            // recomputed. The item is looked up by book index when kind is "1" and by item index
            // otherwise.
            item.isChecked = selected
            val photoItem: UploadItem? = if (item.getKind() == "1") {
                target.findBookItem(item.getBookIdx())
            } else {
                target.findItem(item.getItemIdx())
            }

            photoItem?.isChecked = selected

            target.updateTotal()
        }
    }

    /**
     * Sets the row's count. For editable rows or kind "1" it then posts a 500 ms timeout runnable
     * and sends the count to the server; other rows are only redrawn. The matching upload item's
     * count is also written to the CART_INFO table.
     */
    fun updateCount(position: Int, count: Int) {
        Logger.e("onUpdateCount: $position")
        if (position < 0 || position >= (target as CartActivity).cartItems.size) {
            Logger.e("onUpdateCount: Invalid position: $position, size: " + (target as CartActivity).cartItems.size)
            return
        }

        val item = target.cartItems[position] as CartRow
        item.setCount(count)
        var isSync = false
        if (item.isCountEditable || item.getKind() == "1") {
            val handler: Handler = Handler(Looper.getMainLooper())
            // The same flag instance is handed to both the timeout runnable and the response
            // callback.
            val isOneTime = AtomicBoolean(false)
            handler.postDelayed(
                SyncTimeoutRunnable(1, target, isOneTime),
                500
            )
            val productIdx = "${item.getProductIdx()}"
            val etc = "${item.getBookIdx()}"

            val token = target.prefs.getString("user_id", "")

            val idx = "${item.getItemIdx()}"
            val listener = CountUpdateCallback(
                target,
                isOneTime,
                item,
                count,
                position
            )
            // shared API client is created on first use
            if (ApiClientHolder.instance == null) {
                // Double-checked locking: the second null check inside the lock stops two threads
                // that both saw null from each creating a client.
                synchronized(ApiService::class.java) {
                    if (ApiClientHolder.instance == null) {
                        ApiClientHolder.instance = ApiClientHolder.create(ApiClientHolder())
                    }
                }
            }
            val api: ApiService? = ApiClientHolder.instance
            if (api != null) {
                val call: ApiCall? = ApiRequests.request(
                    api,
                    "new_basket_cnt",
                    token,
                    null,
                    idx,
                    null,
                    count,
                    productIdx,
                    etc,
                    52
                )
                // The dispatcher built with code 27 delivers the response to listener; if request
                // returns null nothing is sent, yet isSync is still set below.
                call?.enqueue(ApiResultDispatcher(listener, 27))
            }
            // With a sync started, the final updateTotal call is skipped.
            isSync = true
        } else {
            target.adapter.notifyItemChanged(position)
        }

        var info: UploadItem? = if (item.getKind() == "1") {
            target.findBookItem(item.getBookIdx())
        } else {
            target.findItem(item.getItemIdx())
        }

        // The local copy is updated whether or not a server sync ran.
        if (info != null) {
            info!!.count = count
            target.cartDb.open()
            val cartDb: CartDatabase = target.cartDb
            val values = ContentValues()
            values.put("count", info.count)
            // The CART_INFO row is matched by idx equal to the upload item's id.
            cartDb.database.update("CART_INFO", values, "idx=" + info.id, null)
            target.cartDb.close()
        }

        if (!isSync) {
            target.updateTotal()
        }
    }

    /**
     * Target must be a TargetHolder whose target is a SettingsBinding. The stored credentials for
     * its context are cleared, then SNSSettingActivity.updateLoginState is called with true and
     * the activity's settingState.
     */
    override fun onSettingsReset() {
        val holder = target as TargetHolder
        Credentials.clear((holder.target as SettingsBinding).context)
        val activity = (holder.target as SettingsBinding).activity
        SNSSettingActivity.updateLoginState(true, activity.settingState)
    }

    /**
     * Returns the package name of the Context held by the MultiTypeHandler target, throwing
     * NullPointerException instead of returning null.
     */
    override fun get(): Any {
        val packageName: String? = ((target as MultiTypeHandler).target as Context).packageName
        if (packageName == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return packageName
    }

    /**
     * Type 16 treats target as an AssetManager and builds an AssetLoader that uses this object as
     * its fetcher factory; any other type builds a UriLoader backed by this object.
     */
    override fun createLoader(multiFactory: MultiLoaderFactory): ModelLoader {
        return when (type) {
            16 -> AssetLoader(0, target as AssetManager, this)
            else -> UriLoader(this)
        }
    }

    /**
     * Builds the fetcher only from the given manager and path; target is not read here.
     */
    override fun buildFetcher(
        assetManager: AssetManager,
        path: String
    ): DataFetcher {
        return j_2(
            assetManager,
            path,
            1
        )
    }

    /**
     * Failure keeps only the throwable's message, success keeps the response body, and both go to
     * the same ResultHandler target.
     */
    override fun onTaskFailure(call: ApiCall, throwable: Throwable) {
        val model = ApiFailure(throwable.message)
        (target as ResultHandler).handle(model)
    }

    override fun onTaskSuccess(
        call: ApiCall,
        result: ApiResponse
    ) {
        val model = ApiSuccess(result.body)
        (target as ResultHandler).handle(model)
    }

    /**
     * Target must be a ContentResolver.
     */
    override fun createUriFetcher(uri: Uri): DataFetcher {
        return m_2(
            1, uri, (target as ContentResolver)
        )
    }

    /**
     * When fetching the FCM token fails, the error is logged and startup continues through a
     * StartupTask with code 20 on the LogoActivity target.
     */
    override fun onFailure(e: Exception) {
        // Fail to get FCM
        Log.d(
            "LOGO_ACTIVITY" + "+TAG",
            "FCM: fail to get fcm." + e.message.toString()
        )
        StartupTask(
            20,
            (target as LogoActivity),
            false
        ).execute()
    }

    override fun onItemDismissed(position: Int) {
        // Ignore
    }

    /**
     * Type picks which select-image activity target is, and each branch sets imageClicked before
     * delegating. For types 12, 14, 7 and the default, clicks are dropped while selectMode is 1.
     * Any type not listed is treated as AluminumSelectImageActivity.
     */
    override fun onImageSelected(position: Int) {
        when (type) {
            9 -> {
                val activity = target as GalleryActivity
                activity.imageClicked = true
                GalleryActivity.handleImageClick(activity, position)
            }

            11 -> {
                val activity = target as CalendarS8_SelectImageActivity
                activity.imageClicked = true
                CalendarS8_SelectImageActivity.handleImageClick(
                    activity,
                    position
                )
            }

            12 -> {
                val activity = target as PhotoFrameSelectImageActivity
                if (activity.selectMode != 1) {
                    activity.imageClicked = true
                    PhotoFrameSelectImageActivity
                        .handleImageClick(activity, position)
                }
            }

            8 -> {
                val activity = target as DicaBookSelectImageActivity
                activity.imageClicked = true
                DicaBookSelectImageActivity.handleImageClick(
                    activity,
                    position
                )
            }

            14 -> {
                val activity = target as StickerSelectImageActivity
                if (activity.selectMode != 1) {
                    activity.imageClicked = true
                    StickerSelectImageActivity.handleImageClick(
                        activity,
                        position
                    )
                }
            }

            7 -> {
                val activity = target as CanvasFrameSelectImageActivity
                if (activity.selectMode != 1) {
                    activity.imageClicked = true
                    CanvasFrameSelectImageActivity
                        .handleImageClick(activity, position)
                }
            }

            else -> {
                val activity = target as AluminumSelectImageActivity
                if (activity.selectMode != 1) {
                    activity.imageClicked = true
                    AluminumSelectImageActivity
                        .handleImageClick(activity, position)
                }
            }
        }
    }

}
