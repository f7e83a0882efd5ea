/*
 * Routes each reply to a provider by class. Ordinary ReplyToMeModel items are drawn by
 * ReplyProvider, while replies whose pid is "-2" are mapped to ReplyHeaderItem and drawn by
 * ReplyHeaderProvider. Clearing also empties the reply provider's cache.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.app.Activity;
import android.text.TextUtils;

import cn.branonex.dratetia.adapter.ProviderListAdapter;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.forum.provider.ReplyHeaderProvider;
import cn.branonex.dratetia.ui.forum.provider.ReplyProvider;
import cn.branonex.dratetia.ui.main.adapter.item.ReplyHeaderItem;

public class ForumReplyAdapter
  extends ProviderListAdapter<ReplyToMeModel>
{
  public ForumReplyAdapter(Activity paramActivity)
  {
    register(ReplyToMeModel.class, new ReplyProvider(paramActivity));
    register(ReplyHeaderItem.class, new ReplyHeaderProvider());
  }
  
  // replies with pid "-2" are rendered by the header provider
  @Override
  public Class getItemClass(Object paramObject)
  {
    if (((paramObject instanceof ReplyToMeModel)) && (TextUtils.equals(((ReplyToMeModel)paramObject).getPid(), "-2"))) {
      return ReplyHeaderItem.class;
    }
    return super.getItemClass(paramObject);
  }
  
  public ReplyProvider getReplyProvider()
  {
    // The cast relies on the ReplyProvider registered for ReplyToMeModel in the constructor.
    return (ReplyProvider)getProvider(ReplyToMeModel.class);
  }
  
  @Override
  public void clear()
  {
    this.items.clear();
    // Clears the provider's cache together with the items, so nothing kept for earlier replies
    // outlives the reset.
    getReplyProvider().clearCache();
    notifyDataSetChanged();
  }
}
