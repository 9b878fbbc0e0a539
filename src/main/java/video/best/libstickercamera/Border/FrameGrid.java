/*
 * Turns a GridType layout into two integers. setGridType stores a per-layout index from 1 to 12 in
 * rows, and in columns the image count named at the start of each constant (ONE 1, TWO 2, THREE 3,
 * FOUR 4, SIX 6). Square and rectangle versions of the same layout get identical values, so the
 * pair does not tell the shapes apart. The stored values are set from gridType alone, not from the
 * rows and columns arguments.
 */
package video.best.libstickercamera.Border;

public class FrameGrid {

    /**
     * Twelve layouts come first in square form and then in rectangle form, in the same order, so a
     * square constant's ordinal plus 12 gives its rectangle counterpart.
     */
    public enum GridType {
        ONE_SINGLE_SQUARE,          //正方形一张图模板
        TWO_HORIZONTAL_SQUARE,      //正方形两张水平图模板
        TWO_VERTICAL_SQUARE,        //正方形两张垂直图模板
        THREE_HORIZONTAL_SQUARE,    //正方形三张水平图模板
        THREE_VERTICAL_SQUARE,      //正方形三张垂直图模板
        THREE_LEFT_SQUARE,          //正方形三张左边长图模板
        THREE_TOP_SQUARE,           //正方形三张上面长图模板
        FOUR_SQUARE,                //正方形四张图模板
        SIX_VERTICAL_SQUARE,        //正方形六张垂直图模板
        FOUR_RIGHTTOP_SMALL_SQUARE,         //正方形四张图片：2大2小右上角小图
        THREE_LEFTTBOTTOM_SMALL_SQUARE,     //正方形三张图片：1大2小左下角小图
        TWO_BOTTOM_SMALL_SQUARE,            //正方形两张图片：1大1小下面一个小图

        ONE_SINGLE_RECTANGLE,          //矩形一张图模板
        TWO_HORIZONTAL_RECTANGLE,      //矩形两张水平图模板
        TWO_VERTICAL_RECTANGLE,        //矩形两张垂直图模板
        THREE_HORIZONTAL_RECTANGLE,    //矩形三张水平图模板
        THREE_VERTICAL_RECTANGLE,      //矩形三张垂直图模板
        THREE_LEFT_RECTANGLE,          //矩形三张左边长图模板
        THREE_TOP_RECTANGLE,           //矩形三张上面长图模板
        FOUR_RECTANGLE,                //矩形四张图模板
        SIX_VERTICAL_RECTANGLE,        //矩形六张垂直图模板
        FOUR_RIGHTTOP_SMALL_RECTANGLE,         //矩形四张图片：2大2小右上角小图
        THREE_LEFTTBOTTOM_SMALL_RECTANGLE,     //矩形三张图片：1大2小左下角小图
        TWO_BOTTOM_SMALL_RECTANGLE,            //矩形两张图片：1大1小下面一个小图
    }
    /**
     * After setGridType this holds the layout index, not a row count; for example, FOUR_SQUARE
     * stores 8. It is 0 before any call.
     */
    int rows;

    public int getRows() {
        return rows;
    }



    /**
     * The number of images in the layout, 0 until setGridType runs.
     */
    int columns;

    public void setGridType(int rows, int columns, GridType gridType) {
        // The switch lists all 24 constants. A null gridType throws NullPointerException when the
        // enum is switched on.
        switch (gridType) {

            // The first layout gets index 1 and one image.
            case ONE_SINGLE_SQUARE:
                this.rows = 1;
                this.columns = 1;
                break;
            case TWO_HORIZONTAL_SQUARE:
                this.rows = 2;
                this.columns = 2;
                break;
            case TWO_VERTICAL_SQUARE:
                this.rows = 3;
                this.columns = 2;
                break;
            case THREE_HORIZONTAL_SQUARE:
                this.rows = 4;
                this.columns = 3;
                break;
            case THREE_VERTICAL_SQUARE:
                this.rows = 5;
                this.columns = 3;
                break;
            case THREE_LEFT_SQUARE:
                this.rows = 6;
                this.columns = 3;
                break;
            case THREE_TOP_SQUARE:
                this.rows = 7;
                this.columns = 3;
                break;
            case FOUR_SQUARE:
                this.rows = 8;
                this.columns = 4;
                break;
            // Index and image count differ here: index 9 with 6 images.
            case SIX_VERTICAL_SQUARE:
                this.rows = 9;
                this.columns = 6;
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE:
                this.rows = 10;
                this.columns = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
                this.rows = 11;
                this.columns = 3;
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
                this.rows = 12;
                this.columns = 2;
                break;
            // Rectangle cases repeat the square values one for one, starting again at index 1.
            case ONE_SINGLE_RECTANGLE:
                this.rows = 1;
                this.columns = 1;
                break;
            case TWO_HORIZONTAL_RECTANGLE:
                this.rows = 2;
                this.columns = 2;
                break;
            case TWO_VERTICAL_RECTANGLE:
                this.rows = 3;
                this.columns = 2;
                break;
            case THREE_HORIZONTAL_RECTANGLE:
                this.rows = 4;
                this.columns = 3;
                break;
            case THREE_VERTICAL_RECTANGLE:
                this.rows = 5;
                this.columns = 3;
                break;
            case THREE_LEFT_RECTANGLE:
                this.rows = 6;
                this.columns = 3;
                break;
            case THREE_TOP_RECTANGLE:
                this.rows = 7;
                this.columns = 3;
                break;
            case FOUR_RECTANGLE:
                this.rows = 8;
                this.columns = 4;
                break;
            case SIX_VERTICAL_RECTANGLE:
                this.rows = 9;
                this.columns = 6;
                break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                this.rows = 10;
                this.columns = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                this.rows = 11;
                this.columns = 3;
                break;
            // The last layout, index 12, holds two images.
            case TWO_BOTTOM_SMALL_RECTANGLE:
                this.rows = 12;
                this.columns = 2;
                break;
        }
    }

}
