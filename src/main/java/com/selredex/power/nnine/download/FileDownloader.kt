/*
 * Fetches a file from a URL into the app's download directory and reports the result through a
 * DownloadCallback on the UI thread. The local name is the last path segment of the URL, so a file
 * already at that path counts as downloaded and is returned without any network call. Otherwise an
 * OkHttp call runs on RxHttp's shared client. Its body is streamed into a uniquely named part
 * file, which is renamed into place only once complete. Every callback and toast is posted through
 * runOnUiThread, because OkHttp invokes its Callback on a background thread.
 */
package com.selredex.power.nnine.download

import android.app.Activity
import android.widget.Toast
import com.selredex.power.nnine.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import rxhttp.wrapper.param.RxHttp

class FileDownloader {
    companion object {
        fun download(activity: Activity, sourceUrl: String, listener: DownloadCallback) {
            val mainFile = File(App.getContext().getDownloadDirPath())
            if (!mainFile.exists()) {
                mainFile.mkdirs()
            }
            val path = "${mainFile.getPath()}${sourceUrl.substring(sourceUrl.lastIndexOf("/"))}"
            val outFile = File(path)
            if (outFile.exists()) {
                // Even this local hit is posted to the UI thread, so listeners see one thread
                // whether or not a network call ran.
                activity.runOnUiThread { listener.onSuccess(path) }
            } else {
                val request = Request.Builder().url(sourceUrl).build()
                RxHttp.getClient().newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        e.printStackTrace()
                        activity.runOnUiThread {
                            listener.onFailure()
                            Toast.makeText(App.getContext(), "下载失败", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The body is copied in chunks of at most 2048 bytes, so the whole file is
                        // never held in memory.
                        val buf = ByteArray(2048)
                        var len = 0
                        var fos: FileOutputStream? = null
                        var inputStream: InputStream? = null
                        // Written under its own part name and renamed only when whole, so neither a
                        // broken transfer nor a concurrent caller takes a partial file as downloaded.
                        val partFile = File("$path.${System.nanoTime()}.part")
                        try {
                            // A non-2xx status is turned into an exception so it takes the same
                            // cleanup and failure path as a network error.
                            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                            inputStream = response.body?.byteStream()
                            fos = FileOutputStream(partFile)
                            // Each pass stores the byte count from read in len and writes exactly
                            // that many bytes. End of stream returns -1 and ends the loop.
                            while (inputStream?.read(buf).also { len = it ?: 0 }
                                != -1
                            ) {
                                fos.write(buf, 0, len)
                            }
                            fos.flush()
                            // The stream is closed before the rename so every byte is on disk when
                            // the file appears under its final name. The second close in finally
                            // then has nothing left to do.
                            fos.close()
                            if (!partFile.renameTo(outFile)) throw IOException("rename failed")
                            // Runs only after every chunk is written and the file is in place.
                            // FileUtil.notifyFileAdded is called before onSuccess.
                            activity.runOnUiThread {
                                FileUtil.notifyFileAdded(App.getContext(), path)
                                listener.onSuccess(path)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Removing the part file keeps failed attempts from piling up in the
                            // download directory.
                            partFile.delete()
                            activity.runOnUiThread {
                                listener.onFailure()
                                Toast.makeText(App.getContext(), "下载失败", Toast.LENGTH_LONG).show()
                            }
                        } finally {
                            // Each stream is closed in its own try, so an error closing one does
                            // not skip closing the other.
                            try {
                                inputStream?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            try {
                                fos?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }
        }
    }
}
