/*
 * Builds the header of a car-series detail screen as a FrameLayout. It inflates a fixed layout,
 * keeps references to the child views, and fills them from a CarSeriesModel in setDataToView. The
 * header stays hidden until data arrives. The follow toggle is refreshed on every call, but
 * everything else is bound only once, because needsBind flips to false. Clicks go to small
 * listener classes that log through EventTracker and then either open a link with UrlRouter or
 * post RequestParams on the default EventBus. Following goes through
 * BaojiaService.changeFollowStatus, and the callback writes the confirmed state back into this
 * view and the model.
 */
package cn.branonex.baojia.ui.fragment.carIntro.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.CarSeriesModel
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.baojia.params.RequestParams
import cn.branonex.baojia.ui.BaojiaContainerActivity
import cn.branonex.baojia.utils.UrlRouter
import cn.branonex.baojia.utils.show
import cn.branonex.baojia.widget.HotNewTagView
import com.bumptech.glide.Glide
import com.dratetia.support.cldata.DataFactory
import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.ScreenUtils
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 车系详情页：headView
 */
class CarIntroHeadView : FrameLayout {

    // 控件
    private lateinit var entranceContainer: LinearLayout
    /**
     * Shows the shorttips banner; it is hidden when the tips or their title are missing, or when
     * the model's list is empty.
     */
    private lateinit var hotTag: HotNewTagView
    private lateinit var carImgBg: FrameLayout
    private lateinit var carImg: ImageView
    private lateinit var carNoData: ImageView
    /**
     * setDataToView hides this in both image branches.
     */
    private lateinit var carImgWeb: WebView
    /**
     * Shows the image_url pictures; filled at most once per instance, guarded by vrNotLoaded.
     */
    private lateinit var vrView: PicVrView
    private lateinit var carTitle: TextView
    private lateinit var tagLayout: LinearLayout
    private lateinit var guidePrice: TextView
    /**
     * Resized in setDataToView to the full screen width at a 375:320 aspect ratio.
     */
    private lateinit var contentLayout: RelativeLayout
    private lateinit var askPriceButton: TextView
    private lateinit var tvVr: TextView
    private lateinit var tvPic1: TextView
    private lateinit var tvPic3: TextView
    private lateinit var tvCarIntro: TextView
    private lateinit var tvLocalPrice: TextView
    private lateinit var llAskPrice: LinearLayout
    /**
     * Its checked state mirrors followedState, where "1" means followed.
     */
    private lateinit var ivFollow: CheckedTextView
    private lateinit var llEnergy: LinearLayout
    private lateinit var tvEvMile: TextView
    private lateinit var tvEvFast: TextView
    private lateinit var tvEvSlow: TextView
    private lateinit var tvEvPercent: TextView
    private lateinit var llPrice: LinearLayout
    private lateinit var tvNoPrice: TextView

    // 逻辑
    private var needsBind = true
    /**
     * "1" means followed and any other value, null included, counts as not followed;
     * FollowClickListener reads it at click time to pick the next status.
     */
    private var followedState: String? = "0"
    /**
     * Makes vrView.setImageUrls run at most once for the lifetime of this view.
     */
    private var vrNotLoaded = true
    /**
     * Cached in initViews and used to size contentLayout.
     */
    private var screenWidth = 0


