/*
 * Scans a barcode with the camera and returns its contents to the activity that started this
 * screen. Without camera permission, a dialog explains the need and then requests it. A refusal
 * leads to a second dialog that either leaves or opens the app's system settings. The permission
 * result and the return from settings both call init once the permission is held. init builds the
 * ZBar scanner view and starts the camera, and onResume and onPause restart and stop it only after
 * it exists. The first decoded result goes back with result code 2, and the activity finishes.
 */
package com.obterel.msds.ui.barcodeScanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.pedant.SweetAlert.SweetAlertDialog

import com.obterel.msds.R

import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

class QRCodeScannerActivity : AppCompatActivity(), ZBarScannerView.ResultHandler {

    private lateinit var scannerView: ZBarScannerView
    /**
     * A custom result code rather than RESULT_OK, so the caller must test for 2.
     */
    private val QR_SCAN_RESULT_CODE = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_scanner)

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The scanner is not built here; init waits until the permission flow succeeds.
            warningAlert()

        } else {
            init()
        }

        // Leaving this way sets no result, so the caller receives the default cancelled result.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onBackPressed()
        }
    }

    private fun warningAlert() {
        val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
        sweetAlertDialog.setTitleText("Application Required Permission")
        sweetAlertDialog.setContentText("Camera - Use your camera for scan the barcodes from the products")
        sweetAlertDialog.setContentTextSize(18)


        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmText("OK")

        sweetAlertDialog.setConfirmClickListener {
            sweetAlertDialog.dismissWithAnimation()
            // Runtime requests exist only from API 23; 500 is also the request code reused for the
            // settings round trip.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 500)
            }
        }
        sweetAlertDialog.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial of the single requested permission leads to the settings dialog; any other
        // outcome calls init.
        if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showAlertPermission()
        } else {
            init()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Settings returns no data, so the permission is checked again when the user comes back
        // with code 500.
        if (requestCode == 500) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                showAlertPermission()
            } else {
                init()
            }
        }
    }

    private fun showAlertPermission() {
        val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
        sweetAlertDialog.setTitleText("Application Required Permission")
        sweetAlertDialog.setContentText("Camera - Use your camera for scan the barcodes from the products")
        sweetAlertDialog.setContentTextSize(18)

        sweetAlertDialog.setCancelable(false)
        sweetAlertDialog.setConfirmText("Setting")
        sweetAlertDialog.setCancelText("Cancel")

        sweetAlertDialog.setCancelClickListener {
            sweetAlertDialog.dismissWithAnimation()
            // Cancel leaves the screen through the normal back navigation, with no result set.
            onBackPressed()
        }

        sweetAlertDialog.setConfirmClickListener {
            sweetAlertDialog.dismissWithAnimation()

            /*
             * goto app settings
             */
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package URI points the settings page at this app's details.
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivityForResult(
                intent,
                500
            )
        }
        sweetAlertDialog.show()
    }

    /**
     * Reached only once this screen's flow sees the camera permission held; until then scannerView
     * stays uninitialised.
     */
    private fun init() {
        // Each call creates a new view and adds it to llMain, so init is expected to run once.
        scannerView = ZBarScannerView(this)
        val layout = findViewById<ConstraintLayout>(R.id.llMain)
        layout.addView(scannerView)
        scannerView.startCamera()
        // Registering this activity routes each decode to handleResult.
        scannerView.setResultHandler(this)
        scannerView.setAutoFocus(true)
    }

    override fun handleResult(rawResult: Result?) {
        // A null result is ignored and the screen stays open.
        if (rawResult != null) {
            // pass barcode back to the calling activity
            val intent = Intent()
            intent.putExtra("isQrScan", true)
            intent.putExtra("qrScanValue", rawResult.contents)
            // The scanned text travels under qrScanValue with isQrScan set to true.
            setResult(QR_SCAN_RESULT_CODE, intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // scannerView is built only by this screen's permission flow, so a grant made elsewhere (in
        // the system settings) leaves it unbuilt: both are checked before touching the lateinit.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED && ::scannerView.isInitialized
        ) {
            scannerView.setResultHandler(this) // Register ourselves as a handler for scan results.
            scannerView.startCamera() // Start camera on resume
            scannerView.setAutoFocus(true)
        }
    }

    override fun onPause() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED && ::scannerView.isInitialized
        ) {
            // The camera is released whenever the screen leaves the foreground, and onResume
            // starts it again.
            scannerView.stopCamera() // Stop camera on pause
        }
        super.onPause()
    }
}
