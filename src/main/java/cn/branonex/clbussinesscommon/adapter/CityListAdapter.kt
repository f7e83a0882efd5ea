/*
 * Registers a CitySelectProvider for CLBCCitySelectModel items, so this adapter renders city rows
 * and forwards row clicks.
 */
package cn.branonex.clbussinesscommon.adapter

import cn.branonex.clbussinesscommon.adapter.provider.CitySelectProvider
import cn.branonex.clbussinesscommon.model.CLBCCitySelectModel

class CityListAdapter(click: (CLBCCitySelectModel) -> Unit) : SimpleMultiAdapter() {

    init {
        register(CLBCCitySelectModel::class.java, CitySelectProvider(click))
    }

}
