/*
 * Builds a fixed list of twelve FrameItem entries for the chosen shape when constructed, and
 * serves them by count and index through ResManager. SQUARE items read assets under
 * sticker_frame/frame/s/ and RECTANGLE items under sticker_frame/frame/r/. Both use multiply
 * blending, alpha 220, spacing 0, brightness 255 and category "sky", with a grid layout and scale
 * ratio per item. FULLSCREEN matches neither branch, so its list stays empty, getCount returns 0
 * and getItems returns null.
 */
package video.best.libstickercamera.Border.resource;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.manager.ResManager;
import video.best.libstickercamera.Border.FrameGrid;

public class FrameAdapter implements ResManager {

	public enum FrameShape {
		SQUARE, RECTANGLE,FULLSCREEN
	}
	/**
	 * Filled once by the constructor; list order is the order the thumbnail strips display and
	 * index.
	 */
	List<FrameItem> items = new ArrayList<FrameItem>();
	/**
	 * The RECTANGLE default is overwritten by the constructor argument; a null shape leaves the
	 * list empty.
	 */
	private FrameShape shape = FrameShape.RECTANGLE;
	
	public FrameAdapter(FrameShape shape) {
		this.shape = shape;
		// populate reads shape, so shape must be assigned before this call.
		populate(items);
	}

