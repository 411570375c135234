/*
 * Hosts a single-choice image picker backed by a four-column grid. The first entry is an ImageItem
 * with an empty url and type 2, followed by device images found through MediaStore. Tapping an
 * image's pick control records its position and path in checkedPositions and selectedPaths and
 * mirrors the mark into ImagePickAdapter. The item_image_pick_close control opens CameraActivity,
 * and the path it returns becomes the selection before the grid reloads. ConfirmPickAction reads
 * pickType, selectedPaths and cameraToGallery through the getters here.
 */
package com.lorvidex.olksjejx.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore

import androidx.recyclerview.widget.GridLayoutManager

import com.hbzs.camera.watermark.R
import com.common.model.ImageItem
import com.app.ui.base.BaseActivity2
import com.app.ui.camera.adapter.ImagePickAdapter

import java.io.File

import kotlinx.android.synthetic.main.activity_picture_select.*

import org.greenrobot.eventbus.EventBus

import toolkit.permission.helper.recheckStoragePermission
import toolkit.permission.helper.cameraPermission
import toolkit.permission.helper.launchWithPermission
import toolkit.permission.helper.runWithPermissions
import toolkit.permission.helper.reloadRequestCode
import toolkit.permission.helper.openSettingsOnClick
import toolkit.permission.helper.storagePermission
import app.location.client.ViewClickUtils as ClickUtils
import app.location.client.ImmersiveBarHelper
import app.location.client.PreferenceStore as SpUtils

class ImagePickActivity : BaseActivity2() {
    /**
     * Defaults to 1 when the launching intent has no "type" extra; it is handed to the adapter and
     * read by ConfirmPickAction to choose the next screen.
     */
    private var pickType = 1
    /**
     * When true, the event is posted on EventBus before the camera opens and after
     * ConfirmPickAction starts StyleTransferActivity.
     */
    private var cameraToGallery: Boolean = false
    override fun initListener() {
        iv_close.setOnClickListener {
            finish()
        }
        // Confirm runs through a debounced click so rapid taps do not start the next screen twice.
        ClickUtils.setDebouncedClick(tv_sure, object : ClickUtils.OnDebouncedClickListener {
            override fun onDebouncedClick() {
                launchWithPermission(ConfirmPickAction(this@ImagePickActivity))
            }
        })
    }

