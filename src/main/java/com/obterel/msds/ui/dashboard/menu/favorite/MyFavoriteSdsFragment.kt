/*
 * Shows the user's favourite SDS entries in a list. onResume, and the Try again button, read the
 * stored login details and call FavoriteSdsPresenter.favField, passing this fragment as the
 * FavoriteSdsView that receives the loader, success and failure callbacks. onDataSuccess refills
 * favList and shows either the list or the empty-favourites panel. Failures and offline cases go
 * through showError. initview must run from onCreateView before onResume, because onResume uses
 * the lateinit views, loader and presenter that initview sets.
 */
package com.obterel.msds.ui.dashboard.menu.favorite

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.obterel.msds.AbstractFragment
import com.obterel.msds.R
import com.obterel.msds.adapter.FavoriteSdsAdapter
import com.obterel.msds.model.FavoriteSdsModel
import com.obterel.msds.model.Favorites
import com.obterel.msds.presenterimpl.FavoriteSdsPresenter
import com.obterel.msds.repositories.FavoriteSdsRepository
import com.obterel.msds.ui.dashboard.NavDrawerActivity
import com.obterel.msds.views.FavoriteSdsView

class MyFavoriteSdsFragment : AbstractFragment(),
    FavoriteSdsView {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_my_favorite_sds, container, false)
        initview(rootView)
        return rootView
    }

    lateinit var tvTry : TextView
    lateinit var rvFav: RecyclerView
    lateinit var llNoFav: LinearLayout
    lateinit var llNoNet: LinearLayout
    /**
     * The adapter is built over this list object, so onDataSuccess updates it with clear and
     * addAll and then notifies the adapter.
     */
    var favList = mutableListOf<Favorites>()
    var favAapter: FavoriteSdsAdapter? = null
    lateinit var dialog: Dialog
    lateinit var presenter: FavoriteSdsPresenter
    lateinit var sweetAlertDialog: SweetAlertDialog

    private fun initview(root: View) {

        rvFav = root.findViewById(R.id.rvFav)
        llNoFav = root.findViewById(R.id.llNoFav)
        llNoNet = root.findViewById(R.id.llNoNet)
        tvTry = root.findViewById(R.id.tvTryAgain)
        // The cast needs the fragment to be hosted by NavDrawerActivity; any other host throws
        // ClassCastException here and in onResume.
        val ivAdd = (activity!! as NavDrawerActivity).toolbar.findViewById<TextView>(R.id.tvPdf)
        ivAdd.visibility = View.GONE
        dialog = commonUtils.createCustomLoader(activity!!, false)
        presenter = FavoriteSdsPresenter()

        // Repeats the same fetch that onResume makes, so the user can retry after dismissing the
        // offline dialog.
        tvTry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (commonUtils.isNetworkAvailable()) {
                    var apikey = ""
                    var clientid = ""
                    var email = ""
                    var password = ""
                    // QR logins use API key and client id instead of e-mail and password
                    if(sharedPref.getBoolean("QRLOGIN")){
                        apikey = sharedPref.getDataFromPref("uapikey")
                        clientid = sharedPref.getDataFromPref("uclientid")
                    }else{
                        email = sharedPref.getDataFromPref("uemail")
                        password = sharedPref.getDataFromPref("upass")
                    }
                    presenter.favField(
                        FavoriteSdsRepository(),
                        this@MyFavoriteSdsFragment,
                        email,
                        password,
                        apikey,
                        clientid
                    )
                } else {
                    showError(resources.getString(R.string.internet_connection_error))
                }
            }
        })

        // activity!! throws if the fragment is detached; initview runs only from onCreateView,
        // while an activity is attached.
        rvFav.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        favAapter = FavoriteSdsAdapter(
            activity!!,
            favList
        )
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // re-measuring itself on updates.
        rvFav.setHasFixedSize(true);
        rvFav.adapter = favAapter

    }

    /**
     * Fetches again on every resume, so coming back to this screen reloads the favourites from the
     * server.
     */
    override fun onResume() {
        super.onResume()
        (activity!! as NavDrawerActivity).setTitle("My Favorite SDS")
        if (commonUtils.isNetworkAvailable()) {
            var apikey = ""
            var clientid = ""
            var email = ""
            var password = ""
            // QR logins use API key and client id instead of e-mail and password
            if(sharedPref.getBoolean("QRLOGIN")){
                apikey = sharedPref.getDataFromPref("uapikey")
                clientid = sharedPref.getDataFromPref("uclientid")
            }else{
                email = sharedPref.getDataFromPref("uemail")
                password = sharedPref.getDataFromPref("upass")
            }
            presenter.favField(
                FavoriteSdsRepository(),
                this@MyFavoriteSdsFragment,
                email,
                password,
                apikey,
                clientid
            )
        } else {
            showError(resources.getString(R.string.internet_connection_error))
        }
    }

    /**
     * Overrides the nullable Fragment context with the non-null host activity; calling it after
     * detach throws NullPointerException.
     */
    override fun getContext(): Context {
        return activity!!
    }

    override fun showLoader() {
        dialog.show()
    }

    override fun hideLoader() {
        // Dismissing only when showing keeps repeated hideLoader calls harmless.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun onDataSuccess(model: FavoriteSdsModel) {
        Log.e("size", "fav---->" + model.favorites.size)
        // Cleared before the branch, so an empty result leaves no old rows behind. In the empty
        // branch the adapter is not notified, but rvFav is hidden.
        favList.clear()
        if (model.favorites.isNotEmpty()) {
            llNoFav.visibility = View.GONE
            rvFav.visibility = View.VISIBLE
            llNoNet.visibility = View.GONE
            favList.addAll(model.favorites)
            // Example: a response with 3 favourites hides both panels, shows rvFav and redraws it
            // with those 3 rows.
            favAapter!!.notifyDataSetChanged()
        } else {
            llNoFav.visibility = View.VISIBLE
            rvFav.visibility = View.GONE
            llNoNet.visibility = View.GONE
        }
    }

    override fun onDataFailure(msg: String) {
        // A blank message from the presenter is replaced with the generic error string before it
        // is shown.
        showError(if (msg == "") getString(R.string.something_went_wrong) else msg)
    }

    override fun showError(msg: String) {
        // Only a message equal to this exact text gets the OK action that shows the no-connection
        // panel. Any other text shows a plain warning dialog and leaves the panels as they are.
        if (msg.equals("Please check your internet connection.")) {
            sweetAlertDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.setContentText(msg)
            sweetAlertDialog.setContentTextSize(18)
            // Not cancelable, so the dialog closes only through OK, and only OK switches the
            // panels.
            sweetAlertDialog.setCancelable(false)
            sweetAlertDialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                override fun onClick(alertDialog: SweetAlertDialog?) {
                    // Runs on the OK tap. It closes the dialog and then swaps the list for the
                    // panel that holds the Try again button.
                    sweetAlertDialog.dismissWithAnimation()
                    llNoNet.visibility = View.VISIBLE
                    rvFav.visibility = View.GONE
                }
            })
            sweetAlertDialog.setConfirmText("OK")
            sweetAlertDialog.show()
        } else {
            sweetAlertDialog = SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
            sweetAlertDialog.setContentText(msg)
            sweetAlertDialog.setContentTextSize(18)
            sweetAlertDialog.setCancelable(false)
            sweetAlertDialog.setConfirmText("OK")
            sweetAlertDialog.show()
        }
    }
}
