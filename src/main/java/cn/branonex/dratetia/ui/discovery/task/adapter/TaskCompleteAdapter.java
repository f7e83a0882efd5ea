/*
 * Multi-type adapter that renders each TaskModel through TaskModelProvider, so every row appears
 * as a claimed task showing its claim date.
 */
package cn.branonex.dratetia.ui.discovery.task.adapter;

import cn.branonex.dratetia.model.discovery.task.TaskModel;

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

public class TaskCompleteAdapter extends BaseMultiAdapter<TaskModel> {

    public TaskCompleteAdapter() {
        super();

        register(TaskModel.class, new TaskModelProvider());
    }

}
