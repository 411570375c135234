package app.location.client

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The file path behind [uri]: a file URI's own path, or the media store's path of a content URI ("" when none). */
fun filePath(context: Context, uri: Uri?): String {
    if (uri?.scheme != ContentResolver.SCHEME_CONTENT) return uri?.path.orEmpty()
    context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
        if (it.moveToFirst()) return it.getString(0).orEmpty()
    }
    return ""
}
