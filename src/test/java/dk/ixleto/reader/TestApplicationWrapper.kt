package dk.ixleto.reader

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The manifest's application as the host runs it in every test and the start command (Robolectric takes a class
 * named Test + the application's name for it): before the application starts, the manifest's content providers
 * start, as a device starts them and Robolectric leaves out (Firebase's and the process lifecycle's init providers);
 * the host has an MP3 decoder, as a device has, that gives each frame out as silence (the stand-in's podcast audio is silent).
 */
class TestApplicationWrapper : ApplicationWrapper() {

    override fun onCreate() {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it)
        }
        val mp3 = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(MP3_DECODER)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build()
        )
        ShadowMediaCodec.addDecoder(MP3_DECODER, ShadowMediaCodec.CodecConfig(4096, 4608) { input, output ->
            input.position(input.limit())
            while (output.hasRemaining()) output.put(0)
        })
        super.onCreate()
    }

    private companion object {
        const val MP3_DECODER = "host.mp3.decoder"
    }
}
