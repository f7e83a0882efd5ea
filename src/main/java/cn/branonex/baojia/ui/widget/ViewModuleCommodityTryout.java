/*
 * Lays out a two-column promotion block whose pixel sizes are computed in code. The left column
 * holds one large item and takes two fifths of the screen width. A 1px divider follows, then a
 * right column with one wide item above two smaller ones in the remaining three fifths. init
 * builds the view tree once; setData binds the first list entry on the left and up to three more
 * on the right, where each bind method returns the height its column needs from measured text and
 * icon aspect ratios, and both columns then get the taller height. setGlideRequestManager must be
 * called before setData, since every image is loaded through that request manager.
 */
package cn.branonex.baojia.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.AppRes;
import cn.branonex.baojia.model.ExtraFunctionModel;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.ImageSizeUtils;
import cn.branonex.baojia.utils.UrlRouter;

import com.bumptech.glide.RequestManager;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.DeviceUtils;

import java.util.List;

/**
 * 新车试用模块：左侧一个大图项，右侧一个长条项和两个普通项
 */
public class ViewModuleCommodityTryout extends LinearLayout
{
    /**
     * Outer view that setData hides for a null or empty list and shows otherwise.
     */
    private View mainView; //主视图

    /**
     * Column widths are computed once from the screen width in init, so a later change of screen
     * width is not reflected.
     */
    private int screenWidth;
    private int largeWidth;
    private int rightWidth;
    /**
     * Measure spec with no size limit, used to get each TextView's natural size before layout so
     * heights can be summed synchronously.
     */
    private int unspecifiedSpec;
    private LinearLayout mainLayout;

    private View leftRowView;
    private View rightRowView;
    private View largeView;
    private View longView;
    private View normal1View;
    private View normal2View;

    private TextView largePhaseText; // 期数
    private TextView largeNameText; // 首新车型名称
    private ImageView largePicImage; // 首新车型图片

    private TextView longNameText; // 长条项名称
    private TextView longDescribeText; // 长条项描述
    private ImageView longPicImage; // 长条项图片

    private TextView normal1NameText; // 名字
    private ImageView normal1PicImage; // 图片

    private TextView normal2NameText; // 名字
    private ImageView normal2PicImage; // 图片

