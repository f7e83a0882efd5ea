/*
 * Shows a user's car cards in a pager inside a PullFrameLayout. A placeholder image shows until
 * the cards arrive. The fragment keeps its inflated layout across view recreation and reuses it.
 * loadCarCards fetches the cards by the hosting PersonCenterActivity's uid and fills carCards, a
 * list shared with CarCardPagerAdapter. On a non-empty result it swaps the placeholder for the
 * pager. On an empty one it keeps the placeholder and offers an add-info button only to the
 * current user. That button opens ChangeCarCardInfoActivity for a result, and any result triggers
 * a reload. onDestroy releases the adapter and cancels requests carrying this class's name.
 */
package cn.branonex.dratetia.ui.profile.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.request.RequestQueueManager;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.network.api.CarCardRequest;
import cn.branonex.dratetia.ui.carcard.ChangeCarCardInfoActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.ui.profile.adapter.CarCardPagerAdapter;
import cn.branonex.dratetia.ui.profile.widget.PullFrameLayout;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.android.volley.VolleyError;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.clutils.utils.AppRuntime;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentPCenterFirst extends Fragment implements View.OnClickListener{

    private ViewPager viewPager;
    private CarCardPagerAdapter pagerAdapter;
    private PullFrameLayout pullLayout;
    private InfiniteIconPageIndicator viewPagerIndicator;
    private View addInfoView, imageLayout;
    private PageAlertView alertView;

    /**
     * Passed to CarCardPagerAdapter as is; it is refilled in place, never reassigned, so the
     * adapter sees each reload after notifyDataSetChanged.
     */
    private List<CarCardModel> carCards = new ArrayList<CarCardModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and bound only once. On later calls the kept view is detached
        // from its old parent first, because a view with a parent cannot be added to a new
        // container.
        if (pullLayout == null) {
            pullLayout = (PullFrameLayout) inflater.inflate(R.layout.fragment_personal_first_layout, null);
            initLayout();
        } else if (pullLayout.getParent() != null) {
            ((ViewGroup) pullLayout.getParent()).removeView(pullLayout);
        }
        return pullLayout;
    }

    private void initLayout() {
        bindViews();

        // INVISIBLE keeps the pager's space in the layout while the placeholder image shows in its
        // place.
        viewPager.setVisibility(View.INVISIBLE);
        addInfoView.setVisibility(View.INVISIBLE);
        imageLayout.setVisibility(View.VISIBLE);

        loadCarCards();
    }

    public CarCardModel getCurrentModel() {
        // Returns the card under the pager's current page, or null before any card has loaded.
        return carCards != null && !carCards.isEmpty() ? carCards.get(viewPager.getCurrentItem()) : null;
    }

    private void bindViews() {
        // The first element of the screen-size pair is used as the width in pixels.
        int screenWidth = (Integer) AppRuntime.getScreenSize(getActivity()).first;
        viewPager = (ViewPager) pullLayout.findViewById(R.id.person_car_card_pager);
        viewPagerIndicator = (InfiniteIconPageIndicator) pullLayout.findViewById(R.id.viewpager_indicator);
        imageLayout = pullLayout.findViewById(R.id.card_img_layout);
        addInfoView = pullLayout.findViewById(R.id.card_add_info);
        alertView = (PageAlertView) pullLayout.findViewById(R.id.alert_first);
        addInfoView.setOnClickListener(this);

        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageLayout.getLayoutParams();
        // The placeholder and the pager both get a height of screen width plus 46dp. For example,
        // a 1080px-wide screen at density 3 gives 1080 + 138 = 1218px.
        imageParams.height = DensityUtils.dip2px(getActivity(), 46.0F) + screenWidth;
        imageLayout.requestLayout();
        FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        pagerParams.height = screenWidth + DensityUtils.dip2px(getActivity(), 46.0F);
        viewPager.requestLayout();

        List<View> pullViews = new ArrayList<View>();
        pullViews.add(viewPager);
        pullViews.add(imageLayout);
        // The pager and the placeholder are handed to the pull layout together, so both take part
        // in its pull handling.
        pullLayout.setPullViews(pullViews);

        // The adapter gets this fragment's carCards list itself, not a copy.
        pagerAdapter = new CarCardPagerAdapter(getActivity(), carCards);
        viewPager.setAdapter(pagerAdapter);
        viewPagerIndicator.setInterval(5);
        viewPagerIndicator.setViewPager(viewPager);
        viewPagerIndicator.a();
    }

    private void loadCarCards() {
        VolleyParams params = new VolleyParams();
        // The cast requires the host to be a PersonCenterActivity.
        params.b("uid", ((PersonCenterActivity)getActivity()).getUid());
        // Tagged with the class name so onDestroy can cancel it.
        CarCardRequest.getCarCards(params, getClass().getName(), new VolleyListener<JsonGlobalResult<List<CarCardModel>>>(){
            @Override
            public void a(JsonGlobalResult<List<CarCardModel>> response) {
                // Skips all view updates once the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        // On an empty result the alert is left in whatever state it already had.
                        alertView.hide();
                    }
                    // A non-empty list replaces the cards and switches to the pager. A null or
                    // empty list shows the placeholder.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        carCards.clear();
                        carCards.addAll(response.getData());
                        pagerAdapter.notifyDataSetChanged();
                        viewPagerIndicator.a();

                        imageLayout.setVisibility(View.GONE);
                        addInfoView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                    } else {
                        imageLayout.setVisibility(View.VISIBLE);

                        // Only the profile's owner sees the add-info button; anyone else sees only
                        // the placeholder image.
                        if (((PersonCenterActivity) getActivity()).isCurrentUser()) {
                            addInfoView.setVisibility(View.VISIBLE);
                        } else {
                            addInfoView.setVisibility(View.GONE);
                        }

                        viewPager.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void a(VolleyError volleyError) {
                super.a(volleyError);
                // Shows the network-error message with the wifi icon; the visibility of the pager
                // and placeholder is left unchanged.
                alertView.show("网络异常", R.drawable.alert_wifi);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request and result codes are, including a cancelled edit.
        loadCarCards();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) pagerAdapter.release();
        // Cancels with the same class-name tag that loadCarCards sends, so a late response cannot
        // reach a destroyed fragment.
        RequestQueueManager.getInstance().cancelAll((Object) getClass().getName());
    }

    @Override
    public void onClick(View v) {
        // addInfoView is the only view that gets this listener, so every click here opens the
        // car-card editor. from_person is set to true, and the editor is started for result code
        // 10003.
        Intent intent = new Intent(getActivity(), ChangeCarCardInfoActivity.class);
        intent.putExtra("from_person", true);
        startActivityForResult(intent, 10003);
    }
}
