/*
 * Shows one page of a car card's photos as a grid of square tiles and lets the user add, replace,
 * view or delete each photo. refreshList builds the page from the card: page 0 holds five fixed
 * slots plus up to three extra photos, later pages hold eight extras each, and an add tile ends
 * any page with fewer than eight rows. Tapping a tile stores its model in currentImg and opens
 * showPhotoMenu; a picked or taken photo comes back through photoPickListener, which uploads the
 * file and then updates or adds the photo on the server. Success handlers edit the shared card,
 * rebuild the list and send targeted change notices, while the uploading flag blocks taps until a
 * request ends.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.model.profile.CarImgListModel;
import cn.branonex.dratetia.model.profile.CarImgModel;
import cn.branonex.dratetia.model.profile.JsonAddCarImgModel;
import cn.branonex.dratetia.model.profile.JsonUpdatePhotosModel;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the page of carCard chosen by pageIndex; the card is edited in place, so every change
 * stays in the object the caller passed in.
 */
public class EditCarImgsAdapter extends RecyclerView.Adapter<EditCarImgsAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private CarCardModel carCard;
    /**
     * Rows of this page in display order; refreshList clears and refills this same list object
     * rather than replacing it.
     */
    private List<CarImgModel> imgList = new ArrayList<>();
    private Activity activity;
    /**
     * 0 selects the page with the five fixed slots; n greater than 0 selects the n-th page of
     * extra photos.
     */
    private int pageIndex;
    private PhotoTaker photoTaker;
    private EditCarsListAdapter.CarImgViewPagerAdapter pagerAdapter;
    private TipDialog tipHelper;
    /**
     * Width and height, in pixels, that onCreateViewHolder gives every tile.
     */
    private int itemSize;
    /**
     * One add tile reused on every rebuild; it is marked by bis_type picAdd and has no url or
     * pic_key_name, so tapping it opens the add menu and its upload is filed under other.
     */
    private CarImgModel addPlaceholder;
    /**
     * Model of the most recently tapped tile; the menu and every server callback act on it, so it
     * must be set before showPhotoMenu runs.
     */
    private CarImgModel currentImg;
    /**
     * True while a delete or upload is in flight; taps are ignored until a callback clears it.
     */
    private boolean uploading;

    /**
     * Builds the row list at once, so getItemCount is valid before the first bind; on page 0 this
     * also fills empty photo slots in carCard.
     */
    public EditCarImgsAdapter(Activity activity, EditCarsListAdapter.CarImgViewPagerAdapter pagerAdapter,
                              CarCardModel carCard, int pageIndex, int itemSize,
                              PhotoTaker photoTaker) {
        this.activity = activity;
        this.pagerAdapter = pagerAdapter;
        this.itemSize = itemSize;
        this.photoTaker = photoTaker;
        this.carCard = carCard;
        this.pageIndex = pageIndex;
        this.inflater = LayoutInflater.from(activity);
        this.tipHelper = new TipDialog(activity);

        // Created before refreshList, which appends this tile whenever the page has room.
        this.addPlaceholder = new CarImgModel();
        this.addPlaceholder.setBis_type("picAdd");

        refreshList();
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    /**
     * Rebuilds imgList from carCard without sending any notice, so each caller follows it with its
     * own notify call. Example with 12 extras: page 0 shows the 5 fixed slots plus extras 0-2 and
     * no add tile, page 1 shows extras 3-10, page 2 shows extra 11 and the add tile.
     */
    private void refreshList() {

        if (pageIndex == 0) {//添加特殊的
            List<CarImgModel> l = new ArrayList<>();

            // Page 0 creates a missing photos container here, and a missing extras list further
            // down, so code that runs after it can read both without null checks.
            if (carCard.getPhotos() == null) {
                carCard.setPhotos(new CarImgListModel());
            }

            // Each fixed slot always holds its own row: a missing slot gets a blank model with its
            // key name and the card's ids, stored back into the card, while an existing one has
            // its bis_type overwritten so onBindViewHolder can label it. The same steps repeat for
            // front, side, back and central.
            if (carCard.getPhotos().getCover() == null) {
                CarImgModel img = new CarImgModel();
                img.setBis_type("picCover");
                img.setAuth_id(carCard.getAuth_id());
                img.setUid(carCard.getUid());
                img.setPic_key_name("cover");

                l.add(img);
                carCard.getPhotos().setCover(img);//补齐数据列表
            } else {
                carCard.getPhotos().getCover().setBis_type("picCover");
                l.add(carCard.getPhotos().getCover());
            }

            if (carCard.getPhotos().getFront() == null) {
                CarImgModel img = new CarImgModel();
                img.setBis_type("picFront");
                img.setAuth_id(carCard.getAuth_id());
                img.setUid(carCard.getUid());
                img.setPic_key_name("front");

                l.add(img);
                carCard.getPhotos().setFront(img);//补齐数据列表
            } else {
                carCard.getPhotos().getFront().setBis_type("picFront");
                l.add(carCard.getPhotos().getFront());
            }

            if (carCard.getPhotos().getSide() == null) {
                CarImgModel img = new CarImgModel();
                img.setBis_type("picSide");
                img.setAuth_id(carCard.getAuth_id());
                img.setUid(carCard.getUid());
                img.setPic_key_name("side");

                l.add(img);
                carCard.getPhotos().setSide(img);//补齐数据列表
            } else {
                carCard.getPhotos().getSide().setBis_type("picSide");
                l.add(carCard.getPhotos().getSide());
            }

            if (carCard.getPhotos().getBack() == null) {
                CarImgModel img = new CarImgModel();
                img.setBis_type("picBack");
                img.setAuth_id(carCard.getAuth_id());
                img.setUid(carCard.getUid());
                img.setPic_key_name("back");

                l.add(img);
                carCard.getPhotos().setBack(img);//补齐数据列表
            } else {
                carCard.getPhotos().getBack().setBis_type("picBack");
                l.add(carCard.getPhotos().getBack());
            }

            if (carCard.getPhotos().getCentral() == null) {
                CarImgModel img = new CarImgModel();
                img.setBis_type("picCentral");
                img.setAuth_id(carCard.getAuth_id());
                img.setUid(carCard.getUid());
                img.setPic_key_name("central");

                l.add(img);
                carCard.getPhotos().setCentral(img);//补齐数据列表
            } else {
                carCard.getPhotos().getCentral().setBis_type("picCentral");
                l.add(carCard.getPhotos().getCentral());
            }

            // Page 0 has room for only three extras beside the five fixed slots; the rest start on
            // page 1.
            List<CarImgModel> others = carCard.getPhotos().getOthers();

            if (others != null) {
                l.addAll(others.subList(0, others.size() > 3 ? 3 : others.size()));
            } else {
                carCard.getPhotos().setOthers(new ArrayList<CarImgModel>());
            }

            // The add tile is appended only when the page has fewer than eight rows, so a full
            // page never shows it.
            if (l.size() < 8) {
                l.add(addPlaceholder);
            }

            imgList.clear();
            imgList.addAll(l);
        } else {
            List<CarImgModel> l = new ArrayList<>();
            // Photos and extras are read here without null checks, so both must already exist, as
            // the page-0 path leaves them.
            List<CarImgModel> others = carCard.getPhotos().getOthers();
            // Extras 0-2 sit on page 0, so page n starts at 3 + (n-1)*8: page 1 covers extras 3-10
            // and page 2 covers 11-18. end is clamped to the list size; begin must not exceed that
            // size or subList throws.
            int begin = 3 + (pageIndex - 1) * 8;
            int end = begin + 8;
            l.addAll(others.subList(begin, end > others.size() ? others.size() : end));

            if (l.size() < 8) {
                l.add(addPlaceholder);
            }

            imgList.clear();
            imgList.addAll(l);
        }
    }

    /**
     * Builds the menu for currentImg: a tile with a url gets delete, view, album and camera, while
     * an empty tile gets only album and camera. The click handler maps positions back by this same
     * rule, so any change to the item order needs matching changes in its switches.
     */
    public void showPhotoMenu() {
        ArrayList<DialogItem> items = new ArrayList<>();

        DialogItem del = new DialogItem();
        del.setColor(R.color.red);
        del.setText("删除");

        DialogItem look = new DialogItem();
        look.setText("查看");

        DialogItem album = new DialogItem();
        album.setText("相册");

        DialogItem camera = new DialogItem();
        camera.setText("拍照");

        final String title = TextUtils.isEmpty(currentImg.getUrl()) ? "添加图片" : "替换或删除";

        if (!TextUtils.isEmpty(currentImg.getUrl())) {
            items.add(del);
            items.add(look);
        }

        items.add(album);
        items.add(camera);

        final OptionGridDialog dialog = new OptionGridDialog(activity, title, R.color.common_desc,
                items);
        dialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The crop size is set before whichever item was chosen is handled, so both album
                // and camera crop to 640 by 640.
                photoTaker.setCropSize(640, 640);

                // Empty tile: positions 0 and 1 are album and camera, because delete and view were
                // not added.
                if (TextUtils.isEmpty(currentImg.getUrl())) {
                    switch (position) {
                        case 0:
                            photoTaker.pickImage();
                            break;
                        case 1:
                            photoTaker.takePhoto();
                            break;
                    }
                    //添加一张图片
                } else {
                    switch (position) {
                        case 0:
                            // Deletes on the server by photo id; the local model changes only
                            // after a successful result.
                            DataFactory.createApi(IdentityApi.class).deletePhoto(currentImg.getId())
                                       .enqueue(new Callback<JsonUpdatePhotosModel>() {
                                    @Override
                                    public void onResponse(Call<JsonUpdatePhotosModel> call, Response<JsonUpdatePhotosModel> response) {
                                        // Cleared for every HTTP response before the result is
                                        // checked, so a failure reported by the server also
                                        // re-enables taps.
                                        uploading = false;
                                        ResultKt.handleResult(response, model -> {
                                            tipHelper.showSuccess("删除成功..");
                                            activity.setResult(Activity.RESULT_OK);

                                            // The five fixed slots are recognised by bis_type; the
                                            // add tile and extras keep -1.
                                            int type = -1;

                                            switch (currentImg.getBis_type()) {
                                                case "picCover":
                                                    type = 0;
                                                    break;
                                                case "picFront":
                                                    type = 1;
                                                    break;
                                                case "picSide":
                                                    type = 2;
                                                    break;
                                                case "picBack":
                                                    type = 3;
                                                    break;
                                                case "picCentral":
                                                    type = 4;
                                                    break;
                                            }

                                            // A fixed slot keeps its model and row; clearing id
                                            // and url turns it back into an empty labelled tile,
                                            // so only that row is redrawn.
                                            if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4) {
                                                currentImg.setId("");
                                                currentImg.setUrl("");

                                                refreshList();
                                                notifyItemChanged(imgList.indexOf(currentImg));
                                            } else {
                                                // The position is read before removal; refreshList
                                                // then refills the page and pulls the next extra
                                                // forward.
                                                int prePosition = imgList.indexOf(currentImg);
                                                imgList.remove(currentImg);
                                                carCard.getPhotos().getOthers().remove(currentImg);
                                                refreshList();

                                                // Row 7 is the last row of a full page: after the
                                                // delete the next extra or the add tile takes that
                                                // same row, so it is reported as a change, not a
                                                // removal.
                                                if (prePosition == 7) {//不可缺少的占位图
                                                    notifyItemChanged(prePosition);
                                                } else {
                                                    notifyItemRemoved(prePosition);
                                                    // A full page stays at eight rows: the next
                                                    // extra or the add tile moves into the last one.
                                                    if (imgList.size() == 8) {
                                                        notifyItemInserted(7);
                                                    }
                                                }

                                                // Removing an extra shifts the slice of every later
                                                // page by one, so the pager is rebuilt when the page
                                                // count changes or when any page follows this one.
                                                if (pagerAdapter.isPageCountChanged(carCard) || pagerAdapter.countPages(carCard) - 1 > pageIndex) {
                                                    pagerAdapter.notifyDataSetChanged();
                                                }

                                            }
                                            return null;
                                        }, msg -> {
                                            tipHelper.showFail(msg);
                                            return null;
                                        });
                                    }

                                    @Override
                                    public void onFailure(Call<JsonUpdatePhotosModel> call, Throwable t) {
                                        tipHelper.showNetError();
                                        uploading = false;
                                    }
                                });
                            // Set right after the request is queued; both callbacks clear it
                            // again.
                            uploading = true;
                            tipHelper.showLoading("删除中..");
                            break;
                        case 1:
                            // View: collects every photo of the card, not only this page, so the
                            // viewer can move through all of them.
                            Intent intent = new Intent(activity, ForumShowPhotoActivity.class);
                            ArrayList<ImageModel> mList = new ArrayList<>();
                            // Stays 0 when no url matches; a later match overwrites an earlier
                            // one, so duplicate urls select the last match.
                            int index = 0;

                            // Fixed slots are added only when they have a url, in the order cover,
                            // front, side, back, central. Example: cover empty, front and side
                            // filled, side tapped: the list is [front, side] and index is 1.
                            if (carCard.getPhotos().getCover() != null && !TextUtils
                                    .isEmpty(carCard.getPhotos().getCover().getUrl())) {
                                ImageModel model = new ImageModel();
                                model.setUrl(carCard.getPhotos().getCover().getUrl());
                                model.setThumb(ImageUrlUtils
                                                       .getSizedUrl(4,
                                                                    carCard.getPhotos()
                                                                            .getCover().getUrl()));
                                mList.add(model);

                                if (currentImg.getUrl().equals(model.getUrl())) {
                                    index = mList.size() - 1;
                                }
                            }

                            if (carCard.getPhotos().getFront() != null && !TextUtils
                                    .isEmpty(carCard.getPhotos().getFront().getUrl())) {
                                ImageModel model = new ImageModel();
                                model.setUrl(carCard.getPhotos().getFront().getUrl());
                                model.setThumb(ImageUrlUtils
                                                       .getSizedUrl(4,
                                                                    carCard.getPhotos()
                                                                            .getFront().getUrl()));
                                mList.add(model);

                                if (currentImg.getUrl().equals(model.getUrl())) {
                                    index = mList.size() - 1;
                                }
                            }

                            if (carCard.getPhotos().getSide() != null && !TextUtils
                                    .isEmpty(carCard.getPhotos().getSide().getUrl())) {
                                ImageModel model = new ImageModel();
                                model.setUrl(carCard.getPhotos().getSide().getUrl());
                                model.setThumb(ImageUrlUtils
                                                       .getSizedUrl(4,
                                                                    carCard.getPhotos()
                                                                            .getSide().getUrl()));
                                mList.add(model);

                                if (currentImg.getUrl().equals(model.getUrl())) {
                                    index = mList.size() - 1;
                                }
                            }

                            if (carCard.getPhotos().getBack() != null && !TextUtils
                                    .isEmpty(carCard.getPhotos().getBack().getUrl())) {
                                ImageModel model = new ImageModel();
                                model.setUrl(carCard.getPhotos().getBack().getUrl());
                                model.setThumb(ImageUrlUtils
                                                       .getSizedUrl(4,
                                                                    carCard.getPhotos()
                                                                            .getBack().getUrl()));
                                mList.add(model);

                                if (currentImg.getUrl().equals(model.getUrl())) {
                                    index = mList.size() - 1;
                                }
                            }

                            if (carCard.getPhotos().getCentral() != null && !TextUtils
                                    .isEmpty(carCard.getPhotos().getCentral().getUrl())) {
                                ImageModel model = new ImageModel();
                                model.setUrl(carCard.getPhotos().getCentral().getUrl());
                                model.setThumb(ImageUrlUtils
                                                       .getSizedUrl(4,
                                                                    carCard.getPhotos()
                                                                            .getCentral().getUrl()));
                                mList.add(model);

                                if (currentImg.getUrl().equals(model.getUrl())) {
                                    index = mList.size() - 1;
                                }
                            }

                            // Every extra is added, whatever page it sits on, after the fixed
                            // slots and without an empty-url check.
                            if (carCard.getPhotos().getOthers() != null) {
                                for (int i = 0; i < carCard.getPhotos().getOthers().size(); i++) {
                                    ImageModel model = new ImageModel();
                                    model.setUrl(carCard.getPhotos().getOthers().get(i).getUrl());
                                    model.setThumb(ImageUrlUtils.getSizedUrl(4,
                                                                             carCard.getPhotos().getOthers().get(i)
                                                                                     .getUrl()));
                                    mList.add(model);

                                    if (currentImg.getUrl().equals(model.getUrl())) {
                                        index = mList.size() - 1;
                                    }
                                }
                            }

                            // The viewer reads the photo list and the start index from these two
                            // extras.
                            intent.putParcelableArrayListExtra("tag_need_photo_model_list", mList);
                            intent.putExtra("tag_need_photo_current_index", index);
                            activity.startActivity(intent);
                            break;
                        case 2:
                            // Filled tile: album and camera sit at positions 2 and 3, after delete
                            // and view.
                            photoTaker.pickImage();
                            break;
                        case 3:
                            photoTaker.takePhoto();
                            break;
                    }
                }

                // Dismissed after any choice; a delete or upload goes on after the dialog closes.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Full reload for when carCard has changed elsewhere; it redraws every row instead of sending
     * the targeted notices used after single edits.
     */
    public void refresh() {
        refreshList();
        notifyDataSetChanged();
    }

    /**
     * Caches the tile's four views: the photo, plus a label layer holding an icon and a text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View labelLayer;
        private ImageView icon;
        private TextView label;
        private ImageView photo;

        public ViewHolder(View itemView) {
            super(itemView);

            labelLayer = itemView.findViewById(R.id.car_img_label_layer);
            icon = (ImageView) itemView.findViewById(R.id.car_img_label_icon);
            label = (TextView) itemView.findViewById(R.id.car_img_label);
            photo = (ImageView) itemView.findViewById(R.id.car_img);
        }
    }

    /**
     * Every tile is a square of itemSize; the cast holds because inflating with the parent and
     * attachToRoot false gives the view layout params made by the RecyclerView.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_edit_car_img, parent, false);
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
        params.height = params.width = itemSize;
        v.setLayoutParams(params);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EditCarImgsAdapter.ViewHolder holder, int position) {
        // Views are recycled and the switch below may hide these two, so both are shown again
        // first.
        holder.labelLayer.setVisibility(View.VISIBLE);
        holder.label.setVisibility(View.VISIBLE);
        CarImgModel model = imgList.get(position);
        int type = -1;
        // Maps bis_type to a tile kind: 0-4 for the fixed slots, 5 for the add tile, and -1 for
        // anything else, which is drawn without its label layer.
        switch (model.getBis_type()) {
            case "picCover":
                type = 0;
                break;
            case "picFront":
                type = 1;
                break;
            case "picSide":
                type = 2;
                break;
            case "picBack":
                type = 3;
                break;
            case "picCentral":
                type = 4;
                break;
            case "picAdd":
                type = 5;
                break;
        }

        switch (type) {
            case 0:
                holder.icon.setImageResource(R.drawable.icon_car_pic_cover);
                holder.label.setText("封面");
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.icon_car_pic_front);
                holder.label.setText("前脸");
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.icon_car_pic_lat);
                holder.label.setText("侧面");
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.icon_car_pic_back);
                holder.label.setText("背面");
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.icon_car_pic_central);
                holder.label.setText("中控");
                break;
            // The add tile shows only its icon, with no text.
            case 5:
                holder.icon.setImageResource(R.drawable.icon_car_pic_add);
                holder.label.setVisibility(View.GONE);
                break;
            default:
                holder.labelLayer.setVisibility(View.GONE);
                break;
        }

        // Tiles without a url hide the photo view, so only the label layer shows, if it is
        // visible.
        if (!TextUtils.isEmpty(model.getUrl())) {
            // Loads a copy sized by getSizedUrlByLength with 320, showing a gray placeholder until
            // it arrives.
            ImageLoader.displayImage(activity, new ImageRequest.ImageRequestBuilder()
                    .placeholder(Placeholders.grayDrawable)
                    .url(ImageUrlUtils.getSizedUrlByLength(activity, model.getUrl(),
                            320))
                    .into(holder.photo)
                    .build());
            holder.photo.setVisibility(View.VISIBLE);
        } else {
            holder.photo.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a request is in flight, so currentImg cannot change under
                // a pending callback.
                if (uploading) return;
                // The PhotoTaker comes from outside this adapter; pointing its output here on
                // every tap sends the next photo to this page's photoPickListener.
                photoTaker.setOutputListener(photoPickListener);
                // The model comes from the view tag, not from the bound position, so a recycled
                // view reports the row it shows now.
                currentImg = (CarImgModel) v.getTag();

                showPhotoMenu();
            }
        });

        // Set on every bind so the tag follows the row currently shown in this view.
        holder.itemView.setTag(model);
    }

    /**
     * Receives the path of a picked or captured photo and uploads the file, then replaces
     * currentImg's photo if it already has a url, or adds a new photo if it does not.
     */
    private PhotoTaker.OutputListener photoPickListener = new PhotoTaker.OutputListener() {
        @Override
        public boolean onOutput(String bitmapPath) {

            try {
                // The flag and the loading tip are set before the upload call, so taps are blocked
                // at once.
                uploading = true;
                tipHelper.showLoading("图片上传中..");
                ApiHelper.uploadImage(new File(bitmapPath), new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
                    @Override
                    public void onResponse(Call<JsonGlobalResult<ImageUploadResultModel>> call,
                                  Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                        JsonGlobalResult<ImageUploadResultModel> gr = response.body();
                        // A non-zero code in the body means the upload failed; nothing changes on
                        // the server or in the card.
                        if (gr.getCode() != 0) {
                            tipHelper.showFail("图片上传失败");
                            uploading = false;
                        } else {
                            // updatePhoto and addPhoto both take this temp key, and the shown url
                            // is built from it.
                            final String res = gr.getData().getTemp();

                            // A tile that already has a url is replaced in place and keeps its id.
                            if (!TextUtils.isEmpty(currentImg.getUrl())) {
                                DataFactory.createApi(IdentityApi.class).updatePhoto(res, currentImg.getId())
                                           .enqueue(new Callback<JsonBaseResult>() {
                                        @Override
                                        public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                                            uploading = false;
                                            ResultKt.handleResult(response, data -> {
                                                tipHelper.showSuccess("更换成功..");
                                                activity.setResult(Activity.RESULT_OK);
                                                // The new url is the picture host followed by the
                                                // temp key; only the url changes, so the row is
                                                // redrawn where it stands.
                                                String url = "https://picture.example/" + res;
                                                currentImg.setUrl(url);

                                                refreshList();
                                                notifyItemChanged(imgList.indexOf(currentImg));

                                                return null;
                                            }, s -> {
                                                tipHelper.showFail(s);
                                                return null;
                                            });
                                        }

                                        @Override
                                        public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                                            tipHelper.showNetError();
                                            uploading = false;
                                        }
                                    });
                            } else {
                                // Fixed slots upload under their own key name; the add tile has
                                // none, so it uploads as other.
                                final String tag = TextUtils.isEmpty(currentImg.getPic_key_name()) ? "other" : currentImg
                                        .getPic_key_name();

                                DataFactory.createApi(IdentityApi.class)
                                           .addPhoto(res, carCard.getAuth_id(), tag)
                                           .enqueue(new Callback<JsonAddCarImgModel>() {
                                        @Override
                                        public void onResponse(Call<JsonAddCarImgModel> call, Response<JsonAddCarImgModel> response) {
                                            uploading = false;

                                            ResultKt.handleResult(response, data -> {
                                                tipHelper.showSuccess("添加成功..");
                                                activity.setResult(Activity.RESULT_OK);
                                                // Same bis_type mapping as in the delete handler:
                                                // 0-4 for fixed slots, -1 for the add tile.
                                                int type = -1;
                                                String url = "https://picture.example/" + res;

                                                switch (currentImg.getBis_type()) {
                                                    case "picCover":
                                                        type = 0;
                                                        break;
                                                    case "picFront":
                                                        type = 1;
                                                        break;
                                                    case "picSide":
                                                        type = 2;
                                                        break;
                                                    case "picBack":
                                                        type = 3;
                                                        break;
                                                    case "picCentral":
                                                        type = 4;
                                                        break;
                                                }

                                                // Fixed slot: the blank model takes the new url and
                                                // the server's photo id and stays in its row.
                                                if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4) {
                                                    currentImg.setUrl(url);
                                                    currentImg.setId(data.getData().getPhoto_id());

                                                    refreshList();
                                                    notifyItemChanged(imgList.indexOf(currentImg));
                                                } else {
                                                    // Add tile: a new extra is built and appended to the
                                                    // card's extras; it lands on this page, because the
                                                    // add tile only appears on a page with room left.
                                                    CarImgModel other = new CarImgModel();
                                                    other.setUrl(url);
                                                    other.setAuth_id(carCard.getAuth_id());
                                                    other.setUid(carCard.getUid());
                                                    other.setId(data.getData().getPhoto_id());
                                                    other.setPic_key_name("other");

                                                    carCard.getPhotos().getOthers().add(other);
                                                    refreshList();

                                                    // If the new extra took row 7 the page is now full
                                                    // and it replaced the add tile there; otherwise it
                                                    // was inserted just before the add tile, which is
                                                    // last, hence size - 2. Example: page 0 with one
                                                    // extra has 7 rows; after the add it has 8, with
                                                    // extras in rows 5 and 6 and the add tile in 7, so
                                                    // row 6 is inserted.
                                                    if (imgList.indexOf(other) == 7) {//不可缺少的占位图
                                                        notifyItemChanged(imgList.size() - 1);
                                                    } else {
                                                        notifyItemInserted(imgList.size() - 2);
                                                    }

                                                    // The pager is rebuilt only when isPageCountChanged
                                                    // reports a new page count for the card.
                                                    if (pagerAdapter.isPageCountChanged(carCard)) {
                                                        pagerAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                                return null;
                                            }, s -> {
                                                tipHelper.showFail(s);
                                                return null;
                                            });
                                        }

                                        @Override
                                        public void onFailure(Call<JsonAddCarImgModel> call, Throwable t) {
                                            tipHelper.showNetError();
                                            uploading = false;
                                        }
                                    });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonGlobalResult<ImageUploadResultModel>> call, Throwable t) {
                        tipHelper.showNetError();
                        uploading = false;
                    }
                }, "temp", 1);
            } catch (FileNotFoundException e) {
                // Only the stack trace is printed; no tip is shown for a missing file.
                e.printStackTrace();
            }

            // Returns false straight away; the upload result arrives later in the callbacks above.
            return false;
        }
    };
}
