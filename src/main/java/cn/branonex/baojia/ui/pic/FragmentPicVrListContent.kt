/*
 * Shows one car series' VR page in a WebView, along with the series title and an ask-price link.
 * newInstance puts the series id into the arguments, and onCreateView reads it back before calling
 * initView. initView asks the view model to load VR info and observes the result. Each update
 * loads the outer URL, sets the series name and rebinds the ask-price click.
 */
package cn.branonex.baojia.ui.pic

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.branonex.baojia.R
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.pic.widget.BottomServiceView
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.viewModel.CarPicViewModel

class FragmentPicVrListContent : BaseFragment() {

    private lateinit var mainView:View

    private lateinit var mCarVrWebView:WebView

    private lateinit var carTitleView:TextView

    private lateinit var askPriceView:TextView

    private lateinit var bsView:BottomServiceView

    private var seriesId: String? = null

    /**
     * The view model is created on first access and scoped to this fragment, so it survives
     * configuration changes.
     */
    private val viewModel: CarPicViewModel by lazy { ViewModelProviders.of(this).get(CarPicViewModel::class.java)}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.bj_fragment_vr_pic,null)
        seriesId = arguments?.getString("seriesId")
        initView()
        return mainView
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        carTitleView = mainView.findViewById(R.id.title)
        askPriceView = mainView.findViewById(R.id.ask_price)
        mCarVrWebView = mainView.findViewById(R.id.car_img_web)
        bsView = mainView.findViewById(R.id.bs_view)
        // With no series id, no load is requested, so the observer only runs if the view model
        // already holds data.
        seriesId?.let {
            viewModel.loadVrInfo(it)
        }
        viewModel.getVrInfoData().observe(this, Observer {
            mCarVrWebView.loadUrl(it?.outer_url)
            carTitleView.text = it?.series_name
            // The listener is replaced on every update, so a click always opens the inquiry URL
            // from the latest data.
            askPriceView.setOnClickListener { view->
                UrlRouter.openUrl(view.context, it?.inquiry_url, null)
            }
        })
        mCarVrWebView.webViewClient = object : WebViewClient() {
            // Only http(s) URLs are loaded inside the WebView
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true cancels the load, so "tel:123" is dropped, and a null URL becomes
                // "" and is dropped too.
                return !(url?:"").startsWith("http")
            }
        }
        mCarVrWebView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        mCarVrWebView.settings.setUseWideViewPort(true)
        mCarVrWebView.settings.javaScriptEnabled = true
        mCarVrWebView.settings.domStorageEnabled = true
        mCarVrWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCarVrWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mCarVrWebView.setOnTouchListener(DisallowInterceptTouchListener)
        val act=activity
        // The bottom service view is filled only when the host is PicMainListActivity; otherwise
        // it stays empty.
        if(act is PicMainListActivity){
            bsView.setDataToView(act.commonModels)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(seriesId:String) = FragmentPicVrListContent().apply {
            arguments = Bundle().apply {
                putString("seriesId", seriesId)
            }
        }

    }
}
