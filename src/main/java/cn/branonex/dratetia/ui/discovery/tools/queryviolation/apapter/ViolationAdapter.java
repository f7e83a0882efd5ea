/*
 * Binds violation records into list rows and builds share content for each one. Rows without an
 * image URL show time, place, fine, points and a location icon. Rows with an image URL show a
 * picture placeholder that opens a photo viewer on tap. The warn button either renders an
 * off-screen card, filled by fillShareView, into a PNG in the cache directory and hands its path
 * to ShareHelper, or hands the image URL straight to ShareHelper. The card view is inflated once
 * and reused for every share, and setCarNum supplies the plate number it prints.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation.apapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.model.ShareImage;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisViolation;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.utils.BitmapUtils2;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.common.adapter.AnnotatedListAdapter;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ViewBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ViolationAdapter extends AnnotatedListAdapter<BisViolation, ViolationAdapter.ViewHolder> {


    /**
     * One Date is reused for every row, and its time is reset before each format.
     */
    private final Date date = new Date();
    /**
     * The E field adds the weekday name, written in Chinese because of Locale.CHINA.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 E HH:mm", Locale.CHINA);

    private ShareHelper shareHelper;
    private Activity activity;

    public ViolationAdapter(Activity activity) {
        super(activity, ViewHolder.class);
        this.activity = activity;
        shareHelper = new ShareHelper(activity);
    }

    /**
     * Plate number printed on the share card; it prints as empty text if never set.
     */
    private String carNum;

    /**
     * Rows form a connected vertical line: the top connector is hidden on the first row and the
     * bottom one is removed on the last. With three rows, only row 0 lacks a top line and only row
     * 2 lacks a bottom line.
     */
    @Override
    public void bindViewHolder(final int i, View convertView, ViewGroup parent, final BisViolation item, ViewHolder viewHolder) {
        if (item == null) return;

        if (i == 0) {
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }
        if (i != getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }

        // A null image URL marks an ordinary record. Each visibility set here is reversed in the
        // image branch, because a recycled row view keeps whatever state the previous item left on
        // it.
        if (item.getViolationImg() == null) {
            viewHolder.bottomLayout.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(R.drawable.discovery_tools_violation_result_icon_location);
            viewHolder.violationImage.setVisibility(View.GONE);
            viewHolder.detailView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            // Clears the photo-viewer listener left over from when this row view last showed an
            // image record.
            viewHolder.container.setOnClickListener(null);
            // A date of 0 means the record has no time and gets a placeholder text. Otherwise the
            // value is in seconds and is scaled to milliseconds for Date.
            if (item.getDate() == 0) {
                viewHolder.timeView.setText("违章时间交管局未提供");
            } else {
                date.setTime(item.getDate() * 1000);
                viewHolder.timeView.setText(dateFormat.format(date));
            }

            viewHolder.addressView.setText(item.getPosition().getTitle());
            final String type = StringUtils.defaultIfEmpty(item.getDetail(), "违反交通安全法");
            viewHolder.detailView.setText(type);

            // -1 is the no-data value for fine and points. Here it shows a 'not provided' label,
            // while the share card prints it as 0.
            viewHolder.moneyView.setText(item.getMoney() == -1 ? "未提供" : String.valueOf(item.getMoney()));
            viewHolder.pointView.setText(item.getPoint() == -1 ? "未提供" : String.valueOf(item.getPoint()));
            // The repeat count is shown only when the place has a position id; otherwise the field
            // is blanked so a recycled row shows no old count.
            if (TextUtils.isEmpty(item.getPosition().getPos_id())) {
                viewHolder.timesView.setText("");
            } else {
                viewHolder.timesView.setText(String.valueOf(item.getPosition().getTimes()));
            }

        } else {

            // Image records hide the text fields and the arrow and show a default picture. The
            // real image is not loaded here; its URL is only used on tap.
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(R.drawable.discovery_tools_violation_result_icon_pic);
            viewHolder.violationImage.setVisibility(View.VISIBLE);
            viewHolder.detailView.setVisibility(View.GONE);
            viewHolder.timeView.setVisibility(View.GONE);

            viewHolder.addressView.setText("交管局图片信息");
            viewHolder.violationImage.setImageResource(R.drawable.discovery_tools_violation_result_pic_default);


            // Tapping the row opens the photo viewer with a one-item list and index 0, so it shows
            // only this record's image.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageModel model = new ImageModel();
                    model.setUrl(item.getViolationImg());
                    ArrayList<ImageModel> imageModels = new ArrayList<>();
                    imageModels.add(model);

                    Intent intent = new Intent(getContext(), ForumShowPhotoActivity.class);
                    intent.putParcelableArrayListExtra("tag_need_photo_model_list", imageModels);
                    intent.putExtra("tag_need_photo_current_index", 0);
                    getContext().startActivity(intent);
                }
            });

        }

        // The warn button is rebound on every bind so that it captures the current item.
        viewHolder.warnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getViolationImg() == null) {
                    // The share card is inflated once without a parent and then reused;
                    // fillShareView overwrites its texts for each share.
                    if(shareView == null) {
                        shareView = LayoutInflater.from(v.getContext()).inflate(R.layout.row_discovery_tools_violation_share, null);
                    }
                    fillShareView(item);
                    // A detached view must be measured and laid out by hand before it can be
                    // drawn. Width is fixed to the screen width, and height gets a very large
                    // AT_MOST bound so the card takes its natural height.
                    int with = com.dratetia.support.clutils.utils.DisplayUtils.getScreenSize(activity).first;
                    shareView.measure(
                            View.MeasureSpec.makeMeasureSpec(with, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));

                    // Places the card at its measured size so the bitmap can be drawn from it.
                    shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
                    // Rendering the bitmap happens on the UI thread before the task starts, and
                    // writing the file happens off it. The toast and the dialog run on it.
                    new AsyncTask<String, Void, ShareImage>() {
                        private Bitmap b;

                        @Override
                        protected void onPreExecute() {
                            ToastUtils.show(activity, "准备分享");
                            try {
                                // If rendering throws, b stays null. doInBackground then fails at
                                // compress and the share ends with a failure toast.
                                b = BitmapUtils2.fromView(shareView);
                            } catch (Throwable e) {
                                // a missing bitmap is reported as a failed share
                            }
                        }

                        @Override
                        protected ShareImage doInBackground(String... params) {
                            FileOutputStream out = null;
                            try {
                                // Each share writes a new file named after elapsedRealtime, so
                                // earlier share files are not overwritten.
                                File file = new File(StorageUtils.getCacheDir(activity), SystemClock.elapsedRealtime() + ".png");
                                out = new FileOutputStream(file);
                                // PNG is lossless, so the quality value 90 does not change the
                                // output.
                                b.compress(Bitmap.CompressFormat.PNG, 90, out);
                                out.close();
                                return new ShareImage(file.getAbsolutePath());
                            } catch (Throwable e) {
                                // any failure is reported as a failed share
                            } finally {
                                if (out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                // The bitmap is recycled after the write, whether it succeeded or
                                // failed, because nothing uses it afterwards.
                                if (b != null && !b.isRecycled()) {
                                    b.recycle();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(ShareImage s) {
                            shareImage(s);
                        }

                        protected void shareImage(ShareImage shareImage) {
                            // The task can finish after the user has left the screen, so the
                            // dialog is shown only while the activity is still running. A null
                            // result also ends here with a failure toast.
                            if(shareImage == null || activity == null || activity.isFinishing()) {
                                ToastUtils.show(activity, "分享失败");
                                return;
                            }
                            shareHelper.setShareObject(shareImage);
                            shareHelper.showShareDialog();
                        }
                    }.execute();
                } else {
                    // Image records are shared by their URL directly, with no rendering step.
                    if(activity == null || activity.isFinishing()) {
                        return;
                    }
                    final String url =  item.getViolationImg();
                    if (url == null) {
                        ToastUtils.show(activity, "分享失败");
                        return;
                    }
                    ShareImage share = new ShareImage(url);
                    shareHelper.setShareObject(share);
                    shareHelper.showShareDialog();
                }
            }
        });
    }


    /**
     * Must be called before a share for the card to show the plate.
     */
    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    /**
     * Off-screen card used only for rendering share images; it is created on the first text-record
     * share.
     */
    private View shareView;

    /**
     * Copies one record into the share card. Fine 200 and points 3 give '200元  3分', and fine -1
     * with points -1 give '0元  0分'.
     */
    private void fillShareView(BisViolation item) {
        TextView carNumView = (TextView) shareView.findViewById(R.id.car_num);
        TextView carWzGold = (TextView) shareView.findViewById(R.id.car_wz_gold);
        TextView carWzTime = (TextView) shareView.findViewById(R.id.car_wz_time);
        TextView carWzAddress = (TextView) shareView.findViewById(R.id.car_wz_address);
        TextView carWzDetail = (TextView) shareView.findViewById(R.id.car_wz_detail);

        carNumView.setText(StringUtils.nullToEmpty(carNum));
        StringBuilder goldAndPoint = new StringBuilder();
        goldAndPoint.append(item.getMoney() == -1 ? "0元" : item.getMoney() + "元").append("  ");
        goldAndPoint.append(item.getPoint() == -1 ? "0分" : item.getPoint() + "分");
        carWzGold.setText(goldAndPoint.toString());

        // Uses a date-only pattern, with no weekday or clock time as in the list row.
        carWzTime.setText(TimeUtils.format(item.getDate(), "yyyy年MM月dd日"));

        // The address is written only when the record has a position.
        if (item.getPosition() != null) {
            carWzAddress.setText(StringUtils.nullToEmpty(item.getPosition().getTitle()));
        }
        carWzDetail.setText(StringUtils.nullToEmpty(item.getDetail()));
    }

    /**
     * Holds the row's views, each bound by id from the layout named in LayoutBinding.
     */
    @LayoutBinding(layout = R.layout.row_discovery_tools_violation_list)
    public static class ViewHolder {
        @ViewBinding(id = R.id.tmp01)
        View container;

        @ViewBinding(id = R.id.main_violation_time)
        TextView timeView;

        @ViewBinding(id = R.id.main_violation_address)
        TextView addressView;

        @ViewBinding(id = R.id.main_violation_detail)
        TextView detailView;

        @ViewBinding(id = R.id.main_violation_money)
        TextView moneyView;

        @ViewBinding(id = R.id.main_violation_point)
        TextView pointView;

        @ViewBinding(id = R.id.main_violation_times)
        TextView timesView;

        @ViewBinding(id = R.id.top_red_line)
        View topLine;

        @ViewBinding(id = R.id.bottom_red_line)
        View bottomLine;

        @ViewBinding(id = R.id.violation_icon_iv)
        ImageView iconView;

        @ViewBinding(id = R.id.bottom_layout)
        View bottomLayout;

        @ViewBinding(id = R.id.violation_img)
        ImageView violationImage;

        @ViewBinding(id = R.id.right_arrow_iv)
        View arrowView;

        @ViewBinding(id = R.id.warn_friendly_btn)
        TextView warnButton;
    }

}
