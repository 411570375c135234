/*
 * Lets the user pick images from the device's media store for a puzzle screen. initJkView builds
 * the grid adapter over the shared images list, and refreshAdapters fills that list through
 * reloadImages, again on every onRestart. Tapping an image's check view toggles its ImageItem and
 * adds or removes its path in selectedUris, which then drives the horizontal strip of checked
 * images and the count text. Deleting from the strip undoes the same state from the other side.
 * Starting needs 2 to 6 selections and opens PuzzleActivity with the paths; a RESULT_OK from it
 * closes this screen as well.
 */
package com.lorvidex.olksjejx.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hbzs.camera.watermark.R
import com.common.model.ImageItem
import com.app.ui.base.BaseActivity2
import com.bramerel.editor.camera.adapter.CheckedAdapter
import com.bramerel.editor.camera.adapter.PictureAdapter

import app.location.client.ImmersiveBarHelper
import app.location.client.PreferenceStore as PrefUtils
import app.location.client.ToastUtils
import app.location.client.ViewClickUtils
import toolkit.permission.helper.launchWithPermission
import toolkit.permission.helper.runWithPermissions
import toolkit.permission.helper.storagePermission

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File
import java.util.ArrayList

class ChoosePictureActivity : BaseActivity2() {
    /**
     * Created in initJkView; the click and delete handlers use it with !!, so they assume it
     * exists by then.
     */
    var pictureAdapter: PictureAdapter? = null
    val checkedAdapter = CheckedAdapter()

    /**
     * Sent with the PuzzleActivity intent and compared again in onActivityResult, so both must use
     * this same field.
     */
    val requestCode = 2
    private var pickType = 1
    /**
     * The same list object is handed to PictureAdapter and is cleared and refilled in place by
     * reloadImages rather than replaced.
     */
    private val images = mutableListOf<ImageItem>()
    /**
     * Holds the file paths of checked images in the order they were checked, so strip positions
     * match its indices.
     */
    val selectedUris = ArrayList<String>()

    override fun getLayoutId() = R.layout.activity_choose_picture

