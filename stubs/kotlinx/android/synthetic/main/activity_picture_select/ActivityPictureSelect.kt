// Stands in for the view properties that the Kotlin Android Extensions compiler plugin generated
// from layout activity_picture_select (that plugin does not exist for this build).
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_picture_select

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hbzs.camera.watermark.R

val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)
val Activity.tv_sure: TextView get() = findViewById(R.id.tv_sure)
val Activity.fl_container: FrameLayout get() = findViewById(R.id.fl_container)
val Activity.rl: RelativeLayout get() = findViewById(R.id.rl)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
