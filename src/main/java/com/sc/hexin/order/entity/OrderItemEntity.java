package com.sc.hexin.order.entity;

/**
 * One title/content row of OrderItemView. Sizes and colours are resource ids; 0 means the view's
 * default (text_14, text_normal for the title, text_black for the content).
 */
public class OrderItemEntity {
    private String title;//标题
    private String content;//内容
    private int titleSize;//标题字号 dimen
    private int contentSize;//内容字号 dimen
    private int titleColor;//标题颜色 color
    private int contentColor;//内容颜色 color
    private boolean titleBold;//标题加粗
    private boolean copy;//显示复制

    /**
     * A bold header row with no content.
     */
    public OrderItemEntity(String title) {
        this.title = title;
        this.titleBold = true;
    }

    public OrderItemEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * copy shows the copy button that puts the content on the clipboard.
     */
    public OrderItemEntity(String title, String content, boolean copy) {
        this.title = title;
        this.content = content;
        this.copy = copy;
    }

    /**
     * An emphasised row: sizeRes sets both text sizes, colorRes the content colour.
     */
    public OrderItemEntity(String title, int sizeRes, String content, int colorRes) {
        this.title = title;
        this.content = content;
        this.titleSize = sizeRes;
        this.contentSize = sizeRes;
        this.contentColor = colorRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getContentSize() {
        return contentSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getContentColor() {
        return contentColor;
    }

    public boolean isTitleBold() {
        return titleBold;
    }

    public boolean isCopy() {
        return copy;
    }
}
