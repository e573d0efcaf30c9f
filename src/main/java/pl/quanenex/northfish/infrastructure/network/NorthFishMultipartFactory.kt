/*
 * Builds OkHttp multipart form parts from an image file or uri, naming each part after the file
 * and taking its media type from the content resolver or the file extension.
 */
package pl.quanenex.northfish.infrastructure.network

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object NorthFishMultipartFactory {

    fun createMultipartBody(
        context: Context,
        imageUri: Uri,
        formDataName: String
    ): MultipartBody.Part {
        // The uri's path is read as a filesystem path, and that file's name becomes the part's
        // file name.
        val file = File(imageUri.path)
        val requestBody = RequestBody.create(getMediaTypeByUri(context, imageUri), file)
        return MultipartBody.Part.createFormData(formDataName, file.name, requestBody)
    }

    fun createMultipartBody(
        context: Context,
        imageFile: File,
        formDataName: String
    ): MultipartBody.Part {
        // A content uri under the packageName + ".provider" authority is made only so the resolver
        // can report the type; the body still reads from imageFile.
        val imageUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                imageFile
        )

        val requestBody = RequestBody.create(getMediaTypeByUri(context, imageUri), imageFile)
        return MultipartBody.Part.createFormData(formDataName, imageFile.name, requestBody)
    }

    private fun getMediaTypeByUri(context: Context, uri: Uri): MediaType? {
        return if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)?.let { MediaType.parse(it) }
        } else {
            // MimeTypeMap lookup is case-sensitive, hence lowercasing, so "PHOTO.JPG" resolves
            // like "photo.jpg". An unknown or missing extension sends the part without a type.
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileExtension.toLowerCase())
                    ?.let { MediaType.parse(it) }
        }
    }
}
