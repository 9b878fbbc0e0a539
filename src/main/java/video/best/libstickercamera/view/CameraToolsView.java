/*
 * Builds four equal-width tool cells in a horizontal row on a translucent black background. Each
 * cell is a vertical layout holding an icon and a white label. The constructor creates each cell
 * with addTool and then pulls the icon and label back out as public fields. The hosting screen
 * fills in the icons, changes labels and attaches click listeners to the layouts.
 */
package video.best.libstickercamera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "more" popup of the camera: four tools in a row (countdown, vignette, grid lines, tap
 * mode), each an icon over a label. The screen sets the icons and listens on the layouts.
 */
public class CameraToolsView extends LinearLayout {
    public LinearLayout countdownLayout;
    public ImageView countdownIcon;
    public TextView countdownText;
    public LinearLayout vignetteLayout;
    public ImageView vignetteIcon;
    public TextView vignetteText;
    public LinearLayout gridLineLayout;
    public ImageView gridLineIcon;
    public TextView gridLineText;
    public LinearLayout tapModeLayout;
    public ImageView tapModeIcon;
    public TextView tapModeText;

    public CameraToolsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        countdownLayout = addTool("Timer");
        // Index 0 is the icon and index 1 the label, because addTool adds the ImageView before the
        // TextView. Reordering those calls would break these casts.
        countdownIcon = (ImageView) countdownLayout.getChildAt(0);
        countdownText = (TextView) countdownLayout.getChildAt(1);
        vignetteLayout = addTool("Vignette");
        vignetteIcon = (ImageView) vignetteLayout.getChildAt(0);
        vignetteText = (TextView) vignetteLayout.getChildAt(1);
        gridLineLayout = addTool("Grid");
        gridLineIcon = (ImageView) gridLineLayout.getChildAt(0);
        gridLineText = (TextView) gridLineLayout.getChildAt(1);
        tapModeLayout = addTool("Tap shot");
        tapModeIcon = (ImageView) tapModeLayout.getChildAt(0);
        tapModeText = (TextView) tapModeLayout.getChildAt(1);
    }

    /**
     * Creates one tool cell, appends it to this row and returns it. Sizes are in dp: 8dp padding
     * and a 32dp square icon, for example 16px and 64px at density 2.
     */
    private LinearLayout addTool(String label) {
        Context context = getContext();
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        int iconSize = (int) (32 * context.getResources().getDisplayMetrics().density);
        LinearLayout tool = new LinearLayout(context);
        tool.setOrientation(VERTICAL);
        tool.setGravity(Gravity.CENTER);
        tool.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        tool.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        // setTextSize with one argument uses scaled pixels, so the 12 follows the user's font-size
        // setting.
        text.setTextSize(12);
        tool.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the row split its width evenly, so each of the four cells
        // gets a quarter.
        addView(tool, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tool;
    }
}
