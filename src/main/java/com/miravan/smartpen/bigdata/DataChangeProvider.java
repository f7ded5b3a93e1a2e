package com.miravan.smartpen.bigdata;

import android.net.Uri;

// 数据变化通知的 URI：SqlHandle 写入数据时通知，BigDataFragment 监听
public class DataChangeProvider {
	public static final Uri CONTENT_URI = BigDataFragment.CONTENT_URI;
}
