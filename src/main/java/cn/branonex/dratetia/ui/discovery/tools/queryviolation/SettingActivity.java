/*
 * Settings screen where saved cars are reordered by drag, opened for editing, deleted, or added,
 * next to a push toggle and a download button that appears only when a separate app package is
 * missing. Each car change is written straight to the car store and reported to the caller with
 * setResult and an "action" extra. An "edit" result leaves this screen open, while a successful
 * add returns "add" and finishes it. Requests 1003 and 1004 open the add-car screen to add a new
 * car or to edit an existing one by id.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.db.CarInfoDao;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.ViolationPrefs;
import cn.branonex.dratetia.utils.AppLinkUtils;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;

import java.util.List;

public class SettingActivity extends BaseActivity {
    /**
     * Static so the static CarListAdapter can delete through it. It is assigned in initView before
     * the adapter is created.
     */
    private static CarInfoDao carStore;

    private DynamicListView carListView;
    private CarListAdapter carAdapter;
    private ToggleButton pushToggle;
    private View addCarButton;
    private View downloadButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery_tools_violation_setting;
    }

    @Override
    protected void initView() {
        carStore = AppInitializer.getCarInfoDao();

        getToolbar().setTitle("设置");
        initBaseTitle();

        // view
        carListView = (DynamicListView) findViewById(R.id.activity_draganddrop_listview);
        carListView.setDivider(null);
        pushToggle = (ToggleButton) findViewById(R.id.discovery_tools_violation_setting_list_push);
        addCarButton = findViewById(R.id.discovery_tools_violation_setting_list_addcar);
        downloadButton = findViewById(R.id.discovery_tools_violation_setting_download_full);

        // config
        List<BisCarInfo> cars = carStore.getAllCars();
        carAdapter = new CarListAdapter(this, cars);

        carListView.setAdapter(carAdapter);
        carListView.enableDragAndDrop();

        // Rows can be dragged only by their move handle view.
        carListView.setDraggableManager(new TouchViewDraggableManager(R.id.discovery_tools_violation_setting_row_move));
        carListView.setOnItemMovedListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int originalPosition, int newPosition) {
                // After a drop, the ids are stored in the adapter's new order; for ids [7, 3, 9],
                // dragging 9 to the top stores [9, 7, 3].
                int count = carAdapter.getCount();
                long[] ids = new long[count];
                for (int i = 0; i < count; i++) {
                    ids[i] = carAdapter.getItem(i).getId();
                }
                carStore.updateCarOrder(ids);

                // 将编辑状态返回给主页面
                Intent intent = new Intent();
                intent.putExtra("action", "edit");
                // Reordering sets the "edit" result but keeps this screen open.
                setResult(RESULT_OK, intent);
            }
        });

        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SettingActivity.this, AddCarActivity.class);
                intent.putExtra("action", "edit");
                // The add-car screen is opened in edit mode with this car's id; its return comes
                // back as request 1004.
                intent.putExtra("carinfo_id", carAdapter.getItem(position).getId());
                startActivityForResult(intent, 1004);
            }
        });

        // push
        addCarButton.setOnClickListener(this);
        boolean pushOpen = ViolationPrefs.isPushEnabled(this);
        pushToggle.setChecked(pushOpen);
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The push setting is saved as soon as the toggle changes.
                ViolationPrefs.setPushEnabled(SettingActivity.this, isChecked);
            }
        });

        // 若用户没有安装完整版，展示下载按钮
        String wzPackage = "cn.branonex.wzsearch";
        // The download rows and button are made visible only when that package is not installed.
        if (!AppLinkUtils.isAppInstalled(this, wzPackage)) {
            findViewById(R.id.discovery_tools_violation_setting_download_line1).setVisibility(View.VISIBLE);
            findViewById(R.id.discovery_tools_violation_setting_download_line2).setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appMarket = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.branonex.wzsearch&g_f=991673";
                AppLinkUtils.openUrl(SettingActivity.this, appMarket);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == addCarButton) {
            Intent intent = new Intent(this, AddCarActivity.class);
            startActivityForResult(intent, 1003);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK change nothing, and the current result is kept.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            switch (requestCode) {
                case 1003: {
                    // 返回时，将添加状态返回给主页面
                    intent.putExtra("action", "add");
                    setResult(RESULT_OK, intent);
                    finish();
                    // A successful add ends settings at once, so the caller gets "add" and moves
                    // to the new car.
                    return;
                }
                case 1004: {
                    break;
                }
                default: {
                    // Unknown request codes return without reloading the list.
                    return;
                }
            }
            // After an edit the list is reloaded from the store, so renamed or changed cars appear
            // without reopening the screen.
            List<BisCarInfo> carInfos = carStore.getAllCars();
            carAdapter.clear();
            carAdapter.addAll(carInfos);
            carAdapter.notifyDataSetChanged();

            // 将编辑状态返回给主页面，且不关闭此页面
            intent.putExtra("action", "edit");
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Shows each car's full plate with a delete button. Item ids are the car ids, which lets drag
     * and drop follow rows as they move.
     */
    private static class CarListAdapter extends ArrayAdapter<BisCarInfo> {
        private final Activity context;

        public CarListAdapter(Activity context, List<BisCarInfo> items) {
            super(items);
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids come from getItemId above, which returns each car's database id.
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row view is reused, and only its text and delete listener are reset.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.row_discovery_tools_violation_setting_list, parent, false);
            }

            TextView carNo = (TextView) view.findViewById(R.id.discovery_tools_violation_setting_row_carno);
            View delete = view.findViewById(R.id.discovery_tools_violation_setting_row_delete);
            carNo.setText(getItem(position).getCarBelongKey() + getItem(position).getCarNum());
            // The listener keeps the position the row was bound at, and the confirm dialog reads
            // the item there.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BisCarInfo item = getItem(position);
                    String message = String.format("确定删除%s%s吗?", item.getCarBelongKey(), item.getCarNum());
                    AlertDialogBuilder.with(context).setTitle("删除车辆").setMessage(message).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 车辆数据库
                            carStore.deleteCar(item.getId());
                            // 将编辑状态返回给主页面
                            Intent intent = new Intent();
                            intent.putExtra("action", "edit");
                            context.setResult(RESULT_OK, intent);
                            remove(position);
                        }
                    }).show();
                }
            });
            return view;
        }
    }
}
