/*
 * Works out the widget grid from the screen size and splits a widget list into pages. The static
 * fields hold the grid shared by all instances: init sets the column and row counts, the cell size
 * in pixels and NUMDATA (items per page), and getIndex maps a touch point to a cell index. Each
 * instance tracks the list size, the page count and a 1-based current page, and getPageData copies
 * one page out of a list. The page count is fixed from NUMDATA when an instance is built or
 * refreshed, so init has to run first for those counts to match the grid.
 */
package com.neusoft.nems.widgetmanager.activity;

import android.content.Context;

import com.neusoft.nems.widgetmanager.common.util.ScreenUtil;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.util.LinkedList;
import java.util.List;

public class Page {
    private static final boolean LOG = false;

    private static final String TAG = "Page";

    /**
     * Items per page, which starts at 4 columns × 5 rows = 20 until init recomputes it as columns
     * × rows.
     */
    public static int NUMDATA = 20;

    // column 4
    private static int m_iColumns = 4;

    // row 5
    private static int m_iRows = 5;

    /**
     * Cell size in pixels, which stays 0 until init runs; getIndex divides by these values, so it
     * needs init first or it throws ArithmeticException.
     */
    private static int m_iHeight = 0;
    private static int m_iWidth = 0;

    public static void initalize(Context oContext) {
    }

    public static void init(Context oContext) {
        int iScreenHeight = ScreenUtil.getLogicHeight(oContext);

        int iScreenWidth = ScreenUtil.getLogicWidth(oContext);

        // px2dip.
        iScreenHeight = ScreenUtil.px2dip(iScreenHeight);
        iScreenWidth = ScreenUtil.px2dip(iScreenWidth);

        // 减去固定区域的高度
        iScreenHeight = iScreenHeight - 50 - 35 - 50;

        // width 80dip
        int iColumns = iScreenWidth / 80;
        m_iWidth = ScreenUtil.dip2px(iScreenWidth / iColumns);
        // height 80dip
        int iRows = iScreenHeight / 80;
        m_iHeight = ScreenUtil.dip2px(iScreenHeight / iRows);

        m_iColumns = iColumns;
        m_iRows = iRows;

        NUMDATA = m_iColumns * m_iRows;
    }

    public static int getColumns() {
        return m_iColumns;
    }

    public static int getRows() {
        return m_iRows;
    }

    public static int getIndex(int iX, int iY) {
        int iRet = 0;
        if (-1 < iX && -1 < iY) {
            // Row times columns plus column: with 90×84 px cells and 4 columns, the point (200,
            // 100) is row 1 and column 2, so index 6; a negative coordinate gives 0.
            iRet = iY / m_iHeight * m_iColumns;
            iRet += iX / m_iWidth;
        }
        return iRet;
    }

    /**
     * Page index 1 is the first page and 0 returns the whole list. The end is clamped to totalNum,
     * so with NUMDATA 20 and totalNum 45, page 3 is items 40 to 44. The subList view is copied
     * into a new list before it is returned.
     */
    public List<WidgetEntity> getPageData(int index, LinkedList<WidgetEntity> lstPageEntity) {
        List<WidgetEntity> widgetEntityList;
        if (index == 1) {
            int startIndex = 0;
            int endIndex = index * NUMDATA;
            if (endIndex > this.totalNum) {
                endIndex = this.totalNum;
            }
            widgetEntityList = lstPageEntity.subList(startIndex, endIndex);
        } else if (index == 0) {
            widgetEntityList = lstPageEntity;
        } else {
            int startIndex = (index - 1) * NUMDATA;
            int endIndex = index * NUMDATA;
            if (endIndex > this.totalNum) {
                endIndex = this.totalNum;
            }
            widgetEntityList = lstPageEntity.subList(startIndex, endIndex);
        }

        List<WidgetEntity> objs = new LinkedList<WidgetEntity>();
        objs.addAll(widgetEntityList);
        return objs;
    }

    private int pageSize;// 页数

    private int totalNum;// 总个数

    private int currentNum;// 当前位置个数

    private int currentPageNum;// 当前页位置

    public Page(LinkedList<WidgetEntity> lstPageEntity) {
        this.totalNum = lstPageEntity.size();
        // The count is rounded up: 45 items at 20 per page gives 2 pages plus a remainder of 5, so
        // 3 pages. An empty list gives 0 pages while the current page is still 1.
        this.pageSize = totalNum / NUMDATA;
        if (totalNum % NUMDATA != 0) {
            pageSize++;
        }
        this.currentPageNum = 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void nextCurrentPage() {
        int endIndex = NUMDATA * (currentPageNum) + NUMDATA;
        if (endIndex > this.totalNum) {
            endIndex = this.totalNum;
        }
        // No upper bound is applied here; only refreshPage brings currentPageNum back within
        // pageSize.
        currentPageNum = currentPageNum + 1;
    }

    public void preCurrentPage() {
        currentPageNum = currentPageNum - 1;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int num) {
        if (currentPageNum > 1) {
            // Turns a position on the page into an absolute position: on page 3, with NUMDATA 20
            // and num 5, the result is 45.
            currentNum = (currentPageNum - 1) * NUMDATA + (num);
        } else {
            currentNum = (num);
        }
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public void refreshPage(LinkedList<WidgetEntity> lstPageEntity) {
        this.totalNum = lstPageEntity.size();
        this.pageSize = totalNum / NUMDATA;
        if (totalNum % NUMDATA != 0) {
            pageSize++;
        }
        // Clamps the current page after the list shrinks: from page 3, a list of 30 items gives 2
        // pages, so page 2. An empty list gives page 0, and a page of 0 with a non-empty list
        // moves to page 1.
        if (this.currentPageNum > this.pageSize) {
            this.currentPageNum = this.pageSize;
        } else if (this.currentPageNum == 0) {
            this.currentPageNum++;
        }
    }
}
