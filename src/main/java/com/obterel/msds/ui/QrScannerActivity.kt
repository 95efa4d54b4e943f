/*
 * Scans QR codes with the device's back camera and offers to open each decoded text through an
 * ACTION_VIEW intent. Setup in init must run before checkCameraPermission, because granting
 * permission starts the preview on the lateinit codeScanner. The preview starts when permission is
 * granted, on every onResume and on a tap of the scanner view, and onPause releases the camera.
 * Each decode hops to the UI thread and shows a confirmation dialog, and OPEN hands the trimmed
 * text to whichever app can view it.
 */
package com.obterel.msds.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.budiyev.android.codescanner.AutoFocusMode
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.DecodeCallback
import com.budiyev.android.codescanner.ErrorCallback
import com.budiyev.android.codescanner.ScanMode
import com.google.zxing.BarcodeFormat
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.obterel.msds.BaseActivity
import com.obterel.msds.R

class QrScannerActivity : BaseActivity() {
    private lateinit var codeScanner: CodeScanner


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scanner)
        init()
        checkCameraPermission()
    }

    /**
     * Asks for CAMERA through Dexter; granting starts the preview, and a permanent denial offers
     * the system settings page instead of a toast.
     */
    private fun checkCameraPermission() {
        Dexter.withContext(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    codeScanner.startPreview()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    if (response.isPermanentlyDenied)
                        showSettingsDialog()
                    else
                        Toast.makeText(
                            applicationContext,
                            "Need camera permission",
                            Toast.LENGTH_SHORT
                        ).show()

                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // Continues the request straight away, so the system prompt appears without
                    // any rationale shown first.
                    token!!.continuePermissionRequest()
                }

            }).check()
    }

    /**
     * Shown only after a permanent denial, when the system no longer shows the permission prompt
     * and the setting has to be changed by hand.
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs camera permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, which ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton(
            "CANCEL"
        ) { dialog, which -> dialog.cancel() }
        builder.show()
    }

    private fun openSettings() {
        // Targets this app's own details page, because the "package" URI carries packageName.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    private fun init() {
        val scannerView = findViewById<CodeScannerView>(R.id.scanner_view)
        codeScanner = CodeScanner(this, scannerView)
        // Back camera, QR codes only; in SINGLE mode the preview stops after one decode until
        // startPreview runs again.
        codeScanner.camera = CodeScanner.CAMERA_BACK // or CAMERA_FRONT or specific camera id
        codeScanner.formats = listOf(BarcodeFormat.QR_CODE)
        codeScanner.autoFocusMode = AutoFocusMode.SAFE // or CONTINUOUS
        codeScanner.scanMode = ScanMode.SINGLE // or CONTINUOUS or PREVIEW
        codeScanner.isAutoFocusEnabled = true
        // The dialog is shown via runOnUiThread, so the decoded text reaches it on the main
        // thread.
        codeScanner.decodeCallback = DecodeCallback {
            runOnUiThread {
                showClickDialog(it.text)
            }
        }
        codeScanner.errorCallback = ErrorCallback {
            runOnUiThread {
                Toast.makeText(
                        this,  "Camera initialization error: ${it.message}",
                        Toast.LENGTH_LONG
                    ).show()
            }
        }

        // A tap restarts the preview, which is how a new scan begins after a decode in SINGLE
        // mode.
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }
    }

    fun showClickDialog(value: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Open Link")
        // The message shows the raw text, while OPEN trims it before parsing, so surrounding
        // spaces do not end up in the URI.
        builder.setMessage(value)
        builder.setPositiveButton("OPEN") { dialogInterface, which ->
            dialogInterface!!.dismiss()
            openWebView(value.trim())
        }
        builder.show()
    }

    /**
     * Any text is parsed as a URI; when no installed app handles it, ActivityNotFoundException is
     * caught and reported in a toast.
     */
    private fun openWebView(value: String) {
        this.intent = Intent(Intent.ACTION_VIEW, Uri.parse(value))
        try {
            startActivity(this.intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No app can open this code", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        codeScanner.startPreview()
    }

    override fun onPause() {
        // Releases the camera before super.onPause so it is free while the activity is in the
        // background; onResume starts the preview again.
        codeScanner.releaseResources()
        super.onPause()
    }
}
