/*
 * Bottom tool bar for composing a post: a row of items (voice, emotion, rank, @ friends, image,
 * tag) that switch pages of a ViewFlipper, count badges on those items, and a location label. Each
 * constructor inflates the layout, reads a configured item mask, applies it and wires the click
 * and select listeners. Item clicks go through showPanel, which hides the soft keyboard, moves the
 * selection and posts delayed messages to a Handler built on SendMsgHandler. Voice and rank
 * changes, and EventBus events of type 3007, push 1 into the shared ContentViewModel.changed. The
 * constructor registers on EventBus and release is the matching teardown.
 */
package com.branonex.libries.topic.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import cn.branonex.common.voice.VoiceRecorder
import com.dratetia.libraries.clui.text.RichEditText
import com.dratetia.support.location.CoordinateConverter
import com.dratetia.support.location.LocationUtils
import com.branonex.libries.send.R
import com.branonex.libries.send.draft.model.ForumDraftModel
import cn.branonex.dratetia.utils.PermissionHelper
import com.branonex.libries.topic.util.ClickTracker
import com.branonex.libries.topic.util.KeyboardHeightUtil
import com.branonex.libries.topic.util.prefs.ContentViewModel
import com.branonex.libries.topic.util.prefs.SendPrefs
import com.branonex.libries.topic.widget.event.ActionEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

// 发帖 键盘
class SendMsgView : RelativeLayout {

    /**
     * Set from outside; updateVisibility shows or hides it by bit 0x20 and skips it while null, so
     * a mask applied before it is assigned does not reach it.
     */
    var sendTagView: SendTagView? = null
    /**
     * Its fid is passed to the @ friends page; while null, null is passed instead.
     */
    var viewChelunhui: SendChelunhuiView? = null


    /**
     * The same instance is added in initLocation and removed in unregisterCallback, so removal
     * matches the registration.
     */
    internal var callback: CoordinateConverter.LocationListener = LocationCallback(this)

    /**
     * Stays null until initLocation runs; unregisterCallback and the location click handler both
     * check for null.
     */
    private var locationManager: CoordinateConverter? = null //local

    lateinit var mainView: View

    /**
     * Written once by onLayout, and only while special is true.
     */
    var oldTop = 0  //记录SendMsgView的top
    lateinit var locationText: TextView
    lateinit var record_layout: SelectRelativeLayout
    lateinit var emotion_layout: SelectRelativeLayout
    lateinit var rank_layout: SelectRelativeLayout  //贴车排行
    lateinit var at_layout: SelectRelativeLayout  //@好友
    lateinit var mTvAddImg: TextView   //添加图片
    lateinit var recordNum: TextView
    lateinit var rankNum: TextView   //排行榜条目数量
    lateinit var atNum: TextView   //@好友num

    lateinit var flipper: ViewFlipper

    var emotionView: EmotionView? = null
    var rankView: SendRankView? = null
    lateinit var voiceView: RecorderVoiceView

    /**
     * Receives messages 3 and 4, which showPanel posts with a 100 ms delay; it is created before
     * initListeners so clicks always have a handler to post to.
     */
    private val handler: Handler

    var FLOAT_HEIGHT = 150

    lateinit var preview: View

    //为true时在首次布局时记录oldTop
    private var special: Boolean = false

    /**
     * When null, hideKeyboard finds no focused view and falls back to toggling the soft input.
     */
    var mActivity: Activity? = null    //用于获取当前焦点以隐藏键盘

    /**
     * The bar item last opened by showPanel; kept so that opening another item deselects it, and
     * cleared by hideFlipper and dismissPanel.
     */
    var currentSelectView: View? = null

    /** The editor that has the keyboard. */
    var focusView: View? = null

    var featureId: String? = ""

    private var firstLayout = true

    /**
     * Replaced in the constructor by any positive value from KeyboardHeightUtil.getTypeMask; zero
     * or a negative value keeps 125.
     */
    private var keyboardHeight = 125 //控制键盘上可显示item的掩码，可由配置改变 default 125
    /**
     * Written by setType; updateVisibility ANDs it with keyboardHeight, so an item shows only when
     * both masks have its bit.
     */
    private var typeMask = 125   //控制键盘上每个item的显示隐藏 default 125


