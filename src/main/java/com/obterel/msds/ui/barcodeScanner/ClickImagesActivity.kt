/*
 * Captures up to ten product photos after a scan, saves each as a JPEG in a cache folder,
 * publishes its path through the Const image slots, and then passes the scanned value on to
 * NotesActivity. The capture button counts taps, updates the header and counter text, vibrates
 * briefly and asks the CameraView for a picture. The imageCapturing flag blocks further taps until
 * onPictureTaken clears it. onPictureTaken keeps its own count and fills the slot matching it. The
 * tenth picture, or the "No more photos" option, calls onNextPage, which starts the next screen
 * after a delay.
 */
package com.obterel.msds.ui.barcodeScanner

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.obterel.msds.R
import com.obterel.msds.common.Const
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.Flash

import java.io.File
import java.io.FileOutputStream

class ClickImagesActivity : AppCompatActivity() {

    private lateinit var progressDialog: ProgressDialog
    /**
     * savedCounter counts pictures handled in onPictureTaken and tapCounter counts capture taps,
     * both capped at MAX_COUNTER, so the two can differ when a write fails.
     */
    private var savedCounter = 0
    private var tapCounter = 0
    private val MAX_COUNTER = 10
    private lateinit var vibrator: Vibrator
    private var qrScanValue = ""
    /**
     * True from a capture request until the camera delivers the picture, so only one capture is in
     * flight at a time.
     */
    private var imageCapturing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_click_images)

        // The !! makes the screen crash on start if it is launched without the qrScanValue extra;
        // the value is only forwarded to NotesActivity.
        qrScanValue = intent.getStringExtra("qrScanValue")!!

        progressDialog = ProgressDialog(this)
        progressDialog.setTitle("")
        progressDialog.setMessage("Loading")
        progressDialog.setCancelable(false)

        vibrator = (getSystemService(VIBRATOR_SERVICE) as Vibrator)

        findViewById<CameraView>(R.id.camera).setLifecycleOwner(this)

        findViewById<ImageView>(R.id.left_option).setImageResource(R.drawable.ic_arrow_back)
        findViewById<TextView>(R.id.center_name).text = "Product picture - Front"

        findViewById<TextView>(R.id.right_option).text = "No More photos"
        findViewById<TextView>(R.id.right_option).visibility = View.GONE
        findViewById<TextView>(R.id.right_option).setOnClickListener {
            onNextPage()
        }
        findViewById<TextView>(R.id.cancel_button).visibility = View.GONE

        // Photos go in a "cacheImages" subfolder of the app cache, created once if it is missing.
        val imageFolder = File(cacheDir, "cacheImages")
        if (!imageFolder.exists()) {
            imageFolder.mkdir()
        }

        // Because onBackPressed is overridden to only log, finish() is what actually closes the
        // screen here.
        findViewById<ImageView>(R.id.left_option).setOnClickListener {
            onBackPressed()
            finish()
        }

        findViewById<TextView>(R.id.cancel_button).setOnClickListener {
            onBackPressed()
            finish()
        }

        findViewById<ImageView>(R.id.flash_icon).setOnClickListener {

            val cameraView = findViewById<CameraView>(R.id.camera)
            // Only Flash.ON counts as on, so any other flash mode switches to ON on the next tap.
            if (cameraView.flash === Flash.ON) {
                findViewById<ImageView>(R.id.flash_icon).setImageResource(R.drawable.ic_flash_off)
                cameraView.flash = Flash.OFF
            } else {
                findViewById<ImageView>(R.id.flash_icon).setImageResource(R.drawable.ic_flash_on)
                cameraView.flash = Flash.ON
            }
        }

        findViewById<ImageView>(R.id.capture_image_button).setOnClickListener {
            // A tap during a pending capture is only logged, so one tap yields at most one
            // picture.
            if (!imageCapturing) {
                imageCapturing = true;
                // Past ten taps the UI updates are skipped but a picture is still requested;
                // onPictureTaken then sees savedCounter at the cap and moves on.
                if (tapCounter < MAX_COUNTER) {
                    tapCounter++
                    when (tapCounter) {
                        // The first tap switches the header from the front photo to additional
                        // photos and reveals the option to stop.
                        1 -> {
                            findViewById<TextView>(R.id.center_name).text = "Additional photos"
                            findViewById<TextView>(R.id.right_option).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.right_option).text = "No more photos"
                        }

                        // The tenth tap shows the dialog early; onPictureTaken's call to
                        // onNextPage shows it again and cancels it after the delay.
                        MAX_COUNTER -> {
                            progressDialog.show()
                        }
                    }

                    // Any running vibration is cancelled so each tap gives one fresh 10 ms buzz.
                    if (vibrator.hasVibrator()) {
                        vibrator.cancel()
                    }

                    // VibrationEffect needs API 26, so older devices use the duration-only call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(
                            VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE)
                        )
                    } else {
                        vibrator.vibrate(10)
                    }
                    // For example, the third tap shows "3/10".
                    findViewById<TextView>(R.id.number_images_clicked).text =
                        "$tapCounter/$MAX_COUNTER"
                }

                findViewById<CameraView>(R.id.camera).capturePicture()
            } else {
                Log.e("ClickImagesActivity", "Capturing...Wait")
            }
        }

        findViewById<CameraView>(R.id.camera).addCameraListener(object : CameraListener() {
            override fun onPictureTaken(bytes: ByteArray?) {
                // Cleared before the write, so the next tap is accepted even when saving fails.
                imageCapturing = false
                if (savedCounter < MAX_COUNTER) {
                    savedCounter++
                    val file =
                        File("${imageFolder.path}/image_${System.currentTimeMillis()}" + ".jpg")
                    try {
                        FileOutputStream(file.path).use { it.write(bytes) }
                    } catch (e: Exception) {
                        // A failed write is logged and its partial file deleted; the counter has
                        // already advanced, so the slot is set only if the file was saved.
                        Log.e("ERROR", "The exception is : $e")
                        file.delete()
                    }

                    // The nth saved picture fills Const.imageN, so the third fills image3; a
                    // failed write leaves that slot unchanged.
                    when (savedCounter) {
                        1 -> {
                            if (file.exists()) {
                                Const.image1 = file.path
                            }
                        }

                        2 -> {
                            if (file.exists()) {
                                Const.image2 = file.path
                            }
                        }

                        3 -> {
                            if (file.exists()) {
                                Const.image3 = file.path
                            }
                        }

                        4 -> {
                            if (file.exists()) {
                                Const.image4 = file.path
                            }
                        }

                        5 -> {
                            if (file.exists()) {
                                Const.image5 = file.path
                            }
                        }

                        6 -> {
                            if (file.exists()) {
                                Const.image6 = file.path
                            }
                        }

                        7 -> {
                            if (file.exists()) {
                                Const.image7 = file.path
                            }
                        }

                        8 -> {
                            if (file.exists()) {
                                Const.image8 = file.path
                            }
                        }

                        9 -> {
                            if (file.exists()) {
                                Const.image9 = file.path
                            }
                        }

                        // The tenth picture fills the last slot and moves on without waiting for
                        // the stop option.
                        10 -> {
                            if (file.exists()) {
                                Const.image10 = file.path
                            }

                            onNextPage()
                        }
                    }
                } else {
                    // A picture that arrives after the cap is not saved and just triggers the move
                    // on.
                    onNextPage()
                }
            }
        })
    }

    /**
     * Each call posts its own delayed launch on the main thread: after 1500 ms the dialog is
     * dropped, NotesActivity starts with qrScanValue, and this screen finishes.
     */
    private fun onNextPage() {
        progressDialog.show()
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                progressDialog.cancel()
                val intent = Intent(this@ClickImagesActivity, NotesActivity::class.java)
                intent.putExtra("qrScanValue", qrScanValue)
                startActivity(intent)
                finish()
            }
        }, 1500)
    }

    override fun onResume() {
        super.onResume()
        // The camera preview runs only while the screen is in the foreground.
        findViewById<CameraView>(R.id.camera).start()
    }

    override fun onPause() {
        findViewById<CameraView>(R.id.camera).stop()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the camera before the activity is torn down.
        findViewById<CameraView>(R.id.camera).destroy()
        super.onDestroy()
    }

    /**
     * The system back key is swallowed; only the on-screen back and cancel controls leave, through
     * their own finish() calls.
     */
    override fun onBackPressed() {
        // stop going back
        Log.d(localClassName, "Cannot go back");
    }
}
