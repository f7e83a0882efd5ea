/*
 * Binds each emoji pack row to one of four states kept in the model's download status: 100 not
 * downloaded, 101 downloading, 102 downloaded (remove), 103 update available. bindView derives the
 * state from EmojiPackStorage and the EmojiDownloadManager task list, then a bind*State method
 * sets the progress bar, button text and click action. Download and remove clicks move rows
 * between states. Progress callbacks and removal results reach the views through the shared
 * handler, and each callback checks the thumbnail tag so it only touches a holder still showing
 * the same pack.
 */
package cn.branonex.dratetia.ui.emoji.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.emoji.EmojiModel;
import cn.branonex.dratetia.ui.emoji.download.DownloadTask;
import cn.branonex.dratetia.ui.emoji.download.EmojiDownloadManager;
import cn.branonex.dratetia.ui.emoji.storage.EmojiPackStorage;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import cn.branonex.common.adapter.AnnotatedListAdapter;

import java.util.List;

/**
 * 表情下载用的adapter
 */
public class EmojiDownloadAdapter extends AnnotatedListAdapter<EmojiModel, EmojiDownloadAdapter.EmojiDownloadViewHolder> {

    /**
     * Created with the adapter, so it posts to the looper of the thread that builds it; progress
     * listeners and the remove flow use it to switch a row's state once work done elsewhere
     * finishes.
     */
    Handler handler = new Handler();

    public EmojiDownloadAdapter(Context context) {
        super(context, EmojiDownloadViewHolder.class);
    }


    /**
     * The status comes first from storage: no config file gives 100, a version file that differs
     * from getPacket_url gives 103, otherwise 102. A task for the same id then overrides it with
     * 101, and the final status picks the bind*State method.
     */
    @Override
    public void bindView(int position, View view, ViewGroup viewGroup, EmojiModel emojiModel, EmojiDownloadViewHolder emojiDownloadViewHolder) {
        // The pack id tag records which model this reused holder shows now; progress and remove
        // callbacks compare against it before touching the views.
        emojiDownloadViewHolder.thumbnail.setTag(emojiModel.getId());
        boolean packMissing = EmojiPackStorage.isPackMissing(getContext(), emojiModel.getId());
        if (packMissing) {
            emojiModel.setDownloadStatus(100);
        } else {
            boolean versionChanged = EmojiPackStorage.isVersionChanged(getContext(), emojiModel.getId(), emojiModel.getPacket_url());
            if (versionChanged) {
                emojiModel.setDownloadStatus(103);
            } else {
                emojiModel.setDownloadStatus(102);
            }
        }
        //图片加载
        Context context = getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(emojiModel.getPic());
        builder.into(emojiDownloadViewHolder.thumbnail);
        builder.placeholder(Placeholders.grayDrawable);
        builder.centerCrop();
        ImageRequest cfg = builder.build();
        ImageLoader.load(context, cfg);
        //加载文字
        emojiDownloadViewHolder.titleView.setText(emojiModel.getTitle());
        emojiDownloadViewHolder.descriptionView.setText(emojiModel.getDescription());
        //检查当前list是否有正在下载的任务，
        List<DownloadTask> tasks = EmojiDownloadManager.getInstance().getTasks();

        for (int i = 0; i < tasks.size(); i++) {

            if (emojiModel.getId().equals(tasks.get(i).getPackageName())) {
                emojiModel.setDownloadStatus(101);
                tasks.get(i).setListener(new TaskProgressListener(this, emojiModel, emojiDownloadViewHolder));
                break;
            }
        }
        if (emojiModel.getDownloadStatus() == 102) {//如果已经有下载，就显示删除
            bindRemoveState(emojiModel, emojiDownloadViewHolder);

        } else if (emojiModel.getDownloadStatus() == 101) {//正在下载
            bindDownloadingState(emojiModel, emojiDownloadViewHolder);
        } else if (emojiModel.getDownloadStatus() == 103) {//有更新
            bindUpdateState(emojiModel, emojiDownloadViewHolder);
        } else {//没下载，显示下载
            bindDownloadState(emojiModel, emojiDownloadViewHolder);
        }

    }

    /**
     * Listener attached during bindView to a task that is already running; it follows the same
     * rules as the listener built in startDownload but holds the adapter, model and holder
     * explicitly.
     */
    class TaskProgressListener implements EmojiDownloadManager.DownloadProgressListener {
        final EmojiDownloadAdapter adapter;
        final EmojiModel model;
        final EmojiDownloadViewHolder holder;