    private val images: MutableList<ImageItem> = ArrayList()
    private var adapter: ImagePickAdapter? = null
    /**
     * Keyed by adapter position. Positions go stale when queryImages rebuilds the list, so the
     * selection is cleared before each reload; after a photo, position 1 is then marked for it.
     */
    private val checkedPositions: MutableMap<Int, Boolean> = LinkedHashMap()
    private val cropPaths: MutableList<String> = arrayListOf()
    /**
     * Every add is preceded by a clear, so this holds at most one path.
     */
    private val selectedPaths: MutableList<String> = arrayListOf()
    /**
     * This code is matched in onActivityResult to recognise CameraActivity's result.
     */
    private val takePhotoRequestCode = 1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        
        // A cancelled shot or missing data leaves the current selection unchanged.
        if (requestCode == takePhotoRequestCode && resultCode == RESULT_OK && data != null) {
            val uri = data.getStringExtra("imageUri")
            if (uri != null) {
                sendBroadcast(Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
                    Uri.parse("file://$uri")
                ))
                // The reload runs one second after the scan request instead of immediately.
                Handler().postDelayed({ 
                    reloadImages() 
                }, 1000)
                
                // The selection is reset and set synchronously, before the delayed reload.
                // queryImages itself never touches checkedPositions or selectedPaths, so this mark
                // survives the reload.
                adapter!!.clearChecked()
                checkedPositions.clear()
                cropPaths.clear()
                selectedPaths.clear()
                checkedPositions[1] = true
                selectedPaths.add(uri)
                adapter!!.setChecked(1, true)
                adapter?.notifyItemChanged(1)
            }
        }
        
        // Returning from the screen keyed by reloadRequestCode() drops the whole selection, then
        // re-queries images through recheckStoragePermission.
        if (requestCode == reloadRequestCode()) {
            adapter!!.clearChecked()
            checkedPositions.clear()
            selectedPaths.clear()
            recheckStoragePermission {
                queryImages(this)
            }
        }
    }
    private fun launchCamera() {
        val intent = Intent(this@ImagePickActivity, CameraActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, takePhotoRequestCode)
    }

    /**
     * Despite the name, this passes launchCamera to runWithPermissions with cameraPermission() and
     * code 2; confirming the pick is ConfirmPickAction's job.
     */
    @SuppressLint("CheckResult")
    fun confirmSelection() {
        runWithPermissions(cameraPermission(), 2) {
            launchCamera()
        }
    }
    @SuppressLint("CheckResult")
    fun reloadImages() {
        runWithPermissions(storagePermission(), 1) {
            queryImages(this)
        }
    }

    fun getAdapter(): ImagePickAdapter? {
        return adapter;
    }

    fun getPickType(): Int {
        return pickType
    }

    /**
     * Returns the live list, not a copy, so callers see later taps.
     */
    fun getSelectedPaths(): MutableList<String> {
        return selectedPaths
    }

    fun getCropPaths(): MutableList<String> {
        return cropPaths
    }

    /**
     * Typed as a read-only Map, but it is the same LinkedHashMap instance the click handler
     * mutates.
     */
    fun getCheckedPositions(): Map<Int, Boolean> {
        return checkedPositions
    }

    fun isCameraToGallery(): Boolean {
        return cameraToGallery;
    }

    fun setCameraToGallery(cameraToGallery: Boolean) {
        this.cameraToGallery = cameraToGallery;
    }

    /**
     * 查询图片
     */
    @SuppressLint("Recycle")
    fun queryImages(context: Context): MutableList<String>? {
        // images is emptied down to the camera row first, and the adapter told. A null cursor or
        // zero rows returns null and leaves no image in the grid.
        images.clear()
        images.add(ImageItem("", 2))
        adapter?.notifyDataSetChanged()
        val imagePaths: MutableList<String> = ArrayList()
        // Asks for every column with no selection or sort order, so rows come in whatever order
        // the provider returns.
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(imageUri, null, null, null, null)

        cursor?.apply {
            if (count > 0) {
                while (moveToNext()) {
                    // DATA holds the file path; getColumnIndexOrThrow throws if the column is
                    // absent.
                    @SuppressLint("Range") val imagePath = getString(getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // 获取文件后缀名
                    val postfix = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length)
                    // 定义过滤条件
                    if (postfix.lowercase() == "jpg" || postfix.lowercase() == "png" || postfix.lowercase() == "jpeg" || postfix.lowercase() == "bmp") {
                        // The extension check above is case-insensitive: "/a/IMG.JPG" gives "JPG",
                        // then "jpg", which passes. Rows whose file is gone from disk are skipped.
                        if (File(imagePath).exists()) {
                            imagePaths.add(imagePath)
                        }
                    }

                }
                close()
                // The grid shows the rows in reverse query order, while the returned imagePaths
                // keep the original order.
                val list = imagePaths.reversed()
                for (s in list) {
                    images.add(ImageItem(s, 1))
                }
                adapter?.notifyDataSetChanged()
            } else { close(); return null }

        } ?: return null
        return imagePaths
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_select
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isedit", true)
        SpUtils.put("isFirst", true)
        openSettingsOnClick(this, fl_container)
        ImmersiveBarHelper.bind(this, rl)
        ImmersiveBarHelper.init(this);
        // pickType must be read before the adapter is constructed, because the value is passed in
        // then.
        pickType = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery", false))

        // ImagePickSpanLookup gives view type 2 all four spans and other types one span each.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        rv.layoutManager = gridLayoutManager
        // With no item animator, the notify calls made on selection redraw cells without change
        // animations.
        rv.itemAnimator = null
        adapter = ImagePickAdapter(this, images, pickType)
        rv.adapter = adapter
        reloadImages()
        adapter!!.setGridSpanSizeLookup(ImagePickSpanLookup())

        // The lambda's adapter parameter shadows the field, so this.adapter is used for
        // ImagePickAdapter's setChecked and clearChecked.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImageItem
            when (view.id) {
                R.id.item_image_pick_true -> {

                    // Tapping the picked position again deselects it. Tapping another clears the
                    // old pick first. Example: pick 3 then 5 gives {5=true} and [url of 5];
                    // tapping 5 again empties both.
                    if (checkedPositions.containsKey(position)) {
                        checkedPositions.clear()
                        this.adapter!!.clearChecked()
                        selectedPaths.clear()
                        adapter.notifyItemChanged(position)
                    } else {

                        checkedPositions.clear()
                        this.adapter!!.clearChecked()
                        selectedPaths.clear()
                        checkedPositions[position] = true
                        selectedPaths.add(item.url)
                        this.adapter!!.setChecked(position, true)
                        // A full refresh also redraws the previously checked cell, whose mark was
                        // just cleared.
                        adapter.notifyDataSetChanged()
                    }

                }
                R.id.item_image_pick_close -> {
                    // The event is posted before the camera flow starts.
                    if (cameraToGallery) {
                        EventBus.getDefault().post("111");
                    }
                    confirmSelection()
                }
            }

        }


    }


}