    /**
     * Scoped to the hosting FragmentActivity, so other views of that activity see the
     * changed.setValue(1) calls; it stays null in edit mode, which is why every write uses ?.
     */
    private var viewModel: ContentViewModel? = null
    /**
     * Outside edit mode the context must be a FragmentActivity or the cast throws. Views are
     * looked up before updateVisibility and initListeners because both read the lateinit fields.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            viewModel = ViewModelProviders.of(context as FragmentActivity)[ContentViewModel::class.java]
        }
        ViewCompat.setFitsSystemWindows(this, true)
        // Stays registered until release is called.
        EventBus.getDefault().register(this)
        mainView = LayoutInflater.from(getContext()).inflate(layoutId, this, true)
        locationText = mainView.findViewById(R.id.cs_tvLocation)
        record_layout = mainView.findViewById(R.id.cs_voice_layout)
        emotion_layout = mainView.findViewById(R.id.cs_emotion_layout)
        rank_layout = mainView.findViewById(R.id.cs_rank_layout)
        at_layout = mainView.findViewById(R.id.cs_at_layout)
        mTvAddImg = mainView.findViewById(R.id.cs_tvAddImg)
        recordNum = mainView.findViewById(R.id.cs_voice_num)
        rankNum = mainView.findViewById(R.id.cs_rank_num)
        atNum = mainView.findViewById(R.id.cs_at_num)

        flipper = mainView.findViewById(R.id.cs_component)
        emotionView = mainView.findViewById(R.id.cs_emotion_view)
        rankView = mainView.findViewById(R.id.cs_rank_view)
        voiceView = mainView.findViewById(R.id.cs_voice_view)
        preview = mainView.findViewById(R.id.cs_preview)

        handler = Handler(SendMsgHandler(this))

        if (!isInEditMode) {
            val keyHeight = KeyboardHeightUtil.getTypeMask(context)
            if (keyHeight > 0) {
                keyboardHeight = keyHeight
            }
        }

        // typeMask is still 125 here, so the first visible set is keyboardHeight AND 125.
        updateVisibility(keyboardHeight)

        setupViews()
        initListeners()

    }

    /**
     * Repeats every step of the two-argument constructor; a change to one must be made in both.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            viewModel = ViewModelProviders.of(context as FragmentActivity)[ContentViewModel::class.java]
        }
        ViewCompat.setFitsSystemWindows(this, true)
        EventBus.getDefault().register(this)

        mainView = LayoutInflater.from(getContext()).inflate(layoutId, this, true)
        locationText = mainView.findViewById(R.id.cs_tvLocation)
        record_layout = mainView.findViewById(R.id.cs_voice_layout)
        emotion_layout = mainView.findViewById(R.id.cs_emotion_layout)
        rank_layout = mainView.findViewById(R.id.cs_rank_layout)
        at_layout = mainView.findViewById(R.id.cs_at_layout)
        mTvAddImg = mainView.findViewById(R.id.cs_tvAddImg)
        recordNum = mainView.findViewById(R.id.cs_voice_num)
        rankNum = mainView.findViewById(R.id.cs_rank_num)
        atNum = mainView.findViewById(R.id.cs_at_num)

        flipper = mainView.findViewById(R.id.cs_component)
        emotionView = mainView.findViewById(R.id.cs_emotion_view)
        rankView = mainView.findViewById(R.id.cs_rank_view)
        voiceView = mainView.findViewById(R.id.cs_voice_view)
        preview = mainView.findViewById(R.id.cs_preview)

        handler = Handler(SendMsgHandler(this))

        if (!isInEditMode) {
            val keyHeight = KeyboardHeightUtil.getTypeMask(context)
            if (keyHeight > 0) {
                keyboardHeight = keyHeight
            }
        }

        updateVisibility(keyboardHeight)

        setupViews()
        initListeners()
    }

    private val layoutId: Int
        get() = R.layout.cs_include_send_msg_layout

    fun setupViews() {}


    /**
     * Answers for the flipper as a whole; the given view does not affect the result.
     */
    internal fun isFlipperVisible(view: View): Boolean {
        return flipper.visibility == View.VISIBLE
    }

