/*
 * Builds a fixed list of three ImageRes entries, named radio_16_9, radio_4_3 and radio_1_1 in that
 * order, and each one loads its icon from an assets path. getItems returns the list field itself
 * rather than a copy.
 */
package video.best.libstickercamera.view.radioview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.ImageRes;

public class RadioItemProvider {
    List<ImageRes> items = new ArrayList<>();
    private Context context;
    public RadioItemProvider(Context context) {
        this.context = context;
        // Insertion order sets the adapter positions 0, 1 and 2, and position 0 is the one
        // CameraRadioView selects by default.
        items.add(createItem("radio_16_9", "radio/radio_16_9.png"));
        items.add(createItem("radio_4_3", "radio/radio_4_3.png"));
        items.add(createItem("radio_1_1", "radio/radio_1_1.png"));
    }

    private ImageRes createItem(String name, String icon) {
        ImageRes sItem = new ImageRes();
        sItem.setContext(context);
        sItem.setName(name);
        // The icon location type is ASSERT, and the file name is a path relative to that location.
        sItem.setIconType(Res.LocationType.ASSERT);
        sItem.setIconFileName(icon);
        return sItem;
    }

    public List<ImageRes> getItems() {
        return items;
    }
}