    override fun initView(savedInstanceState: Bundle?) {
        PrefUtils.put("isedit", true)
        PrefUtils.put("isFirst", true)
        ImmersiveBarHelper.applyTo(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        ImmersiveBarHelper.initStatusBar(this)

        // Defaults to 1 when the extra is absent and is passed on to PictureAdapter.
        pickType = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        val isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        setCameraToGallery(isCameraToGallery)

        // Four spans per row; the span lookup in initJkView decides how many of them each item
        // takes.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager =
            GridLayoutManager(this, 4).apply { orientation = RecyclerView.VERTICAL }
        // With no item animator, check toggles and list rebuilds redraw without the default change
        // animation.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null

        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager =
            LinearLayoutManager(this).apply { orientation = RecyclerView.HORIZONTAL }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter

        refreshAdapters()

        ViewClickUtils.click(
            findViewById<ImageView>(R.id.choose_picture_close),
            object : ViewClickUtils.OnEventClickListener {
                override fun onEventClick() {
                    finish()
                }
            })

        ViewClickUtils.click(
            findViewById<TextView>(R.id.choose_picture_start_puzzle),
            object : ViewClickUtils.OnEventClickListener {
                override fun onEventClick() {
                    launchWithPermission {
                        when {
                            // The 2 to 6 bound is checked only here; checking images in the grid
                            // is not capped. For example, 7 selections show the over-limit toast
                            // and stay on this screen.
                            selectedUris.size < 2 -> ToastUtils.show("请选择至少2张图片")
                            selectedUris.size > 6 -> ToastUtils.show("图片不能超过6张")
                            else -> {
                                showLoading(R.string.loading)
                                GlobalScope.launch {
                                    // The loading indicator is kept for a fixed 1200 ms before the
                                    // puzzle screen is started.
                                    delay(1200)
                                    dismissLoading()
                                    val i = Intent(this@ChoosePictureActivity, PuzzleActivity::class.java)
                                    i.putStringArrayListExtra(
                                        "imageUriList",
                                        selectedUris
                                    )
                                    startActivityForResult(i, requestCode)
                                }
                            }
                        }
                    }
                }
            })

        // The position is an index into selectedUris, because the strip is always given that list
        // through setData.
        checkedAdapter.onItemDeleteListener =
            object : CheckedAdapter.OnItemDeleteListener {
                override fun delete(position: Int) {
                    // The image is looked up by selectedUris[position] before removeAt, so this
                    // must stay ahead of the removal. An url that no loaded image has, such as a
                    // file deleted meanwhile, only leaves the strip.
                    images.firstOrNull { it.url == selectedUris[position] }?.isChecked = false
                    // The whole grid is redrawn because the grid position of the unchecked image
                    // is not known here.
                    pictureAdapter!!.notifyDataSetChanged()
                    selectedUris.removeAt(position)
                    checkedAdapter.setData(selectedUris)
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                        selectedUris.size.toString()
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Compares against the field, since the parameter shadows it. Any other result leaves this
        // screen open, and onRestart then rebuilds the list.
        if (requestCode == this.requestCode && resultCode == RESULT_OK)
            finish()
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to this screen rebuilds the image list, so files added or deleted meanwhile
        // are picked up. Images still in selectedUris come back checked.
        refreshAdapters()
    }

    override fun initJkView() {
        pictureAdapter = PictureAdapter(images, pickType).apply {
            // Item type 2 takes 3 of the 4 grid spans; type 1 and any other type take 1.
            setSpanSizeLookup { gridLayoutManager, itemViewType, position ->

                if (itemViewType == 1)
                    1
                else if (itemViewType == 2)
                    3
                else
                    1

            }
        }
        pictureAdapter!!.Й戴ㄜЮㄜЮЮ { adapter, view, position ->
            val item = adapter.data[position] as ImageItem
            // A null decode (an unreadable or non-image file) rejects the tap before any state
            // changes, whichever child view was clicked.
            val bitmap: Bitmap? = BitmapFactory.decodeFile(item.url)
            if (bitmap == null) {
                ToastUtils.show("该图片显示错误，请选择其他图片")
                return@Й戴ㄜЮㄜЮЮ
            }
            // Only the height is checked: a 4000-pixel-tall image is refused, while a 5000 by 2000
            // one passes.
            if (bitmap.height > 3000) {
                ToastUtils.show("该图片过大，请选择其他图片")
                return@Й戴ㄜЮㄜЮЮ
            }
            when (view.id) {
                R.id.item_picture_check -> {
                    // The flag and the list move together, so an item is checked exactly when its
                    // url is in selectedUris.
                    item.isChecked = !item.isChecked
                    if (item.isChecked)
                        selectedUris.add(item.url)
                    else
                        selectedUris.remove(item.url)
                    pictureAdapter!!.notifyItemChanged(position)
                    checkedAdapter.setData(selectedUris)
                    // Scrolls the strip to the newest entry; with three selections that is index
                    // 2. The size guard avoids scrolling to index -1 after the last one is
                    // removed.
                    if (selectedUris.size > 0)
                        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(
                            selectedUris.size - 1
                        )
                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                        selectedUris.size.toString()
                }
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = pictureAdapter
    }

    @SuppressLint("CheckResult")
    fun refreshAdapters() {
        // The media store is read only inside the block given to runWithPermissions with
        // storagePermission().
        runWithPermissions(storagePermission(), 1) {
            reloadImages(this)
            pictureAdapter?.ㄜ戴ЙЮЮ戴Й(images)
        }
    }

    // Collects existing bmp/jpg/png/jpeg paths; the image list is filled in reverse order.
    @SuppressLint("Recycle")
    private fun reloadImages(context: Context): List<String>? {
        // Clearing first means a null or empty query leaves the grid empty rather than stale.
        images.clear()
        val uris = mutableListOf<String>()
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            null
        )
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                // The column index is looked up per row and throws if the DATA column is missing.
                val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val path = cursor.getString(index)
                // Type is everything after the last dot, so "/sdcard/x.JPG" gives "JPG", which
                // matches once lowercased.
                val type = path.substring(path.lastIndexOf(".") + 1, path.length)
                val file = File(path)
                when (type.lowercase()) {
                    "png", "jpg", "jpeg", "bmp" -> {
                        // Rows whose file no longer exists on disk are dropped even though the
                        // media store still lists them.
                        if (file.exists())
                            uris += path
                    }
                }
            }
            cursor.close()
            // No sort order was given to the query, so the row order is the provider's; reversing
            // it puts the last returned row first.
            uris.reversed().forEach { dir ->
                val image = ImageItem(dir, 1).apply { isChecked = dir in selectedUris }
                images += image
            }
            // Returns the paths in cursor order, not the reversed order used for images.
            return uris
        }
        // Reached both when the cursor is null and when it has no rows; the empty cursor still
        // needs closing.
        cursor?.close()
        return null
    }

    fun setCameraToGallery(setCameraToGallery: Boolean) {


    }
}