    private fun initListeners() {
        record_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The voice panel opens only after the record permission is granted; a refusal
                // leaves the bar unchanged.
                PermissionHelper.requestPermission(view.context, "android.permission.RECORD_AUDIO", "录音权限", object : PermissionHelper.PermissionCallback {
                    override fun onResult(permit: Boolean) {
                        if (permit) {
                            SendMsgView@ this@SendMsgView.showPanel(view, 0)
                        }
                    }
                })

            }
        })

        // While the item is selected the badge is hidden; once deselected it shows only if its
        // text parses to a positive number, so "2" shows it, while "0", "" or non-numeric text
        // hide it.
        record_layout.setOnSelectListener(object : SelectRelativeLayout.OnSelectListener {
            override fun onSelect(select: Boolean) {
                recordNum.visibility = if (select) View.INVISIBLE else View.VISIBLE
                if (select) {
                    return
                }
                val showNum = recordNum.text.toString()
                if (TextUtils.isEmpty(showNum)) {
                    recordNum.visibility = View.INVISIBLE
                    return
                }
                try {
                    if (Integer.parseInt(showNum) <= 0) {
                        recordNum.visibility = View.INVISIBLE
                    }
                } catch (e: Throwable) {
                    recordNum.visibility = View.INVISIBLE
                }

            }
        })

        // Page indexes used by the listeners: 0 voice, 1 emotion, 2 rank.
        emotion_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SendMsgView@ this@SendMsgView.showPanel(view, 1)
            }
        })

        rank_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SendMsgView@ this@SendMsgView.showPanel(view, 2)
            }
        })

        // Same badge rule as the voice item, applied to the rank count.
        rank_layout.setOnSelectListener(object : SelectRelativeLayout.OnSelectListener {
            override fun onSelect(select: Boolean) {
                rankNum.visibility = if (select) View.INVISIBLE else View.VISIBLE
                if (select) {
                    return
                }
                val showNum = rankNum.text.toString()
                if (TextUtils.isEmpty(showNum)) {
                    rankNum.visibility = View.INVISIBLE
                    return
                }
                try {
                    if (Integer.parseInt(showNum) <= 0) {
                        rankNum.visibility = View.INVISIBLE
                    }
                } catch (e: Throwable) {
                    rankNum.visibility = View.INVISIBLE
                }

            }
        })

        // Same badge rule again, for the @ friends count.
        at_layout.setOnSelectListener(object : SelectRelativeLayout.OnSelectListener {
            override fun onSelect(select: Boolean) {
                atNum.visibility = if (select) View.INVISIBLE else View.VISIBLE
                if (select) {
                    return
                }
                val showNum = atNum.text.toString()
                if (TextUtils.isEmpty(showNum)) {
                    atNum.visibility = View.INVISIBLE
                    return
                }
                try {
                    if (Integer.parseInt(showNum) <= 0) {
                        atNum.visibility = View.INVISIBLE
                    }
                } catch (e: Throwable) {
                    atNum.visibility = View.INVISIBLE
                }

            }
        })

        // Opens a separate page instead of a flipper panel, so this item never becomes
        // currentSelectView.
        at_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ClickTracker.onEvent(view.context, "send_topic", "@好友按钮");
                val hourseStyle = if (viewChelunhui != null) viewChelunhui!!.fid else null
                SendItemView.openAtPage(view.context, hourseStyle)
            }
        })

        // The badge is fixed at "1" after a recording and "0" after deletion, so the count tracks
        // a single recording.
        voiceView.setVoiceChangeListener(object : RecorderVoiceView.VoiceChangeListener {
            override fun onVoiceRecorded(length: Int, wavFile: File) {
                recordNum.text = "1"
                recordNum.visibility = View.VISIBLE
                viewModel?.changed?.setValue(1)
            }

            override fun onVoiceDeleted() {
                recordNum.visibility = View.INVISIBLE
                recordNum.text = "0"
                val image = voiceView.recordDeleteView
                image.visibility = View.GONE
                viewModel?.changed?.setValue(1)
            }
        })

        // A list of 0 hides the badge; a list of 3 shows "3", but only when the rank item is not
        // selected, matching the select listener. The text is updated in every case.
        rankView?.setOnChangeListener(object : SendRankView.RankChangeListener {
            override fun onChange(listSize: Int) {
                if (listSize == 0) {
                    rankNum.visibility = View.INVISIBLE
                } else if (!rank_layout.isSelected) {
                    rankNum.visibility = View.VISIBLE
                }
                rankNum.text = listSize.toString()
                viewModel?.changed?.setValue(1)
            }
        })
    }

    /**
     * Undoes the constructor's EventBus registration and the location listener, and detaches the
     * emotion panel from its editor.
     */
    fun release() {
        flipper.stopFlipping()
        if (emotionView != null) {
            emotionView!!.setEmotionEditText(null)
        }
        if (rankView != null) {
            rankView!!.release()
        }
        unregisterCallback()
        EventBus.getDefault().unregister(this)
    }


    fun unregisterCallback() {
        if (locationManager != null) {
            locationManager!!.removeLocationListener(callback)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, not only the first.
        VoiceRecorder.getInstance().init(context)
    }

    /**
     * Any other event type is ignored.
     */
    @Subscribe
    fun onEvent(event: ActionEvent) {
        if (event.type == 3007) {
            viewModel?.changed?.setValue(1)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)


        // firstLayout only flips once special is true, so oldTop holds the top from the first
        // layout after setSpecial(true), even if it was set late.
        if (special && firstLayout) {
            oldTop = top
            firstLayout = false
        }
    }

    /**
     * With no focused view the soft input is toggled only if it is accepting text; a focused
     * EditText hides it through its window token; any other focused view leaves the keyboard as it
     * is.
     */
    private fun hideKeyboard() {
        val input = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = mActivity?.currentFocus
        if (view == null) {
            if (input.isAcceptingText) {
                input.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0)
            }
        } else if (view is EditText) {
            input.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun hideInput() {
        val input = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    fun setEditTextForEmotion(editText: RichEditText) {
        emotionView?.setEmotionEditText(editText)
    }

    fun setSpecial(special: Boolean) {
        this.special = special
    }

    fun setRankVoteButtonVisible(visible: Boolean) {
        rankView?.setVoteButtonVisible(visible)
    }

    //控制底部一排的item的显示和隐藏。
    fun setType(type: Int) {
        // The new mask is stored before updateVisibility runs, so the AND there uses it.
        typeMask = type
        updateVisibility(typeMask)
    }

    /** The bar items the focused editor allows (the same mask as setType). */
    fun setInputState(mask: Int) {
        setType(mask)
    }

    /**
     * Clears whichever item is selected, leaving currentSelectView pointing at it.
     */
    fun hideFlipper() {
        flipper.visibility = View.GONE
        currentSelectView?.isSelected = false
    }

    /**
     * Registers the listener on the shared CoordinateConverter, shows the cached city or a status
     * text, and sets up tap handling.
     */
    fun initLocation() {
        locationManager = CoordinateConverter.getInstance(context)
        if (locationManager != null) {
            locationManager!!.addLocationListener(callback)
        }

        refreshLocationText(context)

        locationText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val city = LocationUtils.getString(view.context, "pre_location_city", null)
                // With no cached city, a tap starts locating unless the converter already reports
                // status 2, the state refreshLocationText shows as locating.
                if (TextUtils.isEmpty(city)) {
                    if (locationManager == null || locationManager!!.status != 2) {
                        locationText.text = "正在定位中..."
                        locationManager?.startLocation()
                    }
                } else {
                    // With a cached city, each tap flips the upload-city preference: switching it
                    // off shows the add-city prompt and removes the listener, switching it on
                    // shows the city again.
                    val isUploadCity = SendPrefs.isUploadCity(context)
                    if (isUploadCity) {
                        locationText.text = "添加当前城市"
                        unregisterCallback()
                    } else {
                        refreshLocationText(context)
                    }
                    SendPrefs.setUploadCity(context, isUploadCity.not())
                }
            }
        })
    }

    /**
     * An unselected item is opened: the keyboard is hidden, message 3 is posted, the flipper page
     * changes and any previously selected item is deselected. Tapping the open item again posts
     * message 4 and deselects it.
     */
    fun showPanel(view: View, page: Int) {
        //****隐藏输入法
        if (!view.isSelected) {
            hideKeyboard()
            handler.sendEmptyMessageDelayed(3, 100)
            flipper.displayedChild = page
            view.isSelected = true
            if (view != currentSelectView && currentSelectView != null) {
                currentSelectView!!.isSelected = false
            }
            currentSelectView = view
        } else {
            hideInput()
            handler.sendEmptyMessageDelayed(4, 100)
            view.isSelected = false
        }
    }

    fun hideTagAndShowPanel(view: View) {
        // Looks for a child whose tag equals the clicked view's id, hides it, then opens the rank
        // page.
        val find = findViewWithTag<View>(view.id)
        if (find != null) {
            find.visibility = View.INVISIBLE
        }
        SendMsgView@ this@SendMsgView.showPanel(view, 2)
    }

    /**
     * Works the same as hideFlipper; the item cleared is the current selection.
     */
    fun dismissPanel(view: View) {
        flipper.visibility = View.GONE
        currentSelectView?.isSelected = false
    }

    fun restoreDraft(draft: ForumDraftModel) {
        val voicePath = draft.getVoicePath()
        // A draft without a voice path leaves the voice view untouched.
        if (!TextUtils.isEmpty(voicePath)) {
            voiceView.setVoice(draft.getVoiceLength(), voicePath)
        }
        // Cars and images come from the same extra object but are checked separately, so either
        // may be restored without the other.
        val rankInfo = draft.getExtra()
        if (rankInfo != null) {
            val cars = rankInfo.getCars()
            if (cars != null) {
                rankView?.setCars(cars)
            }
        }
        if (rankInfo != null) {
            val images = rankInfo.getImages()
            if (images != null) {
                rankView?.setImages(images)
            }
        }


    }

    fun updateVisibility(mask: Int) {
        var mask = mask
        // The three masks are ANDed; for example, after setType(0x05) with both other masks at
        // 125, 5 AND 125 AND 5 gives 5, so only voice (0x01) and emotion (0x04) stay visible and
        // the rest become GONE.
        mask = mask and keyboardHeight and typeMask
        // 0x01 录音
        setViewVisible(record_layout, mask and 0x01 == 0x01)

        // 0x20 标签
        setViewVisible(sendTagView, mask and 0x20 == 0x20)

        // 0x04 表情
        setViewVisible(emotion_layout, mask and 0x04 == 0x04)

        // 0x10 @好友
        setViewVisible(at_layout, mask and 0x10 == 0x10)

        // 0x08 排行
        setViewVisible(rank_layout, mask and 0x08 == 0x08)

        // 0x40 图片
        setViewVisible(mTvAddImg, mask and 0x40 == 0x40)
    }

    private fun setViewVisible(view: View?, visible: Boolean) {
        // Hidden items use GONE, so they also give up their space in the row.
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun refreshLocationText(context: Context) {
        // A cached city under "pre_location_city" is shown as is; otherwise status 2 shows the
        // locating text and any other status shows the retry text.
        val city = LocationUtils.getString(context, "pre_location_city", null)
        if (!TextUtils.isEmpty(city)) {
            locationText.isSelected = false
            locationText.text = city
        } else {
            if (CoordinateConverter.getInstance(context).status == 2)
                locationText.text = "正在定位中..."
            else
                locationText.text = "失败,点击重试"
        }
    }

    companion object
}
