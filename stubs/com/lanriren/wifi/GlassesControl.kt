// Stand-in for the glasses maker's SDK (not served by any registry), simulating one pair of glasses.
package com.lanriren.wifi

import android.app.Application
import com.lanriren.ble.base.bluetooth.SimulatedGlasses
import com.lanriren.wifi.bean.GlassAlbumEntity
import java.io.File

/**
 * The glasses' Wi-Fi side: album import into the album folder and voice from the glasses' voice
 * key. Everything is reported to the one WifiFilesDownloadListener on the main thread.
 */
class GlassesControl private constructor(private val application: Application) {
    private var albumPath = ""

    fun initGlasses(albumPath: String) {
        this.albumPath = albumPath
    }

    fun setWifiDownloadListener(listener: WifiFilesDownloadListener) {
        SimulatedGlasses.get().setWifiListener(listener)
    }

    /** Copies the glasses' photos, videos and recordings into the album folder. */
    fun importAlbum() {
        SimulatedGlasses.get().importAlbum(File(albumPath))
    }

    /** Ends the voice session the glasses' voice key started. */
    fun stopGlassesVoice() {
        SimulatedGlasses.get().stopVoice()
    }

    interface WifiFilesDownloadListener {
        fun eisEnd(fileName: String, filePath: String)
        fun eisError(fileName: String, sourcePath: String, errorInfo: String)
        fun fileCount(current: Int, total: Int)
        fun fileProgress(fileName: String, progress: Int)
        fun fileDownloadComplete()
        fun fileDownloadError(fileType: Int, errorType: Int)
        fun fileWasDownloadSuccessfully(entity: GlassAlbumEntity)
        fun onGlassesControlSuccess()
        fun onGlassesFail(code: Int)
        fun recordingToPcm(fileName: String, filePath: String, duration: Int)
        fun recordingToPcmError(fileName: String, errorInfo: String)
        fun voiceFromGlasses(bytes: ByteArray)
        fun voiceFromGlassesStatus(status: Int)
        fun wifiSpeed(wifiSpeed: String)
    }

    companion object {
        @Volatile
        private var instance: GlassesControl? = null

        fun getInstance(application: Application): GlassesControl? {
            return instance ?: synchronized(GlassesControl::class.java) {
                instance ?: GlassesControl(application).also { instance = it }
            }
        }
    }
}
