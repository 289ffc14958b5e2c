/*
 * Renders AP event-log entries, each held as a map of string fields. When
 * LinemanApplication.SVG_v_30 is false, a template is looked up by the entry's "eventCode" in the
 * network handler's session parameters map. The {name} placeholders in that template are filled
 * from the entry itself by three processDescription passes: single names first, then "&&" pairs,
 * then "||" alternatives. The "timestamp" field is formatted as a date in that case. When the flag
 * is true, the entry's "description" is shown unchanged. The list passed to the constructor is
 * held by reference.
 */
package com.cydebex.lineman.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.scg.model.APModel;
import com.cydebex.scg.network.SCGNetworkHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class APLogAdapter extends BaseAdapter {

    private static final String TAG = APClientsAdapter.class.getName();
    private final Logger log = Logger.getLogger(APClientsAdapter.class);
    private LayoutInflater mInflater;
    /**
     * The caller's list, not a copy; edits to it show after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> apLogList;
    private APModel model;
    private SCGNetworkHandler handler;

    public APLogAdapter(Context ctx, ArrayList<HashMap<String, String>> aplogs, APModel model) {
        log.debug(TAG + ",constructor,Start");
        this.apLogList = aplogs;
        this.model = model;
        mInflater = LayoutInflater.from(ctx);
        // The handler is fetched once here, but its session parameters map is read again on every
        // bind.
        handler = LinemanApplication.getInstance().getNetworkHandler();
        log.debug(TAG + ",constructor,End");
    }

    @Override
    public int getCount() {
        log.debug(TAG + ",getCount,Start,apLogList.size()=" + apLogList.size());
        log.debug(TAG + ",getCount,End");
        return apLogList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        log.debug(TAG + ",getItem,Start,position=" + position);
        log.debug(TAG + ",getItem,End");
        return apLogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        log.debug(TAG + ",getItemId,Start,position=" + position);
        log.debug(TAG + ",getItemId,End");
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        log.debug(TAG + ",getView,Start,position=" + position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.aplogitem, parent, false);
            holder.reason = (TextView) convertView.findViewById(R.id.reason);
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The timestamp is cleared first because only the template path sets it; without this, a
        // recycled row could show an old date beside a new reason.
        holder.timestamp.setText("");
        HashMap<String, String> cchild = apLogList.get(position);
        if (cchild != null) {
            if (!LinemanApplication.SVG_v_30) {
                HashMap<String, String> resultMap = handler.getSessionParametersMap();
                String code = cchild.get("eventCode");
                String timestamp = cchild.get("timestamp");
                if (code != null && code.trim().length() > 0) {
                    if (resultMap != null) {
                        String reason = resultMap.get(code);
                        if (reason != null && reason.trim().length() > 0) {

                            // Example of the first pass: the template "AP {apMac} down" with
                            // apMac=aa has no separator inside the braces, so the one-element
                            // branch turns it into "AP {aa} down". The pattern only matches word
                            // characters, so "&&" and "||" forms are left for the next two passes.
                            reason = processDescription(reason, "\\{\\w*\\}", "&&", cchild);
                            reason = processDescription(reason, "\\{\\w*&&\\w*\\}", "&&", cchild);
                            reason = processDescription(reason, "\\{\\w*\\|\\|\\w*\\}", "||", cchild);

                            // Cleanup after substitution drops the braces, turns "&&" into "@" and
                            // removes "||". For example, "{bob&&x}" shows as "bob@x". If a pass
                            // failed and returned "", the row shows empty text.
                            reason = reason.replaceAll("\\{", "").replaceAll("\\}", "");
                            reason = reason.replaceAll("&&", "@");
                            reason = reason.replaceAll("\\|\\|", "");
                            holder.reason.setText(reason);

                            Calendar calendar = Calendar.getInstance();
                            // The timestamp is parsed as epoch milliseconds. A null or non-numeric
                            // value throws NumberFormatException, which is not caught here.
                            calendar.setTimeInMillis(Long.parseLong(timestamp));
                            // KK gives the hour as 0-11 with an AM/PM marker, so 12:05 PM prints
                            // as "00:05 PM". The device's default zone and locale are used.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy KK:mm a");
                            String stringDate = sdf.format(calendar.getTime());
                            holder.timestamp.setText(stringDate);
                        } else {
                            holder.reason.setText("No Description Availiable");
                        }
                    }
                } else {
                    holder.reason.setText("No Description Availiable");
                }
            } else {
                // On this path the server supplies ready text, so no template lookup happens.
                String description = cchild.get("description");
                if (description != null && !description.equals("")) {
                    holder.reason.setText(description);
                } else {
                    holder.reason.setText("No Discription Availiable");
                }
            }
            log.debug(TAG + ",getView,End,position=" + position);
        } else {
            holder.reason.setText("No Discription Availiable");
        }

        return convertView;
    }

    /**
     * Substitutes entry values for the names matched by the pattern, using plain substring replace
     * across the whole text. Any exception makes it return "". In the && branch a name whose value
     * is missing stays in the text.
     */
    private String processDescription(String reason, String pattern, String seperator, HashMap<String, String> cchild) {
        String returnReason = "";
        try {
            log.debug(TAG + ",processDescription,Start,description=" + reason + ",regex=" + pattern + "seperator=" + cchild);
            // The matcher scans the text as it was when it was created. Replacements made to
            // reason inside the loop do not change which placeholders are found.
            Matcher m = Pattern.compile(pattern).matcher(reason);
            while (m.find()) {
                String match = m.group(0);
                // The braces are stripped and the text is split on the quoted separator, so
                // "{ip||ipv6}" with "||" becomes ["ip","ipv6"]. Text without the separator gives
                // one element.
                String[] elements = match.replaceAll("\\{", "").replaceAll("\\}", "").split(Pattern.quote(seperator));
                if (elements.length > 1) {
                    if (seperator.equalsIgnoreCase("&&")) {
                        String orignalElement = elements[0];
                        String newElement = elements[1];

                        if (cchild.get(orignalElement) != null)
                            reason = reason.replace(orignalElement, cchild.get(orignalElement));
                        if (cchild.get(newElement) != null)
                            reason = reason.replace(newElement, cchild.get(newElement));

                    } else if (seperator.equalsIgnoreCase("||")) {
                        String orignalElement = elements[0];
                        String newElement = elements[1];

                        if (cchild != null) {
                            String originalValue = cchild.get(orignalElement);
                            String newValue = cchild.get(newElement);

                            if (originalValue == null) originalValue = "";
                            if (newValue == null) newValue = "";

                            // The first non-empty value wins and the other name is erased. For
                            // example, ip="" and ipv6="fe80" turn "{ip||ipv6}" into "{||fe80}",
                            // which cleanup reduces to "fe80". When both are empty, neither name
                            // is replaced.
                            if (!originalValue.equalsIgnoreCase("")) {
                                reason = reason.replace(orignalElement, originalValue);
                                reason = reason.replace(newElement, "");
                            } else if (!newValue.equalsIgnoreCase("")) {
                                reason = reason.replace(newElement, newValue);
                                reason = reason.replace(orignalElement, "");
                            }

                        } else {
                            reason = "";
                        }
                    }
                } else {
                    String orignalElement = elements[0];
                    String value = cchild.get(orignalElement);
                    // An empty value, or one that is a single space, leaves the placeholder name
                    // in the text.
                    if (value != null && !value.equals(" ") && !value.equals("")) {
                        reason = reason.replace(orignalElement, cchild.get(orignalElement));
                    }
                }
            }
            returnReason = reason;
            log.debug(TAG + ",processDescription,End");
            return returnReason;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static class ViewHolder {
        TextView reason, timestamp;
    }

}