	private void populate(List<FrameItem> items) {
        // Clearing first makes a repeat call replace the entries instead of appending to them.
        items.clear();
        if (shape == FrameShape.SQUARE) {
            FrameItem.BlendMode blendMode = FrameItem.BlendMode.MULTIPLY;
            // brightless is passed as the opacity argument of createItem and ends up as the item's
            // alpha; the 255 after spacing 0 is the brightness.
            int brightless = 220;
            String configPath = "sticker_frame/frame/s/";
            String category = "sky";

			// Arguments in order: name, category, icon path, image path (the same file for both),
			// location type, blend mode, opacity 220, spacing 0, brightness 255, grid layout,
			// scale ratio.
			items.add(createItem("frame_s_01", category, configPath +"frame_01.png", configPath+ "frame_01.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.ONE_SINGLE_SQUARE, 1.0f));
			items.add(createItem("frame_s_02", category, configPath +"frame_02.png", configPath+ "frame_02.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.TWO_HORIZONTAL_SQUARE, 2.0f));
			items.add(createItem("frame_s_03", category, configPath +"frame_03.png", configPath+ "frame_03.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.TWO_VERTICAL_SQUARE, 0.5f));
			items.add(createItem("frame_s_04", category, configPath +"frame_04.png", configPath+ "frame_04.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_HORIZONTAL_SQUARE, 3.0f));
			items.add(createItem("frame_s_05", category, configPath +"frame_05.png", configPath+ "frame_05.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_VERTICAL_SQUARE, 0.33333333f));
			items.add(createItem("frame_s_06", category, configPath +"frame_06.png", configPath+ "frame_06.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_LEFT_SQUARE, 2.0f));
			items.add(createItem("frame_s_07", category, configPath +"frame_07.png", configPath+ "frame_07.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_TOP_SQUARE, 0.5f));
			items.add(createItem("frame_s_08", category, configPath +"frame_08.png", configPath+ "frame_08.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.FOUR_SQUARE, 1.0f));
			items.add(createItem("frame_s_09", category, configPath +"frame_09.png", configPath+ "frame_09.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.SIX_VERTICAL_SQUARE, 0.66666667f));
			items.add(createItem("frame_s_10", category, configPath +"frame_10.png", configPath+ "frame_10.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.FOUR_RIGHTTOP_SMALL_SQUARE, 0.75f));
			items.add(createItem("frame_s_11", category, configPath +"frame_11.png", configPath+ "frame_11.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_LEFTTBOTTOM_SMALL_SQUARE, 1.33333333f));
			items.add(createItem("frame_s_12", category, configPath +"frame_12.png", configPath+ "frame_12.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.TWO_BOTTOM_SMALL_SQUARE, 0.66666667f));


		}else if (shape == FrameShape.RECTANGLE) {
            FrameItem.BlendMode blendMode = FrameItem.BlendMode.MULTIPLY;
            int brightless = 220;
            String configPath = "sticker_frame/frame/r/";
            String category = "sky";

			// Each rectangle ratio is the square ratio for the same layout times 4/3; for example,
			// 1.0 becomes 4/3, 0.75 becomes 4/4.0 = 1.0, and 0.33333333 becomes 0.44444448.
			items.add(createItem("frame_r_01", category, configPath +"frame_01.png", configPath+ "frame_01.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.ONE_SINGLE_RECTANGLE, 4.0f / 3.0f));
			items.add(createItem("frame_r_02", category, configPath +"frame_02.png", configPath+ "frame_02.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.TWO_HORIZONTAL_RECTANGLE, 8.0f / 3.0f));
			items.add(createItem("frame_r_03", category, configPath +"frame_03.png", configPath+ "frame_03.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.TWO_VERTICAL_RECTANGLE, 2 / 3.0f));
			items.add(createItem("frame_r_04", category, configPath +"frame_04.png", configPath+ "frame_04.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_HORIZONTAL_RECTANGLE, 4.0f));
			items.add(createItem("frame_r_05", category, configPath +"frame_05.png", configPath+ "frame_05.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_VERTICAL_RECTANGLE, 0.44444448f));
			items.add(createItem("frame_r_06", category, configPath +"frame_06.png", configPath+ "frame_06.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_LEFT_RECTANGLE, 8.0f / 3.0f));
			items.add(createItem("frame_r_07", category, configPath +"frame_07.png", configPath+ "frame_07.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_TOP_RECTANGLE, 2 / 3.0f));
			items.add(createItem("frame_r_08", category, configPath +"frame_08.png", configPath+ "frame_08.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.FOUR_RECTANGLE, 4.0f / 3.0f));
			items.add(createItem("frame_r_09", category, configPath +"frame_09.png", configPath+ "frame_09.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.SIX_VERTICAL_RECTANGLE, 0.88888896f));
			items.add(createItem("frame_r_10", category, configPath +"frame_10.png", configPath+ "frame_10.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.FOUR_RIGHTTOP_SMALL_RECTANGLE, 4 / 4.0f));
			// 1.33333333 times 4/3 gives 1.7777779.
			items.add(createItem("frame_r_11", category, configPath +"frame_11.png", configPath+ "frame_11.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.THREE_LEFTTBOTTOM_SMALL_RECTANGLE, 1.7777779f));
			items.add(createItem("frame_r_12", category, configPath +"frame_12.png", configPath+ "frame_12.png", Res.LocationType.ASSERT, blendMode, brightless, 0, 255, FrameGrid.GridType.TWO_BOTTOM_SMALL_RECTANGLE, 0.88888896f));


		}
	}

	public List<FrameItem> getItems() {
		// Returns null rather than an empty list when there are no items, so callers must check
		// for null.
		if (items != null && items.size() > 0) {
			return items;
		}
		return null;
	}

	@Override
	public FrameItem getItem(int pos) {
		// An index outside 0 to getCount() - 1 makes ArrayList throw IndexOutOfBoundsException.
		return items.get(pos);
	}

	protected FrameItem createItem(String name, String category, String iconFileName,
								   String previewFileName, Res.LocationType iconType,
								   FrameItem.BlendMode blendMode, int opacity,
								   int spacing, int brightness, FrameGrid.GridType gridType, float ratio) {
		FrameItem item = new FrameItem();
		item.setName(name);
		item.setIconFileName(iconFileName);
        // The icon type is always ASSERT; the iconType argument is applied to the image type
        // below.
        item.setIconType(Res.LocationType.ASSERT);
		// The opacity argument becomes the item's alpha.
		item.setAlpha(opacity);
		item.setSpacing(spacing);
		item.setBrightness(brightness);
		item.setImageFileName(previewFileName);
		item.setImageType(iconType);
		item.setBlendMode(blendMode);
		item.setCategory(category);
		item.setGridType(gridType);
		// The ratio argument is stored as the item's scale, read back by getScale.
		item.setScale(ratio);

		return item;
	}

	@Override
	public int getCount() {
		// 12 for SQUARE or RECTANGLE, 0 for FULLSCREEN.
		return items.size();
	}

	
}
