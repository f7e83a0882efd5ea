/*
 * Builds a centered task-detail dialog from a layout resource and keeps references to its icon,
 * title, gold, experience, description, progress and button views. The constructor stores the host
 * activity and image display options, then inflates the views.
 */
package cn.branonex.dratetia.ui.discovery.task.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RotationAnimalDialog extends Dialog {

    public RotationAnimalDialog(Activity context) {
        // The taskDetailDialog style passed to Dialog sets the dialog's theme.
        super(context, R.style.taskDetailDialog);
        this.activity = context;
        this.imageLoader = ImageOptions.createDisplayOptions();

        // This runs after super, so the inflater and window it needs already exist.
        initViews();
    }

    private void initViews() {
        // With a null parent, the layout's root size attributes are dropped, so the next line
        // supplies wrap-content parameters.
        final View view = getLayoutInflater().inflate(R.layout.widget_task_detail_dialog, null);
        addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
        getWindow().setGravity(Gravity.CENTER);
        taskIcon = (ImageView) view.findViewById(R.id.task_icon);
        taskTitle = (TextView) view.findViewById(R.id.task_title);
        taskGold = (TextView) view.findViewById(R.id.task_gold);
        taskExp = (TextView) view.findViewById(R.id.task_exp);
        description = (TextView) view.findViewById(R.id.description_tv);
        knowButton = (Button) view.findViewById(R.id.know_btn);
        taskProgress = (TextView) view.findViewById(R.id.task_progress);
    }

    private ImageView taskIcon;
    private TextView taskTitle;
    private TextView taskGold;
    private TextView taskExp;
    private TextView description;
    private Button knowButton;
    private TextView taskProgress;
    private Activity activity;
    /**
     * Set once in the constructor by ImageOptions.createDisplayOptions().
     */
    private DisplayImageOptions imageLoader;

}
