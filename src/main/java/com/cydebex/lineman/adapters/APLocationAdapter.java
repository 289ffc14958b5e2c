/*
 * Backs a list of access-point models, where each row shows the AP's name, MAC, image and
 * geo-location state, plus a button that opens SetGeoLocationToApActivity for that AP. The host
 * Activity starts that screen with startActivityForResult, so the result comes back to the
 * Activity and not to this adapter. A long press toggles selection, but only on rows that have a
 * geo-location and a reboot flag. When the host is an APGeoLocationActivity, it gets the whole
 * list through onRowSelected after selection changes and whenever a selected row is bound. setList
 * replaces the rows and redraws.
 */
package com.cydebex.lineman.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydebex.lineman.APGeoLocationActivity;
import com.cydebex.lineman.R;
import com.cydebex.lineman.SetGeoLocationToApActivity;
import com.cydebex.lineman.images.AsyncImageView;
import com.cydebex.lineman.utils.Constants;
import com.cydebex.lineman.utils.LinemanUtils;
import com.cydebex.scg.model.Aps6GhzModel;

import java.util.ArrayList;

public class APLocationAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context, because the set button needs startActivityForResult
     * and the selection callback casts it to APGeoLocationActivity.
     */
    private Activity mContext;

    /**
     * The adapter's own list: setList copies the caller's elements into it, but the model objects
     * themselves are shared, so a toggled selection is visible to the caller.
     */
    private ArrayList<Aps6GhzModel> apList = new ArrayList<>();

    private LayoutInflater mInflater;


    public APLocationAdapter(Activity mContext) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if (this.apList != null && this.apList.size() > 0)
            return this.apList.size();
        else
            return 0;
    }

    @Override
    public Aps6GhzModel getItem(int position) {
        return apList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so a reused view keeps the previous row's text and visibility. This
        // is why each branch below sets both the button and spinner visibility and the status text
        // explicitly.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ap_location_set_row, parent, false);
            holder.apName = (TextView) convertView.findViewById(R.id.apName);
            holder.apMac = (TextView) convertView.findViewById(R.id.apMac);
            holder.set = (TextView) convertView.findViewById(R.id.set);
            holder.no_geo_location = (TextView) convertView.findViewById(R.id.no_geo_location);
            holder.reboot_warning = (ImageView) convertView.findViewById(R.id.reboot_warning);
            holder.row_parent = (LinearLayout) convertView.findViewById(R.id.row_parent);
            holder.progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.apImage = (AsyncImageView) convertView.findViewById(R.id.apImage);
            holder.apImage.setDefaultImage(R.drawable.ap_new_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Aps6GhzModel ap = apList.get(position);
        // The row takes one of three states. With a location, the label is "Auto" and the button
        // reads "Set Manually" when the source is "geo_locator"; any other source, or a null
        // source, gives "Manual" with "Change". Without a location, a spinner replaces the button
        // while an update is in progress; otherwise the row shows "Set" with "No Geo-Location
        // set".
        if (ap.isHasGeoLocation()) {
            holder.set.setVisibility(View.VISIBLE);
            holder.progress_bar.setVisibility(View.INVISIBLE);
            if (ap.getLocationSource() != null && ap.getLocationSource().equalsIgnoreCase("geo_locator")) {
                holder.set.setText("Set Manually");
                holder.no_geo_location.setText("Auto");
            } else {
                holder.set.setText("Change");
                holder.no_geo_location.setText("Manual");
            }
        } else {
            holder.set.setText("Set");
            if (ap.isProgressbarNeedToShow()) {
                holder.set.setVisibility(View.INVISIBLE);
                holder.progress_bar.setVisibility(View.VISIBLE);
                holder.no_geo_location.setText("Updating Geo-Location...");
            } else {
                holder.set.setVisibility(View.VISIBLE);
                holder.progress_bar.setVisibility(View.INVISIBLE);
                holder.no_geo_location.setText("No Geo-Location set");
            }
        }
        // This condition is the same one that allows long-press selection, so only rows showing
        // the warning can be selected.
        if (ap.isHasGeoLocation() && ap.isReboot()) {
            holder.reboot_warning.setVisibility(View.VISIBLE);
        } else {
            holder.reboot_warning.setVisibility(View.INVISIBLE);
        }

        if (ap.getDeviceName() != null) {
            holder.apName.setText(ap.getDeviceName());
        } else {
            holder.apName.setText("Unknown");
        }
        // INVISIBLE rather than GONE keeps the row layout the same whether or not a MAC is
        // present.
        if (ap.getApMac() != null) {
            holder.apMac.setVisibility(View.VISIBLE);
            holder.apMac.setText(ap.getApMac());

        } else {
            holder.apMac.setVisibility(View.INVISIBLE);
        }

        // The image URL comes from the MAC. No load is attempted for a null or empty URL, and
        // exceptions from loadImage are only printed, so the rest of the row still binds.
        String imageUrl = LinemanUtils.getImageUrl(ap.getApMac());
        if (imageUrl != null && !imageUrl.isEmpty()) {
            try {

                holder.apImage.loadImage(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is replaced on every bind so that it uses this position's model. Taps do
        // nothing when the MAC is null, and the result returns to the Activity under
        // Constants.SET_AP_GEO_LOCATOIN.
        holder.set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ap != null && ap.getApMac() != null) {
                    Intent intent = new Intent(mContext, SetGeoLocationToApActivity.class);
                    intent.putExtra("mac", ap.getApMac());
                    intent.putExtra("deviceName", ap.getDeviceName());
                    intent.putExtra("serial", ap.getSerialNo());
                    mContext.startActivityForResult(intent, Constants.SET_AP_GEO_LOCATOIN);
                }
            }
        });

        // notify APGeoLocationActivity of the selected rows
        if (ap.isSelected()) {
            // This runs during binding, so the callback fires again each time a selected row is
            // drawn, passing the full list rather than the single row.
            holder.row_parent.setBackgroundColor(mContext.getResources().getColor(R.color.dial_outer_ring_color));
            if (mContext instanceof APGeoLocationActivity) {
                ((APGeoLocationActivity) mContext).onRowSelected(apList);
            }
        } else {
            holder.row_parent.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        holder.row_parent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flag is toggled on the shared model and notifyDataSetChanged redraws the
                // colours. Returning false leaves the long press unconsumed by this listener.
                if (ap.isHasGeoLocation() && ap.isReboot()) {
                    ap.setSelected(!ap.isSelected());
                    notifyDataSetChanged();
                    if (mContext instanceof APGeoLocationActivity) {
                        ((APGeoLocationActivity) mContext).onRowSelected(apList);
                    }
                } else {
                    Toast.makeText(mContext, "Please select AP which have reboot warning...", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * The list is cleared in place and refilled, so the internal list object stays the same one
     * that getList hands out. A null argument makes addAll throw.
     */
    public void setList(ArrayList<Aps6GhzModel> list) {
        if (this.apList != null) this.apList.clear();
        else this.apList = new ArrayList<>();
        this.apList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * This returns the live internal list, so changes made through it only appear on screen after
     * notifyDataSetChanged.
     */
    public ArrayList<Aps6GhzModel> getList() {
        return this.apList;
    }

    private class ViewHolder {
        TextView apName, apMac, set, no_geo_location;
        AsyncImageView apImage;
        ImageView reboot_warning;
        LinearLayout row_parent;
        ProgressBar progress_bar;
    }

}
