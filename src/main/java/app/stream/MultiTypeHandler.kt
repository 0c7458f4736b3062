/*
 * Holds one target and a type code and implements many interfaces, casting target to the class
 * each method needs, like MultiTypeCallback. With a ByteBuffer target (type 24) it acts as a
 * big-endian byte reader. With a ConcurrentHashMap target (type 21) it serves cached values per
 * descriptor. Its other methods forward to activities, loaders, fetchers or result handlers, with
 * type choosing among the branches.
 */
package app.stream

import android.content.ContentResolver
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.EditText
import api.ApiSuccess
import api.ListCallback
import color.ColorPickListener
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.a_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import component.DependencyHolder
import data.DataSource
import kotlinx.serialization.descriptors.SerialDescriptor
import filetype.FileType
import filetype.StreamOpener
import filter.FilteredInputStream
import gallery.ImageClickListener
import header.ByteReader
import header.EndOfDataException
import http.ApiCall
import http.ApiResponse
import http.TaskCallback
import input.EditTextHelper
import instance.InstanceFactory
import assets.AssetOpener
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import loader.AssetLoader
import loader.LoaderFactory
import loader.ModelCache
import loader.ModelLoader
import loader.MultiLoaderFactory
import loader.ResourceLoaderConfig
import loader.UriFetcherFactory
import loader.UriLoader
import model.UploadResult
import provider.Provider
import fenralix.app.AccountSignOutListener
import fenralix.app.LoginSignOutListener
import fenralix.app.R
import fenralix.app.SettingsSignOutListener
import fenralix.app.UploadResultHandler
import fenralix.app.airophotobook.AiroSelectImageActivity
import fenralix.app.dicabook.DicaBookSelectImageActivity
import fenralix.app.longsticker.LongStickerSelectImageActivity
import fenralix.app.newcalendar.CalendarSelectImageActivity
import fenralix.app.newphotobook.PhotoBookPageManageActivity
import fenralix.app.photobook.InputTextActivity1
import fenralix.app.photoprint.id.SelectMainActivity
import scheduling.Scheduler
import schema.SchemaKey
import service.BoundService
import touch.ItemTouchListener

