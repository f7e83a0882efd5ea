/*
 * Handles a tap in the view-permission option grid for the car held as selectedCar by
 * EditCarsListAdapter, using that adapter's selectedCar, tipsView and activity fields. A tap
 * closes the dialog first. If the choice differs from the car's current view_power, it posts
 * updateCardPower. On success it stores the new value locally and redraws the car.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import cn.branonex.dratetia.api.AuthUserApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.utils.ContextUtils;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

class ViewPowerListener extends OptionGridDialog.OnItemClickListener {
    final OptionGridDialog dialog;
    final EditCarsListAdapter adapter;

    ViewPowerListener(EditCarsListAdapter adapter, OptionGridDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final int position) {
        dialog.dismiss();
        // The grid position is itself the view_power value: tapping item 2 on a car already at 2
        // sends nothing, and otherwise "2" is sent.
        if (position == adapter.selectedCar.getView_power())
            return;
        adapter.tipsView.showLoading("修改中..");
        Map<String, String> params = new HashMap<String, String>();
        params.put("auth_id", adapter.selectedCar.getAuth_id());
        params.put("view_power", String.valueOf(position));
        // msg_power is always sent as "0" together with the new view_power.
        params.put("msg_power", "0");
        Call<JsonBaseResult> call = DataFactory.create(AuthUserApi.class).updateCardPower(params);
        call.enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                // Returns early when the activity has died in the meantime, so no tip or adapter
                // refresh touches it.
                if (ContextUtils.isActivityDead(adapter.activity)) return;

                JsonBaseResult info = response.body();
                if (info == null) {
                    adapter.tipsView.showNetError();
                    return;
                }
                if (info.getCode() == 1) {
                    adapter.tipsView.showSuccess("修改成功");
                    // The local car changes only after the server answers with code 1, so a failed
                    // call leaves the old value displayed.
                    adapter.selectedCar.setView_power(position);
                    adapter.refreshSelectedCar();
                } else {
                    adapter.tipsView.showFail(info.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                adapter.tipsView.showNetError();
            }
        });
    }
}