        TaskProgressListener(EmojiDownloadAdapter adapter, EmojiModel model, EmojiDownloadViewHolder holder) {
            this.adapter = adapter;
            this.model = model;
            this.holder = holder;
        }

        @Override
        public void onProgress(String packageId, int progress) {
            if (model.getId().equals(holder.thumbnail.getTag())) {
                // Values 95 to 99 are not drawn, so the bar stays at its last value below 95 until
                // completion; reports of 94, 97 and 100 show 94, then 100.
                if (progress < 95 || progress == 100) {
                    holder.progressBar.setProgress(progress);
                }
                if (progress == 100) {
                    // The switch to the remove state is posted, so those view changes run on the
                    // handler's thread whatever thread reports progress.
                    adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.bindRemoveState(model, holder);
                        }
                    });

                }

            }

        }
    }

    /**
     * Looks like the download state but offers an update; the click applies the downloading look
     * inline and starts a fresh download of getPacket_url.
     */
    private void bindUpdateState(EmojiModel emojiModel, EmojiDownloadViewHolder emojiDownloadViewHolder) {
        emojiDownloadViewHolder.progressBar.setVisibility(View.VISIBLE);
        emojiDownloadViewHolder.actionButton.setText("更新");
        emojiDownloadViewHolder.actionButton.setEnabled(true);
        emojiDownloadViewHolder.actionButton.setBackgroundResource(R.drawable.emoji_btn_download_bg);
        emojiDownloadViewHolder.actionButton.setOnClickListener((v) -> {
            emojiModel.setDownloadStatus(101);
            emojiDownloadViewHolder.progressBar.setVisibility(View.VISIBLE);
            emojiDownloadViewHolder.actionButton.setText("下载中");
            emojiDownloadViewHolder.actionButton.setEnabled(false);
            emojiDownloadViewHolder.actionButton.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            startDownload(emojiModel, emojiDownloadViewHolder);
        });

    }

    /**
     * 下载中的状态
     */
    private void bindDownloadingState(EmojiModel emojiModel, EmojiDownloadViewHolder emojiDownloadViewHolder) {
        // The click listener is left as it was; the disabled button is what stops repeat clicks
        // while the task runs.
        emojiModel.setDownloadStatus(101);
        emojiDownloadViewHolder.progressBar.setVisibility(View.VISIBLE);
        emojiDownloadViewHolder.actionButton.setText("下载中");
        emojiDownloadViewHolder.actionButton.setEnabled(false);
        emojiDownloadViewHolder.actionButton.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    }

    /**
     * Downloaded state, reached from bindView or when a task reports 100; it hides the progress
     * bar and wires the button to the confirm-then-delete flow.
     */
    final void bindRemoveState(EmojiModel itemModel, EmojiDownloadViewHolder holder) {
        itemModel.setDownloadStatus(102);
        holder.progressBar.setVisibility(View.GONE);
        holder.actionButton.setText("移除");
        holder.actionButton.setEnabled(true);
        holder.actionButton.setBackgroundResource(R.drawable.shape_emoji_remove_bg);
        holder.actionButton.setOnClickListener(new RemoveClickListener(this, itemModel, holder));
    }

    /**
     * The remove flow runs in a fixed order: confirm dialog, deletion on a new thread, then a
     * handler-posted step that shows a toast, sends a broadcast and rebinds. Each nested class
     * keeps its outer step to reach the adapter, model and holder.
     */
    class RemoveClickListener implements View.OnClickListener {
        final EmojiDownloadAdapter adapter;
        final EmojiModel model;
        final EmojiDownloadViewHolder holder;

        RemoveClickListener(EmojiDownloadAdapter adapter, EmojiModel model, EmojiDownloadViewHolder holder) {
            this.adapter = adapter;
            this.model = model;
            this.holder = holder;
        }

        public void onClick(View view) {
            AlertDialogs.create(adapter.getContext())
                    .setTitle("提示")
                    .setMessage("确定移除吗？")
                    .setPositiveButton("确定", new RemoveConfirmListener(this))
                    .setNegativeButton("取消", null)
                    .show();
        }

        class RemoveConfirmListener implements DialogInterface.OnClickListener {
            final RemoveClickListener listener;

            RemoveConfirmListener(RemoveClickListener listener) {
                this.listener = listener;
            }

            public void onClick(DialogInterface dialog, int which) {
                // Deleting the pack directory and zip is file I/O, so it runs on its own thread
                // instead of inside the dialog callback.
                new Thread(new RemoveRunnable(this)).start();
            }

            class RemoveRunnable implements Runnable {
                final RemoveConfirmListener confirmListener;

                RemoveRunnable(RemoveConfirmListener confirmListener) {
                    this.confirmListener = confirmListener;
                }

                public void run() {
                    EmojiPackStorage.deletePack(confirmListener.listener.adapter.getContext(), confirmListener.listener.model.getId());
                    // Posted only after deletePack returns, so the toast and rebind follow the
                    // finished deletion.
                    confirmListener.listener.adapter.handler.post(new RemoveDoneRunnable(this));
                }

                class RemoveDoneRunnable implements Runnable {
                    final RemoveRunnable removeRunnable;

                    RemoveDoneRunnable(RemoveRunnable removeRunnable) {
                        this.removeRunnable = removeRunnable;
                    }

                    public void run() {
                        ToastUtils.showShortToast(removeRunnable.confirmListener.listener.adapter.getContext(), "移除成功");
                        // Tells local receivers of action_emoji_updated in this process that a
                        // pack was removed.
                        LocalBroadcastManager.getInstance(removeRunnable.confirmListener.listener.adapter.getContext())
                                .sendBroadcast(new Intent("action_emoji_updated"));
                        RemoveClickListener listener = removeRunnable.confirmListener.listener;
                        // If the holder now shows another pack, its views are left alone and only
                        // this model's status is reset to 100.
                        if (listener.model.getId().equals(listener.holder.thumbnail.getTag())) {
                            listener.adapter.bindDownloadState(listener.model, listener.holder);
                        } else {
                            listener.model.setDownloadStatus(100);
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载状态
     */
    final void bindDownloadState(EmojiModel emojiModel, EmojiDownloadViewHolder emojiDownloadViewHolder) {
        // Not-downloaded state; the click applies the downloading look before starting the task,
        // so the button is disabled from the first moment.
        emojiModel.setDownloadStatus(100);
        emojiDownloadViewHolder.progressBar.setVisibility(View.VISIBLE);
        emojiDownloadViewHolder.actionButton.setText("下载");
        emojiDownloadViewHolder.actionButton.setEnabled(true);
        emojiDownloadViewHolder.actionButton.setBackgroundResource(R.drawable.emoji_btn_download_bg);
        emojiDownloadViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDownloadingState(emojiModel, emojiDownloadViewHolder);
                startDownload(emojiModel, emojiDownloadViewHolder);
            }
        });
    }

    @Layout(R.layout.item_emoji_download)
    public static class EmojiDownloadViewHolder {
        @ResourceId(R.id.emoji_iv)
        public ImageView thumbnail;
        @ResourceId(R.id.emoji_title)
        public TextView titleView;
        @ResourceId(R.id.emoji_desc)
        public TextView descriptionView;

        @ResourceId(R.id.download_pro)
        public ProgressBar progressBar;
        @ResourceId(R.id.download_btn)
        public Button actionButton;


    }

    /**
     * Builds a DownloadTask for the model's id and packet URL with a listener bound to this
     * holder, and hands it to the EmojiDownloadManager singleton, whose task list bindView later
     * scans.
     */
    private void startDownload(EmojiModel emojiModel, EmojiDownloadViewHolder holder) {
        DownloadTask task = new DownloadTask(getContext(), emojiModel.getId(), emojiModel.getPacket_url(), EmojiDownloadManager.getInstance(),
                new EmojiDownloadManager.DownloadProgressListener() {
                    @Override
                    public void onProgress(final String packageId, final int progress) {
                        // Same tag check and 95 to 99 filter as TaskProgressListener, because the
                        // holder captured here may since show another pack.
                        if (emojiModel.getId().equals(holder.thumbnail.getTag())) {
                            if (progress < 95 || progress == 100) {
                                holder.progressBar.setProgress(progress);
                            }
                            if (progress == 100) {
                                handler.post(() -> {
                                    bindRemoveState(emojiModel, holder);
                                });
                            }

                        }
                    }
                });
        EmojiDownloadManager.getInstance().submit(task);


    }
}
