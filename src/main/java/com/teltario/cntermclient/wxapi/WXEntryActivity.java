/*
 * Takes all its behaviour from WXCallbackActivity and adds no members.
 */
package com.teltario.cntermclient.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity { }
