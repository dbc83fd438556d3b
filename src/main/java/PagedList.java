/*
 * Splits an array of lines into screen-sized pages, draws the current page with a centered page
 * counter on the bottom line, and moves between pages on UP and DOWN within bounds. setItems must
 * be called before drawPage.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PagedList {
    // 分页显示
    private int pageIndex = 0; // 当前页的下标，0起始
    // 一页最多显示多少项？顶部保留20px，底部保留一行的位置，因此又减去字体高度
    private int itemsPerPage = (320 - GameUtil.font.getHeight() - 20) / GameUtil.font.getHeight();
    // 总页数
    private int pageCount;
    // 所有的内容
    private String[] items;

    public void drawPage(Graphics g) {
        GameUtil.drawLines(g, items, pageIndex * itemsPerPage, pageIndex * itemsPerPage + itemsPerPage, 20);

        // 显示当前页数
        String currentPage = "(" + (pageIndex + 1) + "/" + pageCount + ")";
        Font font = g.getFont();
        g.drawString(currentPage, (240 - font.stringWidth(currentPage)) / 2,
                320 - font.getHeight() - 1, 0);
    }

    public void setItems(String[] text) {
        this.items = text;

        pageIndex = 0;
        // Ceiling division, e.g. 25 items at 12 per page gives 2 full pages plus 1 partial page,
        // so 3.
        pageCount = items.length / itemsPerPage;
        if(items.length % itemsPerPage != 0) pageCount++;
    }

    public void turnPage(int action) {
        switch (action) {
            case Canvas.UP: // 向前翻页
                if(pageIndex > 0) pageIndex--;
                break;
            case Canvas.DOWN: // 向后翻页
                if(pageIndex < pageCount - 1) pageIndex++;
                break;
        }
    }
}
