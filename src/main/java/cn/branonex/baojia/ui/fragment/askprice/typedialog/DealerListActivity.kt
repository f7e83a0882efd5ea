/*
 * Shows the dealer list in a vertical RecyclerView. onCreate builds an adapter with one provider
 * for dealers and one for a trailing logo, then asks the view model to reload and observes its
 * dealer list. Each value it emits rebuilds the whole item list, with dealers first and the source
 * logo last, and hands that list to the adapter. The companion Launcher opens the screen with no
 * extras.
 */
package cn.branonex.baojia.ui.fragment.askprice.typedialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.branonex.baojia.BaseActionBarActivity
import cn.branonex.baojia.R
import cn.branonex.baojia.model.JsonDealerAllList
import cn.branonex.baojia.model.YiCheDealerList
import cn.branonex.baojia.ui.fragment.ask_result.SimpleMultiAdapter
import cn.branonex.baojia.ui.fragment.askprice.BottomLogoViewProvider
import cn.branonex.baojia.ui.fragment.askprice.DealerViewProvider
import cn.branonex.baojia.viewModel.AskFloorDialogViewModel
import com.dratetia.libraries.clui.multitype.ItemList

class DealerListActivity : BaseActionBarActivity() {

    private lateinit var askFloorViewModel: AskFloorDialogViewModel
    private lateinit var listView: RecyclerView
    private lateinit var adapter: SimpleMultiAdapter

    private fun initList() {
        listView = findViewById(R.id.mListView)
        val layout = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        listView.layoutManager = layout
        adapter = SimpleMultiAdapter()
        adapter.register(YiCheDealerList::class.java, DealerViewProvider())
        adapter.register(BottomLogoViewProvider.LogoItem::class.java, BottomLogoViewProvider())
        listView.adapter = adapter
    }

    private fun observeDealers() {
        askFloorViewModel.reload()
        askFloorViewModel.dealerList.observe(this, Observer { result: JsonDealerAllList? ->
            val items = ItemList()
            result?.data?.list?.let { items.addAll(it) }
            // The logo item is appended only when from_logo is present, so it always comes after
            // the dealers.
            result?.data?.from_logo?.let { items.add(BottomLogoViewProvider.LogoItem(it)) }
            adapter.items = (items)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bj_activity_dealer_list)
        askFloorViewModel = ViewModelProviders.of(this).get(AskFloorDialogViewModel::class.java)
        // initList must run before observeDealers, because the observer writes to the lateinit
        // adapter.
        initList()
        observeDealers()
    }

    override fun onStart() {
        super.onStart()
        clToolbar.setTitle("经销商选择")
        clToolbar.setNavigationOnClickListener { onBackPressed() }
    }

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, DealerListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
