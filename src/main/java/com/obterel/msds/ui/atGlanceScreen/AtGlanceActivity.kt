/*
 * Shows a product's at-a-glance safety data as swipeable pages. On creation it reads the product
 * id and name from the launching intent and builds the loader dialog. When the network is
 * available, it then asks the presenter for details, using either the QR-login API key and client
 * id or the stored email and password. Results come back through the AtGlanceView callbacks.
 * onDataSuccess turns each section flagged as present into a fragment carrying that section as
 * JSON, and feeds them to a ViewPager with tab dots. onDataFailure shows a warning dialog. The
 * loader is created before the request is made, so showLoader and hideLoader find it initialized.
 */
package com.obterel.msds.ui.atGlanceScreen

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.tabs.TabLayout
import com.obterel.msds.BaseActivity
import com.obterel.msds.R
import com.obterel.msds.model.SdsDetailsModel
import com.obterel.msds.presenterimpl.AtGlancePresenter
import com.obterel.msds.repositories.AtGlanceRepository
import com.obterel.msds.ui.atGlanceScreen.fragments.DOTFragment
import com.obterel.msds.ui.atGlanceScreen.fragments.GHSFragment
import com.obterel.msds.ui.atGlanceScreen.fragments.HMISFragment
import com.obterel.msds.ui.atGlanceScreen.fragments.InfoFragment
import com.obterel.msds.ui.atGlanceScreen.fragments.IngredientsFragment
import com.obterel.msds.ui.atGlanceScreen.fragments.NFPAFragment
import com.obterel.msds.ui.atGlanceScreen.fragments.PhysicalFragment
import com.obterel.msds.views.AtGlanceView

import spencerstudios.com.bungeelib.Bungee

class AtGlanceActivity : BaseActivity(), AtGlanceView {

    lateinit var presenter: AtGlancePresenter
    var productId: String? = null
    var productName: String? = null
    var list = mutableListOf(1, 2, 3, 4, 5, 6)
    /**
     * Rebuilt on every successful load; the pager adapter reads this list directly, so its order
     * decides the page order.
     */
    var fragmentList: MutableList<Fragment> = ArrayList()
    var TAG = "AtGlanceAct"
    /**
     * Assigned in initView; because it is lateinit, showLoader and hideLoader throw if they run
     * before that.
     */
    lateinit var dialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_at_glance)
        initView()
    }

    fun initView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // Either extra may be null; productId goes to the presenter as is, and productName becomes
        // the toolbar title in onResume.
        productId = intent.getStringExtra("productId")
        productName = intent.getStringExtra("productName")
        Log.e(TAG, "In initView(): productId -> $productId, productName -> $productName")

        dialog = commonUtils.createCustomLoader(this, false)

        presenter = AtGlancePresenter()
        // Without a connection no request is made and no message is shown, so the pager stays
        // empty.
        if (commonUtils.isNetworkAvailable()) {
            // The pair for the login type not in use stays as empty strings, and all four values
            // are passed to the presenter.
            var email = ""
            var pass = ""
            var apiKey = ""
            var clientId = ""
            // QR logins authenticate with an API key, others with stored credentials
            if (sharedPref.getBoolean("QRLOGIN")) {
                apiKey = sharedPref.getDataFromPref("uapikey")
                clientId = sharedPref.getDataFromPref("uclientid")
            } else {
                email = sharedPref.getDataFromPref("uemail")
                pass = sharedPref.getDataFromPref("upass")
            }
            presenter.getSdsDetailsField(AtGlanceRepository(), this, email, pass, apiKey, clientId, productId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Set here rather than in initView so the title is reapplied every time the activity
        // returns to the foreground.
        findViewById<TextView>(R.id.tvTitle).text = productName
    }

    /**
     * Each present section becomes one page, in a fixed order: basic info, GHS, HMIS, NFPA, DOT,
     * ingredients, physical. Every fragment gets its section serialized under the same
     * "productData" key, which the fragment parses back. For example, if only hasGHS and hasDOT
     * are true, the pager shows two pages: GHS, then DOT.
     */
    override fun onDataSuccess(model: SdsDetailsModel) {
        // Cleared so that a repeated success does not append a second copy of every page.
        fragmentList.clear()

        if (model.detail.sections.hasBasicInfo) {
            val infoFragment = InfoFragment()
            val bundle = Bundle()
            bundle.putString("productData", gson.toJson(model.detail.basicInfo))
            infoFragment.arguments = bundle
            fragmentList.add(infoFragment)
        }
        if (model.detail.sections.hasGHS) {
            val ghsFragment = GHSFragment()
            val bundle = Bundle()
            bundle.putString("productData", gson.toJson(model.detail.GHS))
            ghsFragment.arguments = bundle
            fragmentList.add(ghsFragment)
        }
        if (model.detail.sections.hasHMIS) {
            val hmisFragment = HMISFragment()
            val bundle = Bundle()
            bundle.putString("productData", gson.toJson(model.detail.HMIS))
            hmisFragment.arguments = bundle
            fragmentList.add(hmisFragment)
        }
        if (model.detail.sections.hasNFPA) {
            val nfpaFragment = NFPAFragment()
            val bundle = Bundle()
            bundle.putString("productData", gson.toJson(model.detail.NFPA))
            nfpaFragment.arguments = bundle
            fragmentList.add(nfpaFragment)
        }
        if (model.detail.sections.hasDOT) {
            val dotFragment = DOTFragment()
            val bundle = Bundle()
            bundle.putString("productData", gson.toJson(model.detail.DOT))
            dotFragment.arguments = bundle
            fragmentList.add(dotFragment)
        }
        if (model.detail.sections.hasIngredients) {
            val ingredientsFragment = IngredientsFragment()
            val bundle = Bundle()
            bundle.putString("productData", gson.toJson(model.detail.ingredients))
            ingredientsFragment.arguments = bundle
            fragmentList.add(ingredientsFragment)
        }
        if (model.detail.sections.hasPhysical) {
            val physicalFragment = PhysicalFragment()
            val bundle = Bundle()
            bundle.putString("productData", gson.toJson(model.detail.physical))
            physicalFragment.arguments = bundle
            fragmentList.add(physicalFragment)
        }

        // If no section is flagged, no adapter is set and the tabs are never linked to the pager.
        if (fragmentList.isNotEmpty()) {
            // The adapter reads fragmentList by reference, so getCount and getItem follow the
            // list's current contents.
            findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    return fragmentList.size
                }

                override fun getItem(position: Int): Fragment {
                    Log.e(TAG, "Bundle Data : ${fragmentList[position].arguments}")
                    return fragmentList[position]
                }
            }

            // The second argument makes the tabs refresh when the adapter's data set changes.
            findViewById<TabLayout>(R.id.dotLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager), true)
        }
    }

    override fun onDataFailure(msg: String) {
        var msg = msg
        // An empty message falls back to the generic localized error text.
        if (msg.equals("")) {
            msg = getString(R.string.something_went_wrong)
        }
        showError(msg)
    }

    override fun getContext(): Context {
        return this
    }

    override fun showLoader() {
        dialog.show()
    }

    override fun hideLoader() {
        // The check means a hide without a matching show does nothing.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; the user must press OK.
     */
    override fun showError(msg: String) {
        val alert_dialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
        alert_dialog.setContentText(msg)
        alert_dialog.setContentTextSize(18)
        alert_dialog.setCancelable(false)
        alert_dialog.setConfirmText("OK")
        alert_dialog.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs the slide-right transition after the activity starts finishing.
        Bungee.slideRight(this)
    }

}
