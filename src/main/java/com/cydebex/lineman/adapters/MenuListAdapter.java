/*
 * Builds menu rows from a list of ToolBeltItem, each with a title and an icon chosen by tool id.
 * Icons are resolved once in the constructor into a map keyed by tool id, and getView only looks
 * them up. When LinemanUtils.isCountryCodeUS reports false, the row at position 1 uses a separate
 * hide_row layout. getViewTypeCount and getItemViewType report that row as a second view type, so
 * the list does not recycle a hidden row into a normal slot or the other way round.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.model.ToolBeltItem;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class MenuListAdapter extends BaseAdapter {
	private static final String TAG = HelpAdapter.class.getName();

	/**
	 * Maps tool id to icon. Ids with no entry return null, which leaves the row's image empty.
	 */
	private HashMap<String, Drawable> updateDrawables;

	private final Logger log = Logger.getLogger(HelpAdapter.class);

	private LayoutInflater mInflater;
	private Context context;
	private List<ToolBeltItem> configData;
	private Resources res;

	public MenuListAdapter(Context context, List<ToolBeltItem> configData) {
		updateDrawables=new HashMap<String, Drawable>();
		log.debug(TAG + ",constructor,Start");
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.configData = configData;
		res = context.getResources();
		// Must run after configData and res are assigned, because it reads both.
		updateDrawables();
		log.debug(TAG + ",constructor,End");
	}

	public int getCount() {
		return configData.size();
	}

	public Object getItem(int position) {
		// The position itself is returned as the item; no ToolBeltItem comes back from here.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// Type 1 is the hidden row and type 0 is every other row. This test must stay identical to
		// the one in getView, or a recycled view of the wrong layout could be handed back.
		return (position == 1 && !LinemanUtils.isCountryCodeUS(context)) ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		log.debug(TAG + ",getView,Start,position=" + position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A hidden row gets an empty holder with no title or icon, so later code must not
			// touch its fields.
			if (position == 1 && !LinemanUtils.isCountryCodeUS(context)) {
				convertView = mInflater.inflate(R.layout.hide_row, parent, false);
			} else {
				convertView = mInflater.inflate(R.layout.menu_list_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.menuTitle);
				holder.icon = (ImageView) convertView.findViewById(R.id.menuItemIcon);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This is the inverse of the hidden-row test, so binding is skipped only for the hidden
		// row. That item still counts in getCount but shows nothing.
		if (position != 1 || LinemanUtils.isCountryCodeUS(context)) {
			ToolBeltItem item = configData.get(position);
			holder.title.setText(item.getToolName());
			holder.icon.setImageDrawable(updateDrawables.get(item.getToolId()));

		}

		log.debug(TAG + ",getView,End");
		return convertView;

	}

	/**
	 * Runs once per adapter, so items added to the list later get no icon until a new adapter is
	 * built.
	 */
	private void updateDrawables() {
		log.debug(TAG + ",updateDrawables,Start");
		// With a null or empty list, or no Resources, the map stays empty and every row shows no
		// icon.
		if (configData != null && configData.size()>=1 && res != null) {
			for (ToolBeltItem item : configData) {

				String tootId = item.getToolId();
				// Every item's getToolId must be non-null, or equals throws here.
				if (tootId.equals("com.cydebex.scg.ap-list")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.inventory_icon));
				}else if (tootId.equals("com.cydebex.lineman.reporting-tool")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.reporting_icon));
				}else if (tootId.equals("com.cydebex.lineman.checklist")) {
					// no icon for the checklist tool
				}else if (tootId.equals("com.cydebex.lineman.stats")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.test_icon));
				} else if (tootId.equals("com.cydebex.lineman.map")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.map_icon));
				}else if (tootId.equals("com.cydebex.lineman.help")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.hyperlinks_icon));
				} else if (tootId.equals("com.cydebex.lineman.graphs")) {
					// no icon for the graphs tool
				} else if (tootId.equals("com.cydebex.lineman.scan")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.scan_icon));
				} else if (tootId.equals("com.cydebex.lineman.about")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.about));
				} else if (tootId.equals("com.cydebex.lineman.settings")) {
					// The settings tool reuses the about icon.
					updateDrawables.put(tootId, res.getDrawable(R.drawable.about));
				} else if (tootId.equals("com.cydebex.lineman.geolocator")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.point_selected));
				} else if (tootId.equals("com.cydebex.lineman.logout")) {
					updateDrawables.put(tootId, res.getDrawable(R.drawable.logout));
				}
			}
		}
		log.debug(TAG + ",updateDrawables,End");
	}

	private static class ViewHolder {
		TextView title;
		ImageView icon;
	}
}