    /**
     * Both constructors need an AttributeSet, which may be null, and both run initViews so every
     * lateinit view is assigned before setDataToView can be called.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    /**
     * Resets the logic flags, hides the header, caches the screen width and looks up every child
     * view; setDataToView would throw on an unassigned lateinit field if this had not run.
     */
    private fun initViews() {
        Glide.with(this.context)
        needsBind = true
        followedState = "0"
        vrNotLoaded = true
        // Stays GONE until setDataToView makes it visible, so an empty header takes no space.
        visibility = GONE

        screenWidth = ScreenUtils.getScreenWidth(context)

        // With attachToRoot set to true, the layout's children are added to this FrameLayout, and
        // the returned view is this view itself.
        val headView =
            LayoutInflater.from(context).inflate(R.layout.bj_fragment_main_head_new, this, true)
        entranceContainer = headView.findViewById(R.id.bj_carinfo_introduction_button_layout)
        hotTag = headView.findViewById(R.id.hot_View)
        carImgBg = headView.findViewById(R.id.car_img_bg)
        carImg = headView.findViewById(R.id.car_img)
        carNoData = headView.findViewById(R.id.car_no_data)
        carImgWeb = headView.findViewById(R.id.car_img_web)
        vrView = headView.findViewById(R.id.vr_view)
        carTitle = headView.findViewById(R.id.car_title)
        tagLayout = headView.findViewById(R.id.ll_tag)
        guidePrice = headView.findViewById(R.id.guide_price_content)
        contentLayout = headView.findViewById(R.id.rl_content)
        askPriceButton = headView.findViewById(R.id.ask_price_button)
        tvVr = headView.findViewById(R.id.tv_vr)
        tvPic1 = headView.findViewById(R.id.tv_pic_1)
        tvPic3 = headView.findViewById(R.id.tv_pic_3)
        tvCarIntro = headView.findViewById(R.id.tv_car_intro)
        tvLocalPrice = headView.findViewById(R.id.tv_local_price)
        llAskPrice = headView.findViewById(R.id.ll_ask_price)
        ivFollow = headView.findViewById(R.id.iv_follow)
        llEnergy = headView.findViewById(R.id.ll_energy)
        tvEvMile = headView.findViewById(R.id.tv_ev_mile)
        tvEvFast = headView.findViewById(R.id.tv_ev_fast)
        tvEvSlow = headView.findViewById(R.id.tv_ev_slow)
        tvEvPercent = headView.findViewById(R.id.tv_ev_percent)
        llPrice = headView.findViewById(R.id.ll_price)
        tvNoPrice = headView.findViewById(R.id.tv_no_price)
        needsBind = true
    }

