/*
 * Runs a RecyclerView over one of two editable lists: car entries, each showing a logo, series and
 * name, or text entries numbered from 1. An optional footer view can be appended after the data.
 * Setting either list switches listType, and getDataCount and onCreateViewHolder then use the
 * matching list and layout. Each row's delete control removes its entry from the backing list,
 * notifies the RecyclerView and reports the new count to the rank listener. Row taps go to one
 * shared click listener, with the row position stored as the tag of the tapped view.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.SendRankView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EditRankAdapter
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  /**
   * Cached footer holder, rebuilt only when footerView has been replaced since it was made.
   */
  FooterViewHolder footerHolder;
  private List<ForumCarModel> carList;
  private List<String> textList;
  private SendRankView.OnRankChangeListener sendRankListener;
  private View.OnClickListener clickListener;
  private View footerView;
  private Activity activity;
  /**
   * A value of 1 selects carList and the car layout, and any other value selects textList and the
   * text layout. The constructor sets it first, and after that whichever list setter ran last.
   */
  private int listType;
  /**
   * While true, getItemCount reserves one extra slot at the end for footerView.
   */
  protected boolean showFooter;
  
  public EditRankAdapter(Activity paramActivity)
  {
    // Starts in car-list mode.
    this(paramActivity, 1);
  }
  
  public EditRankAdapter(Activity paramActivity, int paramInt)
  {
    this.activity = paramActivity;
    this.listType = paramInt;
  }
  
  public void setSendRankListener(SendRankView.OnRankChangeListener paramOnRankChangeListener)
  {
    this.sendRankListener = paramOnRankChangeListener;
  }
  
  public void setCarList(List<ForumCarModel> paramList)
  {
    // Only the reference is stored and nothing is notified, so the caller refreshes the view
    // afterwards; delete buttons later remove entries from this same list object.
    this.carList = paramList;
    this.listType = 1;
  }
  
  public void setTextList(List<String> paramList)
  {
    // Same as setCarList: the caller's list is stored, later changed by deletes, and no refresh is
    // triggered.
    this.textList = paramList;
    this.listType = 0;
  }
  
  // view type 1 is the footer, shown as the last item
  @Override
  public final int getItemViewType(int paramInt)
  {
    if ((this.showFooter) && (paramInt == getItemCount() - 1)) {
      return 1;
    }
    // Data rows fall back to the base adapter's default type, 0.
    return super.getItemViewType(paramInt);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    if (paramInt == 1)
    {
      // One footer holder is reused while it wraps the view passed to showFooterView.
      if ((this.footerHolder == null) || (this.footerHolder.itemView != this.footerView)) {
        this.footerHolder = new FooterViewHolder(this.footerView);
      }
      return this.footerHolder;
    }
    // Data rows take their layout from the current listType, not from the view type, which only
    // marks the footer.
    if (this.listType == 1) {
      return new CarItemViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.forum_send_view_car_list_item, paramViewGroup, false));
    }
    return new TextItemViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.forum_send_view_text_list_item, paramViewGroup, false));
  }
  
  public void setClickListener(View.OnClickListener paramOnClickListener)
  {
    this.clickListener = paramOnClickListener;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
  {
    // Footer holders match neither branch, so nothing is bound to them; they show whatever view
    // was passed to showFooterView.
    if ((paramViewHolder instanceof CarItemViewHolder)) {
      bindCarItem((CarItemViewHolder)paramViewHolder, paramInt);
    } else if ((paramViewHolder instanceof TextItemViewHolder)) {
      bindTextItem((TextItemViewHolder)paramViewHolder, paramInt);
    }
  }
  
  private void bindTextItem(TextItemViewHolder paramTextItemViewHolder, final int paramInt)
  {
    // Numbers are one-based: position 0 shows "1." and position 4 shows "5.".
    paramTextItemViewHolder.numberView.setText(String.format("%s.", new Object[] { Integer.valueOf(paramInt + 1) }));
    paramTextItemViewHolder.contentView.setText((CharSequence)this.textList.get(paramInt));
    paramTextItemViewHolder.contentView.setTag(Integer.valueOf(paramInt));
    paramTextItemViewHolder.contentView.setOnClickListener(this.clickListener);
    paramTextItemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // Removes the entry at the position captured at bind time. notifyItemRemoved animates the
        // removal, and notifyItemRangeChanged rebinds the rows after it, so their numbers and
        // captured positions move down by one.
        EditRankAdapter.this.textList.remove(paramInt);
        EditRankAdapter.this.notifyItemRemoved(paramInt);
        EditRankAdapter.this.notifyItemRangeChanged(paramInt, EditRankAdapter.this.getItemCount());
        if (EditRankAdapter.this.sendRankListener != null) {
          // The reported count comes from getItemCount, so it includes the footer slot while one
          // is shown.
          EditRankAdapter.this.sendRankListener.onCountChanged(EditRankAdapter.this.getItemCount());
        }
      }
    });
  }
  
  private void bindCarItem(CarItemViewHolder paramCarItemViewHolder, final int paramInt)
  {
    ForumCarModel localForumCarModel = this.carList.get(paramInt);
    ImageLoader.getInstance().displayImage(localForumCarModel.getSeries_logo(), paramCarItemViewHolder.iconView, ImageOptions.getDisplayOptions());
    paramCarItemViewHolder.titleView.setText(localForumCarModel.getCar_series());
    paramCarItemViewHolder.subtitleView.setText(localForumCarModel.getCar_name());
    // The row's position goes on itemView for the shared click listener, and the model itself goes
    // on the delete view.
    paramCarItemViewHolder.itemView.setTag(Integer.valueOf(paramInt));
    paramCarItemViewHolder.itemView.setOnClickListener(this.clickListener);
    paramCarItemViewHolder.deleteView.setTag(localForumCarModel);
    paramCarItemViewHolder.deleteView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramAnonymousView)
      {
        // Removal follows the same steps as text rows: update the list, animate, rebind the rows
        // after it, then report the count.
        EditRankAdapter.this.carList.remove(paramInt);
        EditRankAdapter.this.notifyItemRemoved(paramInt);
        EditRankAdapter.this.notifyItemRangeChanged(paramInt, EditRankAdapter.this.getItemCount());
        if (EditRankAdapter.this.sendRankListener != null) {
          EditRankAdapter.this.sendRankListener.onCountChanged(EditRankAdapter.this.getItemCount());
        }
      }
    });
  }
  
  @Override
  public int getItemCount()
  {
    // Example: 3 cars with the footer shown gives 4, and the footer sits at position 3.
    int i = getDataCount();
    if (this.showFooter) {
      return i + 1;
    }
    return i;
  }
  
  public void showFooterView(View paramView)
  {
    // Ignored while a footer is already shown, so a second call does not replace footerView.
    if (!this.showFooter)
    {
      // The flag is set before notifying so that getItemCount()-1 already points at the new last
      // slot; with 3 rows, position 3 is inserted.
      this.showFooter = true;
      this.footerView = paramView;
      notifyItemInserted(getItemCount() - 1);
    }
  }
  
  public void hideFooter()
  {
    if (this.showFooter)
    {
      // Notifies before clearing the flag, so getItemCount()-1 still points at the footer; with 3
      // rows plus the footer, position 3 is removed.
      notifyItemRemoved(getItemCount() - 1);
      this.showFooter = false;
    }
  }
  
  private int getDataCount()
  {
    int i = 0;
    // A null list in the active mode counts as zero rows.
    if (this.listType == 1)
    {
      if (this.carList != null) {
        i = this.carList.size();
      }
    }
    else if (this.textList != null) {
      i = this.textList.size();
    }
    return i;
  }
  
  /**
   * Looks up the car row's icon, title, subtitle and delete views once for each inflated row.
   */
  static class CarItemViewHolder
    extends RecyclerView.ViewHolder
  {
    public ImageView deleteView;
    public ImageView iconView;
    public TextView subtitleView;
    public TextView titleView;
    
    public CarItemViewHolder(View paramView)
    {
      super(paramView);
      this.iconView = ((ImageView)paramView.findViewById(R.id.forum_send_view_car_icon));
      this.titleView = ((TextView)paramView.findViewById(R.id.forum_send_view_car_title));
      this.subtitleView = ((TextView)paramView.findViewById(R.id.forum_send_view_car_content));
      this.deleteView = ((ImageView)paramView.findViewById(R.id.forum_send_view_car_del));
    }
  }
  
  /**
   * Wraps the view supplied to showFooterView without looking up any children.
   */
  static class FooterViewHolder
    extends RecyclerView.ViewHolder
  {
    public FooterViewHolder(View paramView)
    {
      super(paramView);
    }
  }
  
  /**
   * Looks up the text row's number label, content and delete button once for each inflated row.
   */
  static class TextItemViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView contentView;
    public ImageView deleteButton;
    public TextView numberView;
    
    public TextItemViewHolder(View paramView)
    {
      super(paramView);
      this.numberView = ((TextView)paramView.findViewById(R.id.forum_send_view_title));
      this.contentView = ((TextView)paramView.findViewById(R.id.forum_send_view_content));
      this.deleteButton = ((ImageView)paramView.findViewById(R.id.forum_send_view_del));
    }
  }
}
