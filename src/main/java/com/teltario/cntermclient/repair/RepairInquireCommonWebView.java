package com.teltario.cntermclient.repair;

import com.teltario.cntermclient.kanban.KanbanCommonWebView;

/**
 * The after-sales pages (extras "title" and "url").
 */
public class RepairInquireCommonWebView extends KanbanCommonWebView {
}
