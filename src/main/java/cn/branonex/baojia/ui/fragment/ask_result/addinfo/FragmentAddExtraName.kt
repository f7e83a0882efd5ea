/*
 * Collects a name and a sex choice and sends them to the server. On success it closes the hosting
 * activity and calls AddinfoContainerActivity.launchTag. onCreateView inflates the layout once and
 * calls initViews, which wires the toolbar, the sex selector, the submit button and focus logging.
 * The selector listener writes the shared sex field, and submitName reads it, along with the
 * current text, when the button is clicked. Network callbacks return early if the fragment is
 * destroyed; otherwise they move the shared loadingDialog between its loading, failed and
 * dismissed states.
 */
package cn.branonex.baojia.ui.fragment.ask_result.addinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.AddinfoContainerActivity
import cn.branonex.baojia.ui.fragment.ask_result.widget.ManOrWomenSelectView
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.cldata.CLData
import com.dratetia.support.clutils.utils.ActivityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentAddExtraName : BaseFragment() {
    private lateinit var mainView: View

    private lateinit var uNameView: EditText
    private lateinit var mwView: ManOrWomenSelectView
    private lateinit var submitButton: TextView


    private lateinit var clToolbar: ClToolbar

    /**
     * Sex code sent with the name. It starts at 1 and is replaced by whatever value
     * ManOrWomenSelectView reports through its listener.
     */
    private var sex: Int = 1

    /**
     * Every lookup goes through mainView, so this must run after inflation. It is called only from
     * onCreateView.
     */
    private fun initViews() {
        EventTracker.logEventValue(activity, "", "")
        initToolbar()
        uNameView = mainView.findViewById(R.id.uname)
        mwView = mainView.findViewById(R.id.wm_view)
        submitButton = mainView.findViewById(R.id.tv_button)
        mwView.setSexListener(object : ManOrWomenSelectView.SexListener {
            override fun onSexSelected(sex: Int) {
                // The qualified receiver writes the fragment's field rather than the parameter of
                // the same name that shadows it.
                this@FragmentAddExtraName.sex = sex
                if (sex == 1) {
                    EventTracker.logEventValue(activity, "", "")
                } else {
                    EventTracker.logEventValue(activity, "", "")
                }
            }
        })
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.logEventValue(activity, "", "")
                submitName()
            }
        })
        uNameView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    EventTracker.logEventValue(activity, "", "")
                }
            }

        }
    }

    private fun submitName() {
        loadingDialog.showLoading("")
        val dataService = CLData.create(BaojiaService::class.java)
        // The name is read from the field at click time. The request runs asynchronously, and one
        // of the two callbacks later replaces the loading dialog.
        dataService.submitSupplementName(uNameView.text.toString(), sex).enqueue(object : Callback<JsonBaseResult> {
            override fun onFailure(call: Call<JsonBaseResult>?, t: Throwable?) {
                // Callbacks can arrive after the fragment is gone; returning early keeps them from
                // touching the dialog or the activity.
                if (ActivityUtils.isDestroyed(this@FragmentAddExtraName)) {
                    return
                }
                loadingDialog.showFailed("")
            }

            override fun onResponse(call: Call<JsonBaseResult>?, response: Response<JsonBaseResult>?) {
                if (ActivityUtils.isDestroyed(this@FragmentAddExtraName)) {
                    return
                }
                loadingDialog.dismiss()
                // Only a response code of 1 counts as success. A null body leaves the dialog
                // dismissed with no message shown.
                response?.body()?.let{
                    if (1 == it.code) {
                        // finish() only schedules the close, so the activity reference is still
                        // passed to launchTag on the next line.
                        activity?.finish()
                        AddinfoContainerActivity.launchTag(activity)
                    } else {
                        loadingDialog.showFailed(it.msg)
                    }
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate once; later calls reuse the cached view
        if (!this::mainView.isInitialized && container != null) {
            mainView = inflater.inflate(R.layout.bj_fragment_add_info_name, null)
            initViews()
        }
        return mainView
    }

    private fun initToolbar() {
        // Without a context the toolbar is never looked up or configured. clToolbar is not read
        // anywhere else in this class.
        context ?: return
        clToolbar = mainView.findViewById(R.id.bj_abs_toolbar)
        clToolbar.setTitle("提交询价成功")
        clToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.logEventValue(activity, "", "")
                activity?.finish()
            }

        })
    }

    /**
     * Named factory whose newInstance returns a plain instance with no arguments.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(): Fragment {
            return FragmentAddExtraName()
        }
    }

}
