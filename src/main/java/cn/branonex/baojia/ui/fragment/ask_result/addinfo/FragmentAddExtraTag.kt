/*
 * Loads question configurations from the server and shows one TagSelectView row per question. It
 * submits the chosen answers as a field-to-value map, then closes the activity. initViews wires
 * the toolbar and submit button and immediately starts getTagsData. Its response fills listLayout
 * through setListLayout, which also stores the models in tagModels. submitTags later reads
 * currentTag from those stored models, so only selections held by those objects are sent.
 * contentLayout becomes visible once the load finishes, whether it succeeded or failed.
 */
package cn.branonex.baojia.ui.fragment.ask_result.addinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.branonex.baojia.R
import cn.branonex.baojia.analytics.EventTracker
import cn.branonex.baojia.api.BaojiaService
import cn.branonex.baojia.model.AddInfoTagsModel
import cn.branonex.baojia.model.InfoTagsModel
import cn.branonex.dratetia.model.JsonBaseResult
import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.baojia.ui.BaseFragment
import cn.branonex.baojia.ui.fragment.ask_result.widget.TagSelectView
import cn.branonex.dratetia.widget.toolbar.ClToolbar
import com.dratetia.support.cldata.CLData
import com.dratetia.support.clutils.utils.ActivityUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentAddExtraTag : BaseFragment() {
    private lateinit var mainView: View

    private lateinit var listLayout: LinearLayout
    private lateinit var contentLayout: LinearLayout
    private lateinit var submitButton: TextView


    private lateinit var clToolbar: ClToolbar

    /**
     * Assigned only by setListLayout. It stays null until a config response with a question list
     * arrives, and in that case submitTags sends an empty map.
     */
    private var tagModels: List<InfoTagsModel>? = null

    private fun initViews() {
        EventTracker.logEventValue(activity, "", "")
        listLayout = mainView.findViewById(R.id.ll_list)
        contentLayout = mainView.findViewById(R.id.ll_content)
        submitButton = mainView.findViewById(R.id.tv_button)
        initToolbar()
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.logEventValue(activity, "", "")
                submitTags()
            }
        })
        getTagsData()
    }


    private fun submitTags() {
        loadingDialog.showLoading("")
        val map: HashMap<String, String> = hashMapOf()
        // Questions with a null questionField or no current tag value are skipped. Duplicate
        // fields keep the later value: two models with field "a" and values x then y give a=y.
        tagModels?.forEach {
            it.questionField?.let { questionField ->
                it.currentTag?.value?.let { value ->
                    map.put(questionField, value)
                }
            }
        }
        val dataService = CLData.create(BaojiaService::class.java)
        dataService.submitTinyQuestion(map).enqueue(object : Callback<JsonBaseResult> {
            override fun onFailure(call: Call<JsonBaseResult>?, t: Throwable?) {
                if (ActivityUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }
                loadingDialog.showFailed("")
            }

            override fun onResponse(call: Call<JsonBaseResult>?, response: Response<JsonBaseResult>?) {
                if (ActivityUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }
                loadingDialog.dismiss()
                response?.body()?.let {
                    if (1 == it.code) {
                        // On success the activity simply closes. Unlike the name screen, no
                        // further screen is launched.
                        activity?.finish()
                    } else {
                        loadingDialog.showFailed(it.msg)
                    }
                }
            }
        })
    }


    private fun getTagsData() {
        loadingDialog.showLoading("")
        val dataService = CLData.create(BaojiaService::class.java)
        // Started from initViews, so it runs once per inflated view.
        dataService.questionConfig.enqueue(object : Callback<JsonGlobalResult<AddInfoTagsModel>> {
            override fun onResponse(call: Call<JsonGlobalResult<AddInfoTagsModel>>?, response: Response<JsonGlobalResult<AddInfoTagsModel>>?) {
                if (ActivityUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }
                // The nested lets skip list building if the body, its data or its questionList is
                // null, but the content is still revealed below.
                response?.body()?.let {
                    it.data?.let {
                        it.questionList?.let {
                            setListLayout(it)
                        }
                    }
                }
                // Shown whether or not a list was built, so a null or empty response leaves a
                // visible but empty content area.
                contentLayout.visibility = View.VISIBLE
                loadingDialog.dismiss()
            }

            override fun onFailure(call: Call<JsonGlobalResult<AddInfoTagsModel>>?, t: Throwable?) {
                if (ActivityUtils.isDestroyed(this@FragmentAddExtraTag)) {
                    return
                }
                loadingDialog.showFailed("")
                // On failure the content is also shown, holding whatever rows existed before,
                // which is none on the first load.
                contentLayout.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Replaces the stored models and rebuilds every row from scratch. removeAllViews keeps
     * repeated calls from stacking duplicate rows.
     */
    private fun setListLayout(questionList: List<InfoTagsModel>) {
        this@FragmentAddExtraTag.tagModels = questionList
        listLayout.removeAllViews()
        questionList.forEach {
            // Rows are added in list order, so the order of views matches the order of tagModels.
            val view = TagSelectView(activity)
            view.setDataToView(it)
            listLayout.addView(view)
        }
    }


    /**
     * Because inflation happens only once, getTagsData fires only on the first creation, not when
     * the cached view is returned again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate once; later calls reuse the cached view
        if (!this::mainView.isInitialized && container != null) {
            mainView = inflater.inflate(R.layout.bj_fragment_add_info_tag, null)
            initViews()
        }
        return mainView
    }

    private fun initToolbar() {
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
            return FragmentAddExtraTag()
        }
    }

}
