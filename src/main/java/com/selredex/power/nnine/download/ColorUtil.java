/*
 * Supplies picker data. getColors builds resource uris for the four cover mipmaps. getColorList
 * puts a chosen colour at the front of the fixed palette and drops the palette's own copy of it.
 */
package com.selredex.power.nnine.download;

import com.selredex.power.nnine.App;
import com.selredex.power.nnine.R;

import java.util.ArrayList;
import java.util.List;

public class ColorUtil {
    private static final int[] COVERS = {R.mipmap.ic_cover_1, R.mipmap.ic_cover_2, R.mipmap.ic_cover_3, R.mipmap.ic_cover_4};

    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF9E9E9E, 0xFF607D8B, 0xFF795548, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0,
            0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50,
            0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFF000000};

    /**
     * Cover images handed out by index, as android.resource uris of the ic_cover mipmaps.
     */
    public static List<String> getColors() {
        List<String> covers = new ArrayList<>();
        for (int id : COVERS) {
            covers.add("android.resource://" + App.getInstance().getPackageName() + "/" + id);
        }
        return covers;
    }

    /**
     * Colour ints with first at index 0, then the palette without first.
     */
    public static List<Integer> getColorList(int first) {
        List<Integer> colors = new ArrayList<>();
        colors.add(first);
        for (int color : PALETTE) {
            // If first is one of the 20 palette entries, the list keeps 20 entries with that one
            // moved to the front; otherwise it has 21.
            if (color != first) colors.add(color);
        }
        return colors;
    }
}
