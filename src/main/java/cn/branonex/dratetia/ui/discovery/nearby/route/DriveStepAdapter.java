/*
 * Renders a driving route as a list of steps. The first row is always labelled as the start and
 * the last row as the destination, whatever their step holds. Each middle row takes an icon from
 * the first matching phrase in the step's action text, and its text from the action, or from the
 * assistant action when the action is empty.
 */
package cn.branonex.dratetia.ui.discovery.nearby.route;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.amap.api.services.route.DriveStep;
import cn.branonex.dratetia.R;

public class DriveStepAdapter extends cn.branonex.common.adapter.AnnotatedListAdapter<DriveStep, DriveStepAdapter.ViewHolder>
{
	/**
	 * Name shown inside the last row's label; it is set once in the constructor.
	 */
	private String destination;

	public DriveStepAdapter(Context context, String destination)
	{
		super(context, ViewHolder.class);

		this.destination = destination;
	}

	@Override
	public void bindView(int position, View view, ViewGroup parent, DriveStep entity, ViewHolder holder)
	{
		// The last row hides its divider, so the list does not end on a line.
		if (position == getCount() - 1)
		{
			holder.dividerView.setVisibility(View.GONE);
		} else
		{
			holder.dividerView.setVisibility(View.VISIBLE);
		}

		// Position 0 is tested first, so a one-item list shows only the start label, with no
		// divider.
		if (position == 0)
		{
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_start, 0, 0, 0);
			holder.titleView.setText("起点(我的位置)");
		} else if (position == getCount() - 1)
		{
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds
					(R.drawable.navigation_step_end, 0, 0, 0);
			holder.titleView.setText("终点(" + this.destination + ")");
		} else
		{
			// 根据导航动作选择对应的图标
			if (entity.getAction().contains("左转"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_left,
						0, 0, 0);
			} else if (entity.getAction().contains("右转"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_right,
						0, 0, 0);
			} else if (entity.getAction().contains("靠右"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_side_right,
						0, 0, 0);
			} else if (entity.getAction().contains("靠左"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_side_left,
						0, 0, 0);
			} else if (entity.getAction().contains("调头"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_around,
						0, 0, 0);
			} else if (entity.getAction().contains("靠中间"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_middle,
						0, 0, 0);
			} else if (entity.getAction().contains("到达终点"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_reach
						, 0, 0, 0);
			} else if (entity.getAction().contains("由环岛"))
			{
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_step_island,
						0, 0, 0);
			} else
			{
				// Rows are reused, so the icon is cleared here; without this a recycled row would
				// keep an earlier step's icon.
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			// An empty action falls back to the assistant action for the row text.
			if (TextUtils.isEmpty(entity.getAction()))
			{
				holder.titleView.setText(entity.getAssistantAction());
			} else
			{
				holder.titleView.setText(entity.getAction());
			}
		}
	}

	/**
	 * The annotations pair the row layout with the view id for each holder field.
	 */
	@Layout(R.layout.item_drive_step)
	public static class ViewHolder
	{
		@ResourceId(R.id.title)
		private TextView titleView;
		@ResourceId(R.id.line)
		private View dividerView;
	}
}