class MultiTypeHandler(val target: Any, val type: Int) :
    OnCompleteListener<Void>, ItemTouchListener, Provider, ColorPickListener,
    StreamOpener, InstanceFactory, ImageClickListener, LoaderFactory,
    UriFetcherFactory, TaskCallback, ByteReader {

    /**
     * Type 21 gets a ConcurrentHashMap with initial capacity 16, read by getCached; any other key
     * gets a ModelCache built with 500L.
     */
    constructor(key: Int) : this(
        if (key == 21) ConcurrentHashMap<Any, Any>(16) else ModelCache(
            500L
        ), key
    )

    /**
     * Wraps the EditText in an EditTextHelper and uses type 1.
     */
    constructor(view: EditText) : this(EditTextHelper(view), 1)
    /**
     * Sets the buffer to big-endian order in place and stores it with type 24.
     */
    constructor(memory: ByteBuffer) : this(
        memory.apply {
            this.order(ByteOrder.BIG_ENDIAN)
        },
        24
    )

    private fun onIgnoredFailure(call: ApiCall, e: Throwable) {}

    private fun onDroppedFailure(call: ApiCall, e: Throwable) {}

    /**
     * Two-level lookup: the descriptor selects an inner map and key selects within it; an unknown
     * descriptor gives null.
     */
    fun getCached(descriptor: SerialDescriptor, key: SchemaKey): Any? {
        return ((target as ConcurrentHashMap<Any, Any>)[descriptor] as Map<Any?, Any?>?)?.get(key)
    }

    /**
     * Removes the page at itemPosition and inserts it at insetPosition; nothing happens when the
     * list is empty.
     */
    override fun moveItem(itemPosition: Int, insetPosition: Int) {
        if (!((target as PhotoBookPageManageActivity).pageList.isEmpty())) {
            if (itemPosition < insetPosition) {
                target.pageList.add(insetPosition, target.pageList.removeAt(itemPosition))
            } else {
                target.pageList.add(insetPosition, target.pageList.removeAt(itemPosition))
            }
        }
    }

    /**
     * The holder's source and scheduler must be a DataSource and a Scheduler.
     */
    override fun createPair(): Any {
        val holder = target as DependencyHolder
        return BoundService(
            holder.source as DataSource,
            (holder.scheduler as Scheduler)
        )
    }

    /**
     * Reads two bytes with the first as the high byte, so 0x12 then 0x34 gives 0x1234 (4660);
     * either read can throw EndOfDataException.
     */
    override fun readInt16(): Int {
        return readUnsignedByte().toInt() shl 8 or readUnsignedByte().toInt()
    }

    /**
     * Returns the target itself.
     */
    override fun get(): Any {
        return target as Any
    }

    /**
     * Type 19 expects Resources as target and builds an AssetLoader with the default config; other
     * types build a UriLoader backed by this object.
     */
    override fun createLoader(multiFactory: MultiLoaderFactory): ModelLoader {
        return when (type) {
            19 -> AssetLoader(
                target as Resources,
                ResourceLoaderConfig.DEFAULT
            )
            else ->  UriLoader(this)
        }
    }

    /**
     * Opens the named asset and wraps it in a FilteredInputStream when the name's FileType has
     * ordinal 0 or 1; other file types get the raw stream.
     */
    override fun openStream(s: String): InputStream? {
        val connection = (target as AssetOpener).open(s)
        val context = FileType.fromName(s)
        return when (context.ordinal) {
            0, 1 -> FilteredInputStream(connection)
            else -> connection
        }
    }

    override fun onTaskFailure(call: ApiCall, e: Throwable) {
        when (type) {
            else -> {
            }
        }
    }

    /**
     * Type 22 unwraps an UploadResult body and passes its data, or null for a null body, to an
     * UploadResultHandler. Other types pass a non-null list body to a ListCallback and skip a null
     * one.
     */
    override fun onTaskSuccess(
        call: ApiCall,
        result: ApiResponse
    ) {
        when (type) {
            22 -> {
                val dicaBookItem = result.body as UploadResult?
                val model = ApiSuccess(dicaBookItem?.getData())
                (target as UploadResultHandler).handle(model)
            }
            else -> {
                val item = result.body as List<*>?
                item?.let { list ->
                    (target as ListCallback).onSuccess(
                        list
                    )
                }
            }
        }
    }

    /**
     * Target must be a ContentResolver.
     */
    override fun createUriFetcher(uri: Uri): DataFetcher? {
        return a_2(target as ContentResolver, uri, 0)
    }

    /**
     * Stores the colour and applies it to the input text and the preview. White text gets a gray
     * background; any other colour gets a drawable resource background.
     */
    override fun setTextColor(i: Int) {
        (target as InputTextActivity1).apply {
            textColor = i
            inputText.setTextColor(textColor)
            colorPreview.setBackgroundColor(textColor)

            if (textColor == Color.WHITE) {
                inputText.setBackgroundColor(Color.GRAY)
            } else {
                inputText.setBackgroundResource(2131232170)
            }
        }
    }

    /**
     * Only logs the sign-out under the owner's tag, without inspecting the task. Types 4 and 5
     * pick the owner class; any other type uses AccountSignOutListener.
     */
    override fun onComplete(task: Task<Void>) {
        when (type) {
            4 -> Log.d((target as LoginSignOutListener).owner.tag, "Google:Sign Out Success")
            5 -> Log.d((target as SettingsSignOutListener).owner.tag, "Google:Sign Out Success")
            else -> Log.d((target as AccountSignOutListener).owner.tag, "Google:Sign Out Success")
        }
    }

    /**
     * Returns the next byte as 0 to 255, so 0xFF gives 255 rather than -1; throws
     * EndOfDataException when no bytes remain.
     */
    override fun readUnsignedByte(): Short {
        val byte = target as ByteBuffer
        if (byte.remaining() < 1) {
            throw EndOfDataException()
        }
        return ((byte.get()).toInt() and 0xFF).toShort()
    }

    /**
     * Copies up to len bytes into the start of bytes and returns the count, or -1 when nothing is
     * copied. For example, len 10 with 4 remaining copies 4 and returns 4.
     */
    override fun readBytes(len: Int, bytes: ByteArray): Int {
        val buffer = target as ByteBuffer
        val min = min(len, buffer.remaining());
        if (min == 0) return -1;

        buffer.get(bytes, 0, min);
        return min;
    }

    /**
     * Advances by at most the remaining bytes: skip(10) with 3 left moves 3 and returns 3.
     */
    override fun skip(n: Long): Long {
        val buffer = target as ByteBuffer
        val skipped = min(buffer.remaining().toLong(), n).toInt();
        (buffer as Buffer).position(buffer.position() + skipped);
        return skipped.toLong();
    }

    /**
     * On a non-empty list, shows the page_deleted view and removes the page at position.
     */
    override fun onItemDismissed(position: Int) {

        if (!((target as PhotoBookPageManageActivity).pageList.isEmpty())) {
            target.findViewById<View>(R.id.page_deleted)!!.visibility = View.VISIBLE
            target.pageList.removeAt(position);
        }
    }

    /**
     * Type chooses the activity, and each branch sets imageClicked before delegating. Types 12 and
     * 8 drop clicks while selectMode is 1. Any type not listed is treated as
     * AiroSelectImageActivity.
     */
    override fun onImageSelected(position: Int) {
        when (type) {
            9 -> {
                val activity = target as CalendarSelectImageActivity
                activity.imageClicked = true
                CalendarSelectImageActivity.handleImageClick(activity, position)
            }

            12 -> {
                val activity =
                    target as SelectMainActivity
                if (activity.selectMode != 1) {
                    activity.imageClicked = true
                    SelectMainActivity.handleImageClick(
                        activity,
                        position
                    )
                }
            }

            8 -> {
                val activity = target as LongStickerSelectImageActivity
                if (activity.selectMode != 1) {
                    activity.imageClicked = true
                    LongStickerSelectImageActivity.handleImageClick(activity, position)
                }
            }

            7 -> {
                val activity = target as DicaBookSelectImageActivity
                activity.imageClicked = true
                DicaBookSelectImageActivity.handleImageClick(activity, position)
            }

            else -> {
                val activity = target as AiroSelectImageActivity
                activity.imageClicked = true
                AiroSelectImageActivity.handleImageClick(activity, position)
            }
        }
    }

}
