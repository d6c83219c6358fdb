package com.teltario.cntermclient.kanban;

/**
 * The H5 pages of the main menu (extra "url" only), titled with the page's own title.
 */
public class KanBanCommonH5WebView extends KanbanCommonWebView {
}
