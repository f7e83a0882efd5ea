/*
 * Shows the user's cars as editable cards in a RecyclerView and sends each edit to AuthUserApi:
 * default car, delete, plate number, car category and, through ViewPowerListener, who may see the
 * car. Button handlers in onBindViewHolder record the tapped card in selectedCar before opening a
 * dialog or another activity. updateCarNo, applyCarCategory and refreshSelectedCar later act on
 * that card, so a handler must set it before its result arrives. Successful responses edit the
 * local cars list and notify the matching rows, or ask the activity to reload through loadCars,
 * and mark the activity result as RESULT_OK. Cards with status 2, or the only card, get a paged
 * photo grid built by the inner CarImgViewPagerAdapter, sized from the width given to the
 * constructor.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.AuthUserApi;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.extra.net.JsonCallback;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.carcard.InputCarNOActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.profile.ProfileEditCarsActivity;
import cn.branonex.dratetia.ui.profile.VIPUserAuthActivity;
import cn.branonex.dratetia.ui.scan.CLCaptureActivity;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.utils.ContextUtils;
import cn.branonex.dratetia.utils.ImageUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditCarsListAdapter extends RecyclerView.Adapter<EditCarsListAdapter.ViewHolder> {

    /**
     * Placeholder shown under every card's photos, built once with a 12dp radius passed as the
     * first two corner values and 0 for the other two.
     */
    private Drawable defaultDrawable;
    /**
     * Card that the most recent button tap applied to; updateCarNo, applyCarCategory and
     * refreshSelectedCar all act on it, and it is package-visible so code outside this class can
     * read it.
     */
    CarCardModel selectedCar;
    ProfileEditCarsActivity activity;
    TipDialog tipsView;
    private PhotoTaker photoTaker;
    private int imageSize;
    /**
     * Auth id that deleteCar compares against, to flag that the card in current use was removed.
     */
    private String currentAuthId;
    /**
     * Width in pixels the photo pager may span; each bind subtracts 20dp of horizontal padding
     * from it.
     */
    private int availableWidth;
    private LayoutInflater inflater;


    public EditCarsListAdapter(ProfileEditCarsActivity activity, int width, PhotoTaker photoTaker) {
        this.activity = activity;
        this.availableWidth = width;
        this.photoTaker = photoTaker;
        inflater = LayoutInflater.from(activity);
        tipsView = new TipDialog(activity);

        int radius = DensityUtils.dp2px(12.0F);
        defaultDrawable = ImageUtils.getRoundedDrawable(activity.getResources(), R.drawable.default_pic_car,
                radius, radius, 0.0F, 0.0F);
    }

    /**
     * Backing list; replaceCars and clearCars change it without notifying, so callers must notify
     * the adapter themselves for the rows to redraw.
     */
    private List<CarCardModel> cars = new ArrayList<>();

    @Override
    public int getItemCount() {
        return cars.size();
    }

    public void setCurrentAuthId(String currentAuthId) {
        this.currentAuthId = currentAuthId;
    }

    public void clearCars() {
        cars.clear();
    }

    /**
     * Finds the row holding selectedCar by indexOf and rebinds it, so changes made to that object
     * appear on screen.
     */
    public void refreshSelectedCar() {
        int index = cars.indexOf(selectedCar);
        notifyItemChanged(index);
    }

    @NonNull
    @Override
    public EditCarsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.dratetia_profile_car_edit_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Reads the chosen BisCarCategory from the "tag_car_model" extra and sends it as the selected
     * card's new category; nothing is sent if either the category or selectedCar is missing.
     */
    public void applyCarCategory(Intent data) {
        final BisCarCategory category = (BisCarCategory) data.getSerializableExtra("tag_car_model");
        if (category != null && selectedCar != null) {
            DataFactory.create(AuthUserApi.class).changeCarType(selectedCar.getAuth_id(), category.getCategory_id()).enqueue(new Callback<JsonTaskComplete>() {
                @Override
                public void onResponse(@NonNull Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                    // Responses can arrive after the activity has gone, so nothing is shown then.
                    if(ContextUtils.isActivityDead(activity)) {
                        return;
                    }
                    // Set before the body is checked, so the caller is told of a possible change
                    // even when the reply is empty or an error.
                    activity.setResult(Activity.RESULT_OK);
                    JsonBaseResult baseResult = response.body();
                    if (baseResult == null) {
                        tipsView.showNetError();
                        return;
                    }
                    if (baseResult.getCode() == 1) {
                        // A single card changed to category "0" is removed from the list, and the
                        // screen closes 500 ms later, after the success tip has shown; any other
                        // success reloads all cards through the activity.
                        if (getItemCount() == 1 && "0".equals(category.getCategory_id())) {
                            cars.remove(0);
                            notifyItemRemoved(0);
                            tipsView.showTips("修改成功", R.drawable.dratetia_notify_succ);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 500);
                        } else {
                            activity.loadCars();
                        }
                    } else {
                        tipsView.showWarning(baseResult.getMsg());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonTaskComplete> call, Throwable t) {
                    tipsView.showNetError();
                }
            });
        }
    }

    /**
     * Replaces the contents without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void replaceCars(List<CarCardModel> carList) {
        cars.clear();
        cars.addAll(carList);
    }

    /**
     * Photo page size, recomputed on each bind from the same availableWidth and read by
     * CarImgViewPagerAdapter when it builds pages.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Right padding, in dp, of each photo page grid.
     */
    public static int gridPaddingDp = 5;

    @Override
    public void onBindViewHolder(@NonNull EditCarsListAdapter.ViewHolder holder, final int position) {
        // Reset on every bind because holders are reused between cards.
        holder.placeholderImage.setImageDrawable(defaultDrawable);
        final CarCardModel car = cars.get(position);
        ForumImageHelper.loadImageWithRatio(holder.logoImage, car.isAuth(), car.getSmall_logo(), activity.getResources().getDimensionPixelOffset(R.dimen.user_center_user_car_logo), null);
        holder.carNameText.setText(car.getCar_name());
        // The tag holds the car bound now, so the listener reads the current card rather than the
        // one from when the holder was created.
        holder.cardView.setTag(car);
        holder.cardView.setOnClickListener((view1) -> {
            CarCardModel model = (CarCardModel) view1.getTag();
            VIPUserAuthActivity.start(activity, "", model.getCarid(), model
                    .getCar_name(), model.getSmall_logo(), model.getAuth_id());
        });
        // Status 2 shows the authenticated label with the plate and the visibility picker, status
        // 1 shows the pending label, and any other value shows the not-authenticated label.
        // setClickable runs after setOnClickListener, which itself makes the view clickable, so
        // status 1 ends with the card ignoring taps.
        if (car.getStatus() == 2) {
            holder.cardView.setClickable(true);
            holder.authBadge.setVisibility(View.VISIBLE);
            String status_text = "已认证 " + car.getMakr_carno();
            holder.statusText.setText(status_text);
            holder.statusText.setTextColor(0xFF4CA6E5);
            holder.viewPowerButton.setVisibility(View.VISIBLE);
            // view_power values 0 to 3 map to the four visibility labels; any other value leaves
            // the text from the previous bind.
            switch (car.getView_power()) {
                case 0:
                    holder.viewPowerText.setText("所有人可见");
                    break;
                case 1:
                    holder.viewPowerText.setText("仅自己可见");
                    break;
                case 2:
                    holder.viewPowerText.setText("认证用户可见");
                    break;
                case 3:
                    holder.viewPowerText.setText("我的车友可见");
                    break;
            }
            holder.viewPowerButton.setOnClickListener((v) -> {
                // Options are added in the same order as the view_power codes above, so an
                // option's position matches its code.
                List<DialogItem> data = new ArrayList<>();
                DialogItem item1 = new DialogItem("所有人", R.color.dratetia_profile_edit_car_card_num_text);
                DialogItem item2 = new DialogItem("仅自己", R.color.dratetia_profile_edit_car_card_num_text);
                DialogItem item3 = new DialogItem("认证用户", R.color.dratetia_profile_edit_car_card_num_text);
                DialogItem item4 = new DialogItem("我的车友", R.color.dratetia_profile_edit_car_card_num_text);

                data.add(item1);
                data.add(item2);
                data.add(item3);
                data.add(item4);
                // Recorded before the dialog opens so the listener knows which card the choice is
                // for.
                selectedCar = car;
                OptionGridDialog dialog = new OptionGridDialog(activity, data);
                // this refers to the adapter here, since a lambda does not introduce its own this.
                dialog.setOnItemClickListener(new ViewPowerListener(this, dialog));
                dialog.show();
            });
        } else if (car.getStatus() == 1) {
            holder.cardView.setClickable(false);
            holder.authBadge.setVisibility(View.GONE);
            String status_text = "审核中";
            holder.statusText.setText(status_text);
            holder.statusText.setTextColor(0xFF4CA6E5);
            holder.viewPowerButton.setVisibility(View.GONE);
        } else {
            holder.cardView.setClickable(true);
            holder.authBadge.setVisibility(View.VISIBLE);
            String status_text = "未认证";
            holder.statusText.setText(status_text);
            holder.statusText.setTextColor(0xFF959595);
            holder.viewPowerButton.setVisibility(View.GONE);
        }
        holder.plateNumberText.setText(car.getMakr_carno());
        // The default car cannot be deleted, so its delete button is hidden; the star and the "set
        // as default" prompt appear only on the other cards.
        if ("1".equals(car.getIf_default())) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        if ("1".equals(car.getIf_default())) {
            holder.defaultText.setText("默认车辆");
            holder.defaultText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.defaultText.setText("设为默认车辆");
            holder.defaultText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dratetia_profile_star_uncheck, 0, 0, 0);
        }
        // The car type button is enabled only when the user has exactly one card, and the hint for
        // that case is shown then.
        if (getItemCount() != 1) {
            holder.carTypeButton.setEnabled(false);
            holder.soleCarHint.setVisibility(View.GONE);
        } else {
            holder.carTypeButton.setEnabled(true);
            holder.soleCarHint.setVisibility(View.VISIBLE);
        }
        holder.inputPlateButton.setTag(car);
        // For an authenticated card with a car id, the user must first confirm, because a new
        // plate requires applying for authentication again; otherwise plate entry opens at once
        // under request code 201. Both paths set selectedCar, so updateCarNo, given the new plate,
        // changes this card.
        holder.inputPlateButton.setOnClickListener((v) -> {
            CarCardModel model = (CarCardModel) v.getTag();
            if (!TextUtils.isEmpty(model.getCarid()) && model.isAuth()) {
                AlertDialogs.create(activity).setMessage("修改车牌后，需要重新提交认证申请，是否继续？")
               .setPositiveButton("继续", (dialogInterface, i) -> {
                   Intent intent = new Intent(activity, InputCarNOActivity.class);
                   activity.startActivityForResult(intent, 201);
                   selectedCar = car;
               }).setNegativeButton("不改了", null)
               .show();
            } else {
                selectedCar = model;
                Intent intent = new Intent(activity, InputCarNOActivity.class);
                activity.startActivityForResult(intent, 201);
            }
        });
        holder.scanPlateButton.setTag(car);
        // Same confirmation rule as manual entry, but opens the scanner with type 1 under request
        // code 200.
        holder.scanPlateButton.setOnClickListener((v) -> {
            CarCardModel model1 = (CarCardModel) v.getTag();
            if (!TextUtils.isEmpty(model1.getCarid()) && model1.isAuth()) {
                AlertDialogs.create(activity).setMessage("修改车牌后，需要重新提交认证申请，是否继续？")
               .setPositiveButton("继续", (dialogInterface, i) -> {
                   Intent intent = new Intent(activity, CLCaptureActivity.class);
                   intent.putExtra("type", 1);
                   activity.startActivityForResult(intent, 200);
                   selectedCar = car;
               }).setNegativeButton("不改了", null)
               .show();
            } else {
                selectedCar = model1;
                Intent intent = new Intent(activity, CLCaptureActivity.class);
                intent.putExtra("type", 1);
                activity.startActivityForResult(intent, 200);
            }
        });
        holder.carTypeButton.setTag(car);
        // Opens the car type list with startActivity, not for a result; selectedCar records the
        // card that applyCarCategory will change.
        holder.carTypeButton.setOnClickListener((v) -> {
            CarCardModel model1 = (CarCardModel) v.getTag();
            if (!TextUtils.isEmpty(model1.getCarid()) && model1.isAuth()) {
                AlertDialogs.create(activity).setMessage("修改车型后，需要重新提交认证申请，是否继续？")
               .setPositiveButton("继续", (dialogInterface, i) -> {
                   selectedCar = model1;
                   Intent intent = new Intent(activity, CarTypeListActivity.class);
                   activity.startActivity(intent);
               }).setNegativeButton("不改了", null)
               .show();
            } else {
                selectedCar = model1;
                Intent intent = new Intent(activity, CarTypeListActivity.class);
                activity.startActivity(intent);
            }
        });
        holder.defaultText.setTag(car);
        holder.defaultText.setOnClickListener((view) -> {
            CarCardModel model1 = (CarCardModel) view.getTag();
            // Tapping the label of the current default does nothing; an unauthenticated card gets
            // a toast instead of a request.
            if (!"1".equals(model1.getIf_default())) {
                if (!model1.isAuth()) {
                    ToastUtils.showToast(activity, "必须认证成功后才能设为默认车辆");
                    return;
                } else {
                    setDefaultCar(model1);
                }

            }
        });

        holder.deleteButton.setTag(car);
        holder.deleteButton.setOnClickListener((view) -> {
            CarCardModel model1 = (CarCardModel) view.getTag();
            // Deletion runs only after the user confirms.
            AlertDialogs.create(activity).setMessage("你确定删除此车辆吗？")
                  .setPositiveButton("确定", (dialogInterface, i) -> {
                      deleteCar(model1);
                  })
                  .setNegativeButton("取消", null).show();
        });
        // With a 1080px width and 20dp equal to 60px, itemWidth is 1020, itemHeight is 1020/4*2 =
        // 510 and imageSize is 255. The pager is then two imageSize cells tall for the four-column
        // grid.
        if (car.getStatus() == 2 || getItemCount() == 1) {
            int gridHorizontalPadding = DensityUtils.dp2px(20.0F);
            itemWidth = availableWidth - gridHorizontalPadding;
            itemHeight = itemWidth / 4 * 2;
            imageSize = itemWidth / 4;
            // A new pager adapter is made per bind, tied to this row's position, so cached pages
            // never carry over from another card.
            final CarImgViewPagerAdapter pagerAdapter = new CarImgViewPagerAdapter(holder.pageIndicator, position);
            ViewGroup.LayoutParams params = holder.viewPager.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.viewPager.setLayoutParams(params);
            holder.viewPager.setOffscreenPageLimit(3);
            holder.viewPager.setAdapter(pagerAdapter);
            holder.pageIndicator.setViewPager(holder.viewPager);
            // The pager adapter's page count stays 0 until this call computes it from the card's
            // photos; the call also shows or hides the indicator.
            pagerAdapter.notifyDataSetChanged();
            holder.viewPager.setVisibility(View.VISIBLE);
            holder.photoSection.setVisibility(View.VISIBLE);
        } else {
            holder.viewPager.setVisibility(View.GONE);
            holder.pageIndicator.setVisibility(View.GONE);
            holder.photoSection.setVisibility(View.GONE);
        }
    }

    /**
     * The position is taken before the request so the success handler can move that card to the
     * top.
     */
    private void setDefaultCar(CarCardModel car) {
        EventTracker.logEventWithValueDebug(activity, "300_user_center_click", "设置默认车辆");
        final int position = cars.indexOf(car);
        tipsView.showLoading("设置中..");
        DataFactory.create(AuthUserApi.class).setDefaultUserCard(car.getAuth_id()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(@NonNull Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                if(ContextUtils.isActivityDead(activity)) {
                    return;
                }
                JsonBaseResult baseResult = response.body();
                if (baseResult == null) {
                    tipsView.showFailed();
                    return;
                }
                if (baseResult.getCode() == 1) {
                    tipsView.showSuccess("设置成功");
                    // Moves the new default to index 0 and clears the flag on the previous first
                    // card. It then rebinds rows 0 through the old position so delete buttons and
                    // default labels update; for position 3 this rebinds rows 0 to 3.
                    CarCardModel model = cars.get(position);
                    model.setIf_default("1");
                    cars.get(0).setIf_default("0");
                    cars.remove(position);
                    cars.add(0, model);
                    notifyItemMoved(position, 0);
                    notifyItemRangeChanged(0, position + 1);
                    activity.getRecyclerView().smoothScrollToPosition(0);
                    // Saves the new default car's logo and its height and width values in user
                    // preferences.
                    UserPrefs.putStringPref(activity, UserPrefs.carLogo, model.getSmall_logo());
                    UserPrefs.putStringPref(activity, UserPrefs.carLogoH, model.getSmall_logo_h());
                    UserPrefs.putStringPref(activity, UserPrefs.carLogoW, model.getSmall_logo_w());
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    tipsView.showError(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonBaseResult> call, Throwable t) {
                tipsView.showFailed();
            }
        });
    }

    /**
     * Sends carNo as the new plate of selectedCar; the card's index and the plate travel in the
     * callback tag and are read back in onSuccess.
     */
    public void updateCarNo(final String carNo) {
        final int position = cars.indexOf(selectedCar);

        tipsView.showLoading("修改中..");
        Map<String, String> param = new HashMap<>();
        param.put("auth_id", selectedCar.getAuth_id());
        param.put("carno", carNo);
        Map<String, Object> tag = new HashMap<String, Object>();
        tag.put("index", position);
        tag.put("carno", carNo);
        DataFactory.create(AuthUserApi.class).setCarNo(param).enqueue(new JsonCallback<JsonBaseResult>(tag) {
            @Override
            public void onSuccess(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    tipsView.showSuccess("修改成功");
                    Map<String, Object> tag = (HashMap<String, Object>) getTag();

                    int index = (Integer) tag.get("index");
                    String carno = (String) tag.get("carno");
                    // The index was taken before the request, so it is checked against the current
                    // list size before use.
                    if (index >= 0 && index < cars.size()) {
                        CarCardModel carCardModel = cars.get(index);
                        carCardModel.setMakr_carno(carno);
                        // Status 0 makes the row show the not-authenticated label, since a changed
                        // plate needs a new application.
                        carCardModel.setStatus(0);
                        notifyItemChanged(index);
                    }
                } else {
                    tipsView.showError(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tipsView.showFailed();
            }
        });
    }

    /**
     * On success the card is removed locally, then the activity reloads the full list.
     */
    private void deleteCar(CarCardModel car) {
        EventTracker.logEventWithValueDebug(activity, "300_user_center_click", "删除车辆");
        final int position = cars.indexOf(car);
        tipsView.showLoading("删除中..");
        DataFactory.create(AuthUserApi.class).deleteUserCard(car.getAuth_id()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(@NonNull Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                if(ContextUtils.isActivityDead(activity)) {
                    return;
                }
                JsonBaseResult baseResult = response.body();
                if (baseResult == null) {
                    tipsView.showFailed();
                    return;
                }
                if (baseResult.getCode() == 1) {
                    tipsView.showSuccess("删除成功");
                    cars.remove(position);
                    notifyItemRemoved(position);
                    activity.loadCars();
                    // Adds the current_carcard_deleted extra when the removed card's auth id
                    // matches currentAuthId.
                    if (car.getAuth_id().equals(currentAuthId)) {
                        Intent intent = new Intent();
                        intent.putExtra("current_carcard_deleted", true);
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                    }
                } else {
                    tipsView.showError(baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonBaseResult> call, Throwable t) {
                tipsView.showFailed();
            }
        });
    }

    /**
     * Pages of one card's photo grid: each page is a four-column RecyclerView holding eight cells,
     * and pages are cached in the pages list by position.
     */
    public class CarImgViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        private IconPageIndicator pageIndicator;
        private int carPosition;
        /**
         * Counts pages at eight cells each. It starts from five plus the other photos and adds one
         * more cell while the total is below 24. With 3 other photos that is 8, then 9, giving 2
         * pages; with 19 it stays 24, giving 3; with no photo data the result is 1.
         */
        public int countPages(CarCardModel card) {
            int pageCount = 1;
            if (card.getPhotos() == null) {
                return pageCount;
            }
            if (card.getPhotos().getOthers() == null) {
                return pageCount;
            }

            int photoCount = 5 + card.getPhotos().getOthers().size();
            if (photoCount < 24) {
                photoCount++;
            }
            if (photoCount % 8 == 0) {
                pageCount = photoCount / 8;
            } else {
                pageCount = photoCount / 8 + 1;
            }
            return pageCount;
        }
        /**
         * Compares a fresh count with the one stored by the last notifyDataSetChanged.
         */
        public boolean isPageCountChanged(CarCardModel card) {
            int count = countPages(card);
            return count != pageCount;
        }

        private int pageCount;

        private CarImgViewPagerAdapter(IconPageIndicator pageIndicator, int position) {
            this.pageIndicator = pageIndicator;
            carPosition = position;
        }

        public List<RecyclerView> pages = new ArrayList<>();

        /**
         * The page leaves the container but stays in pages for reuse.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
            parent.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // A page is built only for a position not yet cached; a cached page just has its
            // adapter refreshed.
            if (position > pages.size() - 1) {
                RecyclerView page = new RecyclerView(activity);
                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                page.setLayoutParams(params);
                page.setPadding(0, 0, DensityUtils.dp2px(gridPaddingDp), 0);
                page.setLayoutManager(new GridLayoutManager(activity, 4));
                page.setAdapter(new EditCarImgsAdapter(activity, this, cars.get(carPosition), position, imageSize, photoTaker));
                pages.add(page);
            } else {
                EditCarImgsAdapter adapter = (EditCarImgsAdapter) pages.get(position).getAdapter();
                adapter.refresh();
            }
            container.addView(pages.get(position));
            return pages.get(position);
        }

        /**
         * POSITION_NONE makes the ViewPager drop and re-instantiate every page on each notify, so
         * the refresh path above runs.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // Recomputed before super.notifyDataSetChanged so getCount returns the new value when
            // the ViewPager asks; the indicator is shown only for more than one page.
            pageCount = countPages(cars.get(carPosition));
            if (pageCount > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
            super.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.dratetia_profile_car_edit_indicator;
        }
    }

    /**
     * Holds each card's views, looked up once per created row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewPager viewPager;
        public IconPageIndicator pageIndicator;
        View carTypeButton;
        View authBadge;
        TextView carNameText;
        TextView statusText;
        ImageView logoImage;
        View cardView;
        View soleCarHint;
        private View photoSection;
        private ImageView placeholderImage;
        private View deleteButton;
        private TextView defaultText;
        private TextView plateNumberText;
        private TextView scanPlateButton;
        private View inputPlateButton;
        private View viewPowerButton;
        private TextView viewPowerText;

        public ViewHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.vp_photos);
            pageIndicator = itemView.findViewById(R.id.pi_page);
            carTypeButton = itemView.findViewById(R.id.card_car_edit_type_layout);
            cardView = itemView.findViewById(R.id.card_car);
            carNameText = itemView.findViewById(R.id.card_car_edit_name);
            statusText = itemView.findViewById(R.id.card_car_edit_status);
            logoImage = itemView.findViewById(R.id.card_car_edit_logo);
            authBadge = itemView.findViewById(R.id.card_car_auth);
            soleCarHint = itemView.findViewById(R.id.card_car_edit_car_sole);
            defaultText = itemView.findViewById(R.id.card_car_edit_def);
            deleteButton = itemView.findViewById(R.id.card_car_edit_del);
            photoSection = itemView.findViewById(R.id.card_car_photo_section);
            placeholderImage = itemView.findViewById(R.id.car_grid_default);
            plateNumberText = itemView.findViewById(R.id.card_car_edit_plate_number_text);
            scanPlateButton = itemView.findViewById(R.id.card_car_edit_plate_number_scan);
            inputPlateButton = itemView.findViewById(R.id.card_car_edit_plate_number_input);
            viewPowerButton = itemView.findViewById(R.id.card_car_auth_view_power_button);
            viewPowerText = itemView.findViewById(R.id.card_car_auth_view_power_text_view);
        }
    }

}
