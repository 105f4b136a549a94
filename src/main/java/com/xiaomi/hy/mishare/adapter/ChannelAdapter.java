/*
 * Grid adapter that shows each ChannelEntity as an icon and a name. Its layout and view ids are
 * found by name at runtime through ResourceUtils.
 */
package com.xiaomi.hy.mishare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.hy.mishare.model.ChannelEntity;
import com.xiaomi.hy.mishare.utils.ResourceUtils;

public class ChannelAdapter extends BaseListAdapter<ChannelEntity> {

	public ChannelAdapter(Context context) {
		// The adapter starts with an empty list, so setItems must supply the channels before
		// anything shows.
		super(context);
	}

	private class ViewHolder {
		public TextView title;
		public ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and stores its views in a ViewHolder tag. Recycled
		// rows reuse that holder and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context, ResourceUtils.getLayoutId(context, "share_gridview_item"), null);
			holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "text"));
			holder.icon = (ImageView) convertView.findViewById(ResourceUtils.getViewId(context, "image"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChannelEntity item = getItem(position);
		holder.icon.setImageResource(item.getIcon());
		holder.title.setText(item.getName());
		return convertView;
	}

}
