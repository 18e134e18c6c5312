// Stands in for the dhaval2404 ImagePicker builder: takes a camera photo (or a gallery image),
// centre-crops it to the ratio asked, scales it down to the maximum size, compresses it and hands
// back an intent whose data is the file's Uri.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream

class ImagePicker private constructor(private val fragment: Fragment) {
    private var cropX = 0f
    private var cropY = 0f
    private var maxSizeKb = 0
    private var maxWidth = 0
    private var maxHeight = 0
    private var cameraOnly = false

    fun crop(x: Float, y: Float) = apply { cropX = x; cropY = y }
    fun compress(maxSize: Int) = apply { maxSizeKb = maxSize }
    fun maxResultSize(width: Int, height: Int) = apply { maxWidth = width; maxHeight = height }
    fun cameraOnly() = apply { cameraOnly = true }

    fun start(completionHandler: (resultCode: Int, data: Intent?) -> Unit) {
        val activity = fragment.requireActivity()
        // Without cameraOnly this stub goes straight to a gallery picker. The library instead lets
        // the user choose between camera and gallery.
        val intent = if (cameraOnly) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            else Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register("ImagePicker${System.nanoTime()}",
            ActivityResultContracts.StartActivityForResult()) { result ->
            launcher?.unregister()
            if (result.resultCode == Activity.RESULT_OK) deliver(activity, result.data, completionHandler)
            else completionHandler(result.resultCode, result.data)
        }
        launcher.launch(intent)
    }

    private fun deliver(context: Context, data: Intent?, completionHandler: (Int, Intent?) -> Unit) {
        // A gallery pick comes as a Uri, a camera shot without an output file as the "data" bitmap.
        val picked = try {
            data?.data?.let { uri -> context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
                ?: data?.extras?.get("data") as? Bitmap
        } catch (e: Exception) {
            null
        }
        if (picked == null) {
            completionHandler(RESULT_ERROR, Intent().putExtra(EXTRA_ERROR, "Could not read the image"))
            return
        }
        var bitmap: Bitmap = picked
        // The stub cuts the centre at the asked ratio with no crop screen. The library opens a
        // crop screen where the user frames the image.
        if (cropX > 0 && cropY > 0) {
            val w = minOf(bitmap.width, (bitmap.height * cropX / cropY).toInt())
            val h = minOf(bitmap.height, (bitmap.width * cropY / cropX).toInt())
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
        }
        if (maxWidth > 0 && maxHeight > 0) {
            val scale = minOf(maxWidth / bitmap.width.toFloat(), maxHeight / bitmap.height.toFloat())
            if (scale < 1f) bitmap = Bitmap.createScaledBitmap(bitmap,
                (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        val file = File(context.cacheDir, "image_picker_${System.currentTimeMillis()}.jpg")
        var quality = 100
        do {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            quality -= 10
        } while (maxSizeKb > 0 && file.length() > maxSizeKb * 1024L && quality > 0)
        completionHandler(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    companion object {
        const val RESULT_ERROR = 64
        private const val EXTRA_ERROR = "extra.error"

        fun with(fragment: Fragment) = ImagePicker(fragment)

        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error"
    }
}
