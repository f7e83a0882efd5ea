/*
 * Holds a growable list of loan offers and draws each one in the platform's two-line list item,
 * reusing the recycled view when the list supplies one. setData replaces the list and addData
 * appends to it, and each ends in a single refresh. A null batch adds nothing but still triggers
 * the refresh.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.module.cartype.model.LoanFinanceProviderModel;

/**
 * The loan offers of the loan screen: each row names the company and its package, then the
 * monthly payment and the total cost.
 */
public class LoanInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<LoanFinanceProviderModel> offers = new ArrayList<>();

    public LoanInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Goes through addData, so a replacement refreshes only once; passing null simply clears the
     * list.
     */
    public void setData(List<LoanFinanceProviderModel> data) {
        offers.clear();
        addData(data);
    }

    public void addData(List<LoanFinanceProviderModel> data) {
        if (data != null) {
            offers.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public LoanFinanceProviderModel getItem(int position) {
        return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same offer gets a different id once rows before it
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        LoanFinanceProviderModel offer = getItem(position);
        String name = offer.getCompanyName();
        // The package name is added after a space only when it is non-empty, e.g. company "A" with
        // package "B" gives "A B"; otherwise the company name stands alone.
        if (!TextUtils.isEmpty(offer.getPackageName())) {
            name = name + " " + offer.getPackageName();
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                "月供 " + offer.getMonthlyPaymentText() + "  总价 " + offer.getTotalCostText());
        return view;
    }
}