    /**
     * Assigned only through setGlideRequestManager; the bind methods call load on it directly.
     */
    RequestManager requestManager;
    /**
     * Light grey shown in each image until its load finishes.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    public ViewModuleCommodityTryout(Context context)
    {
        super(context);
        init(context);
    }

    public ViewModuleCommodityTryout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ViewModuleCommodityTryout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public ViewModuleCommodityTryout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Ordering matters: mainLayout receives the left row, then the divider, then the right row, so
     * children appear left to right in that order.
     */
    private void init(Context context)
    {

        screenWidth = DeviceUtils.getScreenWidth(context);
        // Integer division truncates before multiplying; with 1080px the widths are 216*2 = 432
        // and 216*3 = 648, and with 1082px the same values result, leaving 2px unassigned.
        largeWidth = screenWidth / 5 * 2;
        rightWidth = screenWidth / 5 * 3;

        unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Inflated with attachToRoot true, so the layout's views become children of this widget
        // and findViewById can reach them right away.
        LayoutInflater.from(getContext()).inflate(AppRes.LayoutRes.bj_widget_commodity_tryout, this, true);
        mainView = findViewById(AppRes.IdRes.bj_commodity_tryout_mainview);
        mainLayout = (LinearLayout)mainView.findViewById(AppRes.IdRes.bj_commodity_main_layout);

        // Inflated without attaching so it can be added to mainLayout below with explicit
        // LinearLayout.LayoutParams; setData later casts those params back to that type.
        leftRowView = LayoutInflater.from(getContext())
                .inflate(AppRes.LayoutRes.bj_row_widget_commodity_tryout_left, this, false);
        largeView = leftRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_large);
        largePhaseText = (TextView)leftRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_large_phase);
        largeNameText = (TextView)leftRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_large_name);
        largePicImage = (ImageView)leftRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_large_pic);
        // The height starts as MATCH_PARENT and is replaced with a pixel value by each setData
        // call.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(largeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(leftRowView,leftParams);

        View lineView = new View(getContext());
        lineView.setBackgroundColor(getResources().getColor(AppRes.ColorRes.bj_divider));
        // One pixel wide, filling the row height, drawn in the divider colour between the two
        // columns.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(lineView,lineParams);


        rightRowView = LayoutInflater.from(getContext())
                .inflate(AppRes.LayoutRes.bj_row_widget_commodity_tryout_right, this, false);
        longView = rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_long);
        longNameText = (TextView)rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_long_name);
        longDescribeText = (TextView)rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_long_describe);
        longPicImage = (ImageView)rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_long_pic);

        normal1View = rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_normal1);
        normal1NameText = (TextView)rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_normal1_name);
        normal1PicImage = (ImageView)rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_normal1_pic);

        normal2View = rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_normal2);
        normal2NameText = (TextView)rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_normal2_name);
        normal2PicImage = (ImageView)rightRowView.findViewById(AppRes.IdRes.bj_commodity_tryout_normal2_pic);

        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(rightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(rightRowView,rightParams);
    }

    public void setData(List<ExtraFunctionModel> data)
    {
        // A null or empty list hides the block and leaves the previously bound views untouched.
        if (data == null || data.isEmpty()){
            mainView.setVisibility(GONE);
            return;
        }else {
            mainView.setVisibility(VISIBLE);
        }

        int leftHeight = 0;
        int rightHeight = 0;

        if (data.size() > 0){
            leftHeight = bindLargeItem(data.get(0));

            if (data.size() > 1){
                // Entries from index 1 onward go to the right column; bindRightColumn reads at
                // most three of them. subList is a view of the caller's list, and the click
                // listeners read it when tapped, so the list should stay unchanged while shown.
                rightHeight = bindRightColumn(data.subList(1,data.size() ));
            }else {
                // With only one entry the right column is cleared, and bindRightColumn then
                // returns -1.
                rightHeight = bindRightColumn( null);
            }
        }

        // Both columns share one height so the divider and the row backgrounds line up.
        int lineHeightAll = leftHeight > rightHeight ?leftHeight : rightHeight; // 两边的整体高度

        // Because lineHeightAll is already the larger value, the first branch only fires when
        // neither column produced a positive height, and then a fixed 100px is used. The second
        // branch leaves lineHeightAll equal to leftHeight.
        if (lineHeightAll <= 0 && rightHeight <= 0){
            lineHeightAll = 100;
        }else if ( leftHeight > rightHeight){
            rightHeight = leftHeight;
            lineHeightAll = rightHeight;
        }

        //设置右边的高度
        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams)rightRowView.getLayoutParams();
        rightParams.width = rightWidth;
        rightParams.height = lineHeightAll;
        rightRowView.setLayoutParams(rightParams);

        //设置左边的高度
        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams)leftRowView.getLayoutParams();
        leftParams.width = largeWidth;
        leftParams.height = lineHeightAll;
        leftRowView.setLayoutParams(leftParams);

        //设置全局的高度
        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams)mainLayout.getLayoutParams();
        // The container is set to the full screen width and the shared height, which overrides any
        // size given in the inflated layout.
        mainParams.width = screenWidth;
        mainParams.height = lineHeightAll;
        mainLayout.setLayoutParams(mainParams);

        // invalidate only redraws; the new sizes take effect through the requestLayout triggered
        // by the setLayoutParams calls above.
        invalidate();
    }

    /**
     * Binds the left item and returns its needed height, which is the scaled image height plus
     * both measured text heights plus 22dp. A null model clears the views, and only the text
     * heights and padding are returned.
     */
    private int bindLargeItem(final ExtraFunctionModel model)
    {
        int imgH = 0;
        if (model != null){
            MSize iconSize = getImageSize(model.icon);
            // Takes five sixths of the column width after 10dp; at density 3 with a 432px column
            // this gives (432-30)/6*5 = 67*5 = 335px.
            int mWidth = (largeWidth- DensityUtils.dpToPx(10.0F))/6*5;
            // Height follows the icon's aspect ratio; for the 3:2 fallback, 335*2/3 = 223px.
            imgH  = mWidth*iconSize.height/iconSize.width;

            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)largePicImage.getLayoutParams();
            imageParams.width = mWidth;
            imageParams.height = imgH;
            largePicImage.setLayoutParams(imageParams);


            // Default text colour, kept if parsing title_color throws, for example on a malformed
            // colour string.
            int mColor = getContext().getResources().getColor(AppRes.ColorRes.bj_front_black);
            try
            {
                mColor = Color.parseColor(model.title_color);
            } catch (Exception ignored){}

            largePhaseText.setText(model.name);
            largePhaseText.setTextColor(mColor);
            largeNameText.setText(model.title);

            // Glide loads asynchronously, so the returned height depends only on the sizes
            // computed above and not on the loaded bitmap.
            requestManager.load(model.icon).placeholder(placeholderDrawable).into(largePicImage);
            largeView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each tap first logs the event with the item's name, then opens the item's
                    // cmd through UrlRouter.
                    EventTracker.onEvent(v.getContext(), "612_xinchehd", model.name);
                    UrlRouter.open(v.getContext(), model.cmd, "");
                }
            });
        }else {
            largeNameText.setText("");
            largePhaseText.setText("");
            largePicImage.setImageBitmap(null);
            largeView.setOnClickListener(null);
        }

        // Measured after the texts are set, so the heights reflect the current content.
        largePhaseText.measure(unspecifiedSpec,unspecifiedSpec);
        largeNameText.measure(unspecifiedSpec,unspecifiedSpec);
        int textH = largeNameText.getMeasuredHeight() + largePhaseText.getMeasuredHeight();

        return imgH + textH + DensityUtils.dpToPx(22.0F);
    }

    /**
     * Binds up to three entries: index 0 to the wide item and indexes 1 and 2 to the two small
     * items. It returns the column height, or -1 for a null or empty list after clearing every
     * view.
     */
    private int bindRightColumn(final List<ExtraFunctionModel> data)
    {
        if (data == null || data.size() == 0){
            longNameText.setText("");
            longDescribeText.setText("");
            longPicImage.setImageBitmap(null);
            longView.setOnClickListener(null);
            normal1NameText.setText("");
            normal1PicImage.setImageBitmap(null);
            normal1View.setOnClickListener(null);
            normal2NameText.setText("");
            normal2PicImage.setImageBitmap(null);
            normal2View.setOnClickListener(null);
            return -1;
        }

        int longH;
        int normal1H;
        int normal2H = 0;

        int mColor1 = getContext().getResources().getColor(AppRes.ColorRes.bj_front_black);
        try
        {
            mColor1 = Color.parseColor(data.get(0).title_color);
        } catch (Exception ignored){}

        longNameText.setTextColor(mColor1);
        longNameText.setText(data.get(0).name);
        longDescribeText.setText(data.get(0).title);
        longNameText.measure(unspecifiedSpec,unspecifiedSpec);
        longDescribeText.measure(unspecifiedSpec,unspecifiedSpec);
        // The wider of the two texts decides how much of the row is left for the image.
        int textWidth = longNameText.getMeasuredWidth() > longDescribeText.getMeasuredWidth() ? longNameText.getMeasuredWidth() : longDescribeText.getMeasuredWidth();

        //设置长条项图片的宽高
        MSize size = getImageSize(data.get(0).icon);
        // On a 648px column at density 3 with 300px of text: (648-300-48)/3*2 = 100*2 = 200px
        // wide, so a 3:2 icon is 133px high. Wide text can make this width zero or negative.
        int w = (rightWidth- textWidth -DensityUtils.dpToPx(16.0F))/3*2;
        int h = size.height*w/size.width;
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)longPicImage.getLayoutParams();
        imageParams.width = w;
        imageParams.height = h;
        longPicImage.setLayoutParams(imageParams);

        longH = h;
        requestManager.load(data.get(0).icon).placeholder(placeholderDrawable).into(longPicImage);
        // The listener reads data.get(0) at tap time rather than capturing the model, so it
        // follows the list's contents then.
        longView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventTracker.onEvent(v.getContext(), "612_xinchehd", data.get(0).name);
                UrlRouter.open(v.getContext(), data.get(0).cmd, "");
            }
        });

        // With no first small item, both small items are cleared, since a second cannot exist
        // without a first.
        if (data.size() > 1){ //有第一个普通的item
            MSize normal1Size = getImageSize(data.get(1).icon);
            // Half the column minus 10dp, then two thirds of that; for 648px at density 3:
            // (324-30)/3*2 = 98*2 = 196px wide, and 130px high for a 3:2 icon.
            int normal1Width = (rightWidth /2-DensityUtils.dpToPx(10.0F))/3*2;
            int normal1Height = normal1Width*normal1Size.height/normal1Size.width;

            LinearLayout.LayoutParams normal1Params = (LinearLayout.LayoutParams)normal1PicImage.getLayoutParams();
            normal1Params.width = normal1Width;
            normal1Params.height = normal1Height;
            normal1PicImage.setLayoutParams(normal1Params);

            normal1H = normal1Height;

            int mColor = getContext().getResources().getColor(AppRes.ColorRes.bj_front_black);
            try
            {
                mColor = Color.parseColor(data.get(1).title_color);
            } catch (Exception ignored){}
            normal1NameText.setTextColor(mColor);
            normal1NameText.setText(data.get(1).name);

            requestManager.load(data.get(1).icon).placeholder(placeholderDrawable).into(normal1PicImage);
            normal1View.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EventTracker.onEvent(v.getContext(), "612_xinchehd", data.get(1).name);
                    UrlRouter.open(v.getContext(), data.get(1).cmd, "");
                }
            });
        }else {
            normal1NameText.setText("");
            normal1PicImage.setImageBitmap(null);
            normal1View.setOnClickListener(null);
            normal2NameText.setText("");
            normal2PicImage.setImageBitmap(null);
            normal2View.setOnClickListener(null);
            // Zero image height means the small-item row height comes from its text height alone.
            normal1H = 0;
        }

        if(data.size() > 2){ //有第二个普通的item
            MSize normal2Size = getImageSize(data.get(2).icon);
            int normal2Width = (rightWidth /2-DensityUtils.dpToPx(10.0F))/3*2;
            int normal2Height = normal2Width*normal2Size.height/normal2Size.width;

            LinearLayout.LayoutParams normal2Params = (LinearLayout.LayoutParams)normal2PicImage.getLayoutParams();
            normal2Params.width = normal2Width;
            normal2Params.height = normal2Height;
            normal2PicImage.setLayoutParams(normal2Params);

            normal2H = normal2Height;

            int mColor = getContext().getResources().getColor(AppRes.ColorRes.bj_front_black);
            try
            {
                mColor = Color.parseColor(data.get(2).title_color);
            } catch (Exception ignored){}
            normal2NameText.setTextColor(mColor);
            normal2NameText.setText(data.get(2).name);

            requestManager.load(data.get(2).icon).placeholder(placeholderDrawable).into(normal2PicImage);
            normal2View.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    EventTracker.onEvent(v.getContext(), "612_xinchehd", data.get(2).name);
                    UrlRouter.open(v.getContext(), data.get(2).cmd, "");
                }
            });
        }else {
            normal2NameText.setText("");
            normal2PicImage.setImageBitmap(null);
            normal2View.setOnClickListener(null);
        }

        // All four texts are measured again together so every height used below reflects the text
        // just bound.
        longNameText.measure(unspecifiedSpec,unspecifiedSpec);
        longDescribeText.measure(unspecifiedSpec,unspecifiedSpec);
        normal1NameText.measure(unspecifiedSpec,unspecifiedSpec);
        normal2NameText.measure(unspecifiedSpec,unspecifiedSpec);

        int textHeight1 = longNameText.getMeasuredHeight() + longDescribeText.getMeasuredHeight(); //长条项的文字高度
        // The two small items sit side by side, so the taller of image plus name decides the lower
        // row's height.
        int textHeight2 = normal1NameText.getMeasuredHeight()+ normal1H> normal2NameText.getMeasuredHeight() + normal2H ?
                normal1H + normal1NameText.getMeasuredHeight() : normal2NameText.getMeasuredHeight() + normal2H;

        int rightHeight;
        // The wide row is as tall as the larger of its text block and its image, then 12dp and
        // 26dp of spacing plus the lower row are added.
        rightHeight = textHeight1 > longH? textHeight1 : longH;
        rightHeight += DensityUtils.dpToPx(12.0F);
        rightHeight += textHeight2;
        rightHeight += DensityUtils.dpToPx(26.0F);
        // With only the wide item present, 200px more are added to the column height.
        if (data.size() < 2){
            rightHeight += 200 ;
        }

        return rightHeight;
    }

    public  void setGlideRequestManager(RequestManager requestManager)
    {
        this.requestManager = requestManager;
    }

    /**
     * Substitutes a 3:2 ratio when the size lookup gives a zero width or height, which keeps the
     * height formulas from dividing by zero. The fallback is written into the object returned by
     * ImageSizeUtils.getSize.
     */
    private MSize getImageSize(String url){
        MSize size = ImageSizeUtils.getSize(url);
        if ( size.width == 0 || size.height == 0){ // 取不到尺寸时按 3:2 处理
            size.width = 3;
            size.height = 2;
        }
        return size;
    }
}