    /**
     * Binds a series model to the header in a fixed order: follow state, early return on repeat
     * calls, title, attributes, price, buttons, entrances, tags, image, size, energy figures and
     * finally the empty-list override.
     */
    @SuppressLint("SetTextI18n")
    fun setDataToView(seriesModel: CarSeriesModel) {
        visibility = VISIBLE

        // Runs before the needsBind guard so a repeated call with a refreshed model still updates
        // the follow toggle.
        followedState = seriesModel.`is_followed`
        if (TextUtils.equals("1", followedState)) {
            ivFollow.isChecked = true
            ivFollow.text = ""
        } else {
            ivFollow.isChecked = false
            ivFollow.text = ""
        }

        // Every call after the first stops here, so sections bound earlier keep their views and
        // listeners.
        if(!needsBind){
            return
        }
        needsBind = false

        //车系名
        carTitle.text = seriesModel.getAliasName()

        //参数
        seriesModel.market_attribute?.let {
            tvCarIntro.text = String.format(
                "",
                it.country_name,
                it.car_level_name,
                it.oil_consume
            )
        }

        //指导价
        if (seriesModel.market_attribute != null) {
            // The guide price row shows only when official_refer_price is non-empty; otherwise, or
            // with no market_attribute at all, llPrice is hidden and tvNoPrice is shown.
            if (!TextUtils.isEmpty(seriesModel.market_attribute.official_refer_price)) {
                var price = seriesModel.market_attribute.official_refer_price
                price = price.replace("", "")
                guidePrice.text = price
                // The reduction is drawn green after a down arrow, for example "1.5" becomes
                // "↓1.5万"; an empty value shows "↓--万".
                if (!TextUtils.isEmpty(seriesModel.market_attribute.price_reduction)) {
                    tvLocalPrice.text =
                        Html.fromHtml("<font color='#3EC5A5'>↓" + seriesModel.market_attribute.price_reduction + "万</font>")
                } else {
                    tvLocalPrice.text = Html.fromHtml("<font color='#3EC5A5'>↓--万</font>")
                }
                llPrice.visibility = View.VISIBLE
                tvNoPrice.visibility = View.GONE
            } else {
                llPrice.visibility = View.GONE
                tvNoPrice.visibility = View.VISIBLE
            }
        } else {
            llPrice.visibility = View.GONE
            tvNoPrice.visibility = View.VISIBLE
        }

        //询底价
        if (seriesModel.getTopPriceButton() != null) {
            if (seriesModel.getTopPriceButton().title != null && seriesModel.getTopPriceButton().title.isNotEmpty()) {
                if (seriesModel.getTopPriceButton().link != null && seriesModel.getTopPriceButton().link.isNotEmpty()) {
                    askPriceButton.visibility = View.VISIBLE
                    askPriceButton.text = seriesModel.getTopPriceButton().title
                    askPriceButton.setOnClickListener(PriceButtonClickListener(seriesModel))
                } else {
                    askPriceButton.visibility = View.GONE
                }
            } else {
                askPriceButton.visibility = View.GONE
            }
        } else {
            askPriceButton.visibility = View.GONE
        }

        //价格布局点击
        llAskPrice.setOnClickListener(PriceLayoutClickListener(seriesModel))

        //VR看车
        if (TextUtils.isEmpty(seriesModel.vrurl)) {
            tvVr.visibility = View.GONE
        } else {
            tvVr.text = ""
        }
        tvVr.setOnClickListener(VrClickListener(seriesModel))

        //车系参数
        tvPic3.setOnClickListener(SeriesDetailClickListener(seriesModel))

        //看图
        tvPic1.text = ""
        // PicClickListener is a stateless object, so one instance serves every header.
        tvPic1.setOnClickListener(PicClickListener)

        //选购小贴士
        val shorttips = seriesModel.shorttips
        // Made visible first, then hidden unless shorttips exists with a non-empty title.
        hotTag.visibility = View.VISIBLE
        if (shorttips != null) {
            val content = shorttips.title
            if (!TextUtils.isEmpty(content)) {
                hotTag.setData(shorttips.firstword, shorttips.fontcolor)

                hotTag.setHotContentText(content)
                hotTag.setJumpUrl(shorttips.url)
            } else {
                hotTag.visibility = View.GONE
            }
        } else {
            hotTag.visibility = View.GONE
        }

        // Entry buttons are rebuilt from scratch. Null entries are skipped but still use up an
        // index, so the first and last margins follow list positions. With three entries, index 0
        // gets a 15dp left and 2.5dp right margin, index 2 gets 2.5dp left and 15dp right, and the
        // middle one gets 2.5dp on both sides. A single entry takes the index 0 branch.
        val entrances = seriesModel.entranceList
        if (entrances != null) {
            entranceContainer.removeAllViews()
            entranceContainer.visibility = View.VISIBLE
            entrances.forEachIndexed { index, bean ->
                if (bean != null) {
                    val v = LayoutInflater.from(entranceContainer.context)
                        .inflate(R.layout.bj_carinfo_introduce_list_head_button_new, null)
                    val title = v.findViewById<TextView>(R.id.bj_carinfo_introduction_head_button_name)
                    val describe = v.findViewById<TextView>(R.id.bj_carinfo_introduction_head_button_describe)
                    if (TextUtils.isEmpty(bean.subTitle)) {
                        describe.visibility = View.GONE
                    } else {
                        val subtitle = SpannableStringBuilder(bean.subTitle)
                        // Colors the first occurrence of each hText word with hColor. A failure,
                        // such as an unparseable hColor, is swallowed, and that word simply stays
                        // uncolored.
                        if (bean.hText != null) {
                            bean.hText.forEach {
                                if (bean.subTitle.contains(it)) {
                                    try {
                                        val first = bean.subTitle.indexOf(it)
                                        val last = first + it.length
                                        subtitle.setSpan(
                                            ForegroundColorSpan(Color.parseColor(bean.hColor)),
                                            first,
                                            last,
                                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    } catch (e: Throwable) {
                                    }
                                }
                            }
                        }
                        describe.text = subtitle
                        describe.visibility = View.VISIBLE
                    }
                    title.text = bean.title
                    v.setOnClickListener(EntranceClickListener(bean))
                    // Zero width with weight 1 gives all entry buttons an equal share of the row.
                    val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.weight = 1f
                    if (index == 0) {
                        layoutParams.setMargins(
                            DensityUtils.dip2px(15f), 0, DensityUtils.dip2px(2.5f),
                            DensityUtils.dip2px(2.5f)
                        )
                    } else if (index == entrances.size - 1) {
                        layoutParams.setMargins(
                            DensityUtils.dip2px(2.5f), 0, DensityUtils.dip2px(15f),
                            DensityUtils.dip2px(2.5f)
                        )
                    } else {
                        layoutParams.setMargins(
                            DensityUtils.dip2px(2.5f), 0, DensityUtils.dip2px(2.5f),
                            DensityUtils.dip2px(2.5f)
                        )
                    }
                    entranceContainer.addView(v, layoutParams)
                }
            }
        } else {
            entranceContainer.visibility = View.GONE
        }

        //标签
        val tags = seriesModel.tags
        // Each tag becomes a padded 12sp TextView, 5dp from the previous one. A null tags list
        // leaves tagLayout untouched.
        if (tags != null) {
            tagLayout.removeAllViews()
            tags.forEach {
                val textView = TextView(tagLayout.context)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(DensityUtils.dip2px(5f), 0, 0, 0)
                textView.setPadding(
                    DensityUtils.dip2px(8f),
                    DensityUtils.dip2px(2f),
                    DensityUtils.dip2px(8f),
                    DensityUtils.dip2px(2f)
                )
                textView.layoutParams = layoutParams
                textView.text = it.content
                textView.setTextSize(12f)
                // The text color is set first. Any exception while building the rounded background
                // is printed, and the tag is still added, keeping whatever color was already
                // applied.
                try {
                    textView.setTextColor(Color.parseColor(it.color))
                    val radius = DensityUtils.dip2px(4f)
                    val realValue = it.color.replace("#", "")
                    val realColor = String.format("", realValue)
                    val color = Color.parseColor(realColor)
                    val drawable = GradientDrawable()
                    drawable.setColor(color)
                    drawable.cornerRadius = radius.toFloat()
                    textView.background = drawable
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                tagLayout.addView(textView)
            }
        }

        //车系大图
        if (seriesModel.image_url != null && seriesModel.image_url.isNotEmpty()) {
            vrView.visibility = View.VISIBLE
            carImgWeb.visibility = View.GONE
            carImg.visibility = View.GONE
            if (vrNotLoaded) {
                vrNotLoaded = false
                vrView.setImageUrls(seriesModel.image_url)
            }
        } else {
            carImgWeb.visibility = View.GONE
            vrView.visibility = View.GONE
            carImg.visibility = View.VISIBLE
            if (seriesModel.getCoverPhoto() != null && seriesModel.getCoverPhoto().isNotEmpty()) {
                carImg.show(seriesModel.getCoverPhoto())
            } else {
                carNoData.visibility = View.VISIBLE
            }
            carImg.setOnClickListener(CoverClickListener)
        }

        // The height follows the screen width at 320/375. For example, a 1080px width gives (1080
        // * 320 / 375).toInt() = 921px.
        contentLayout.layoutParams = LinearLayout.LayoutParams(screenWidth, (screenWidth * 320.0 / 375.0).toInt())

        //关注
        if (TextUtils.equals("1", seriesModel.`is_followed`)) {
            ivFollow.isChecked = true
            ivFollow.text = ""
        } else {
            ivFollow.isChecked = false
            ivFollow.text = ""
        }
        // The listener keeps this view so it can read followedState at click time rather than the
        // value at bind time.
        ivFollow.setOnClickListener(FollowClickListener(this, seriesModel))

        //新能源指标
        val energy = seriesModel.new_energy_attribute
        // The energy row appears only when is_new_energy is "1" and new_energy_attribute is
        // present. An empty or missing battery or mileage value leaves that text as it was in the
        // layout.
        if (TextUtils.equals(seriesModel.`is_new_energy`, "1") && energy != null) {
            llEnergy.visibility = View.VISIBLE
            val percent = energy.battery_capacity
            if (percent != null && percent.isNotEmpty()) {
                // For example, a battery_capacity of "60" is shown as "60度".
                tvEvPercent.text = String.format("%s度", percent)
            }
            val mile = energy.must_mileageconstant
            if (mile != null && mile.isNotEmpty()) {
                tvEvMile.text = String.format("%s", mile)
            }
            val fast = energy.min_fast_chargetime
            if (fast != null && fast.isNotEmpty()) {
                // A charge time of "0" is handled like a missing one.
                if (!TextUtils.equals("0", fast)) {
                    tvEvFast.text = String.format("%s", fast)
                } else {
                    tvEvFast.text = ""
                }
            } else {
                tvEvFast.text = ""
            }
            val slow = energy.max_fast_chargetime
            if (slow != null && slow.isNotEmpty()) {
                if (!TextUtils.equals("0", slow)) {
                    tvEvSlow.text = String.format("%s", slow)
                } else {
                    tvEvSlow.text = ""
                }
            } else {
                tvEvSlow.text = ""
            }
        } else {
            llEnergy.visibility = View.GONE
        }

        //列表为空
        if (seriesModel.getList() == null || seriesModel.getList().isEmpty()) {
            llEnergy.visibility = View.GONE
            askPriceButton.visibility = View.GONE
            entranceContainer.visibility = View.GONE
            hotTag.visibility = View.GONE
            tvPic1.visibility = View.GONE
            tvPic3.visibility = View.GONE
        }
    }

    /**
     * Posts a type 14100 RequestParams holding the view's on-screen x and y in ids, its width in
     * page and its height in count. It is called with ivFollow after a confirmed follow.
     */
    private fun reportLocation(view: View) {
        val position = IntArray(2)
        view.getLocationOnScreen(position)
        EventBus.getDefault().post(
            RequestParams().apply {
                setType(14100)
                setIds(position)
                setPage(view.width)
                setCount(view.height)
            }
        )
    }

    /**
     * Logs the entry title, then opens the entry link, passing its jtexts under "extra_inject_js".
     */
    private class EntranceClickListener(private val bean: CarSeriesModel.EntranceBean) :
        View.OnClickListener {

        override fun onClick(v: View) {
            EventTracker.logEventValue(v.context, "", bean.title)
            val args = Bundle().apply {
                putString("extra_inject_js", bean.jtexts)
            }
            UrlRouter.open(v.context, bean.link, "", args)
        }
    }

    /**
     * Posts a type 14200 event with keyword "3". VrClickListener's fallback and CoverClickListener
     * post the same event.
     */
    private object PicClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            EventBus.getDefault().post(
                RequestParams().apply {
                    setType(14200)
                    setKeyword("3")
                }
            )
            EventTracker.logEventValue(v.context, "", "")
        }
    }

