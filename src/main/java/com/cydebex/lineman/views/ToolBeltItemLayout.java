/*
 * A LinearLayout that inflates toolitemlayout into itself and fills its image and text from one
 * ToolBeltItem. The item constructor stores the item first and then renders. The attribute-set
 * constructor, used when inflating from XML, stores no item and renders nothing.
 */
package com.cydebex.lineman.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydebex.lineman.R;
import com.cydebex.scg.model.ToolBeltItem;

import org.apache.log4j.Logger;

public class ToolBeltItemLayout extends LinearLayout {
	private final Logger log = Logger.getLogger(ToolBeltItemLayout.class);
	private static final String TAG = ToolBeltItemLayout.class.getName();

	private ToolBeltItem toolItem;
	private ImageView toolImage;
	private TextView toolText;

	/**
	 * Basic construct
	 */
	public ToolBeltItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		log.debug(TAG + ",contructor,Start");
		log.debug(TAG + ",contructor,End");
	}

	/**
	 * Layout construct
	 * 
	 * @param context
	 * @param toolBeltItem
	 *            Initialise toolBeltItem.
	 */
	public ToolBeltItemLayout(Context context, ToolBeltItem toolBeltItem) {
		super(context);
		log.debug(TAG + ",contructor,Start");
		toolItem = toolBeltItem;
		// renderLayout reads toolItem, so the item must be assigned before this call.
		renderLayout(context);
	}

	/**
	 * Layout render.
	 * 
	 * @param context
	 *            Method renders the layout with views.
	 */
	public void renderLayout(Context context) {
		log.debug(TAG + ",renderLayout,Start");
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Because attachToRoot is true, the inflated children are added to this layout and inflate
		// returns this layout itself, which is why the cast to LinearLayout holds.
		LinearLayout rootView = (LinearLayout) inflater.inflate(
				R.layout.toolitemlayout, this, true);
		toolImage = (ImageView) rootView.findViewById(R.id.toolimage);
		toolText = (TextView) rootView.findViewById(R.id.tooltext);
		String toolImageId = toolItem.getToolImage();
		// With no image name, the layout's own image stays. Otherwise the name is resolved at run
		// time to a drawable id in the app's package.
		if (toolImageId != null) {
			toolImage.setImageResource(getResources().getIdentifier(
					toolImageId, "drawable", context.getPackageName()));
		}
		toolText.setText(toolItem.getToolName());
		log.debug(TAG + ",renderLayout,End");
	}
}