    /**
     * Opens the series detail screen for the model's serialID and aliasName, then logs the click.
     */
    private class SeriesDetailClickListener(private val seriesModel: CarSeriesModel) :
        View.OnClickListener {

        override fun onClick(v: View) {
            BaojiaContainerActivity.startSeriesDetail(v.context, seriesModel.serialID, seriesModel.aliasName)
            EventTracker.logEventValue(v.context, "", "")
        }
    }

    /**
     * Opens vrurl with aliasName as the title and jvrtexts as injected script; with no vrurl it
     * falls back to the gallery event.
     */
    private class VrClickListener(private val seriesModel: CarSeriesModel) :
        View.OnClickListener {

        override fun onClick(v: View) {
            EventTracker.logEventValue(v.context, "", "")
            if (!TextUtils.isEmpty(seriesModel.vrurl)) {
                val args = Bundle().apply {
                    putString("extra_inject_js", seriesModel.jvrtexts)
                }
                UrlRouter.open(v.context, seriesModel.vrurl, seriesModel.aliasName, args)
            } else {
                EventBus.getDefault().post(
                    RequestParams().apply {
                        setType(14200)
                        setKeyword("3")
                    }
                )
            }
        }
    }

    /**
     * Logs twice, then opens the top price button's link when the button exists and does nothing
     * otherwise.
     */
    private class PriceLayoutClickListener(private val seriesModel: CarSeriesModel) :
        View.OnClickListener {

        override fun onClick(v: View) {
            EventTracker.logEventValue(v.context, "", "")
            EventTracker.logEventValue(v.context, "", "")
            if (seriesModel.topPriceButton == null) return
            val args = Bundle().apply {
                putString("", seriesModel.topPriceButton.jtexts)
            }
            UrlRouter.open(v.context, seriesModel.topPriceButton.link, "", args)
        }
    }

    /**
     * Attached by setDataToView only after checking that topPriceButton exists with a non-empty
     * title and link, so it reads the button without a null check.
     */
    private class PriceButtonClickListener(private val seriesModel: CarSeriesModel) :
        View.OnClickListener {

        override fun onClick(v: View) {
            EventTracker.logEventValue(v.context, "", "")
            EventTracker.logEventValue(v.context, "", "" + seriesModel.topPriceButton.title)
            val args = Bundle().apply {
                putString("", seriesModel.topPriceButton.jtexts)
            }
            UrlRouter.open(v.context, seriesModel.topPriceButton.link, "", args)
        }
    }

    /**
     * Requests the opposite of the current followedState. For example, "1" sends "0", while "0" or
     * null sends "1". The view does not change until the server answers.
     */
    private class FollowClickListener(
        private val headView: CarIntroHeadView,
        private val seriesModel: CarSeriesModel
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val followStatus = if (!TextUtils.equals("1", headView.followedState)) "1" else "0"
            DataFactory.create(BaojiaService::class.java)
                .changeFollowStatus(seriesModel.serialID, followStatus)
                .enqueue(FollowCallback(this, followStatus))
        }

        /**
         * Holds the listener to reach the header and the model, plus the status that was
         * requested, so the response can apply exactly that status.
         */
        private class FollowCallback(private val listener: FollowClickListener, private val followStatus: String) :
            Callback<JsonBaseResult> {

            override fun onFailure(call: Call<JsonBaseResult>, t: Throwable) {
                // Returns without a toast when the follow view has no context.
                if (listener.headView.ivFollow.context == null) {
                    return
                }
                Toast.makeText(
                    listener.headView.ivFollow.context,
                    "",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(call: Call<JsonBaseResult>, response: Response<JsonBaseResult>) {
                if (listener.headView.ivFollow.context == null) {
                    return
                }
                // A null body is ignored. Code 1 applies the requested status; any other code
                // shows the server's msg.
                response.body()?.let {
                    if (it.code == 1) {
                        if (TextUtils.equals("1", followStatus)) {
                            listener.headView.reportLocation(listener.headView.ivFollow)
                            EventTracker.logEventValue(listener.headView.ivFollow.context, "", "")
                            Toast.makeText(
                                listener.headView.ivFollow.context,
                                "已关注该车系",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Header state, model and checkbox are updated together only after
                            // success, so the next click toggles from the confirmed state.
                            listener.headView.followedState = "1"
                            listener.seriesModel.`is_followed` = "1"
                            listener.headView.ivFollow.isChecked = true
                            listener.headView.ivFollow.text = ""
                        } else {
                            EventTracker.logEventValue(listener.headView.ivFollow.context, "", "")
                            Toast.makeText(
                                listener.headView.ivFollow.context,
                                "已取消关注该车系",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Mirrors the follow branch and stores "0" in the header and the
                            // model.
                            listener.headView.followedState = "0"
                            listener.seriesModel.`is_followed` = "0"
                            listener.headView.ivFollow.isChecked = false
                            listener.headView.ivFollow.text = ""
                        }
                    } else {
                        Toast.makeText(
                            listener.headView.ivFollow.context,
                            it.msg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Handles the cover-image click, which is attached only when there is no image_url list; it
     * posts the same gallery event as PicClickListener, without logging.
     */
    private object CoverClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            EventBus.getDefault().post(
                RequestParams().apply {
                    setType(14200)
                    setKeyword("3")
                }
            )
        }
    }
}
