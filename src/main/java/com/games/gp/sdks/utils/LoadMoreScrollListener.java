/*
 * Asks a Handler to load more rows when list scrolling stops near the end. onScroll records the
 * latest positions in fields. On the idle state, onScrollStateChanged reads those fields and
 * decides whether to post a message carrying the start flag and the tag.
 */
package com.games.gp.sdks.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	public final static int LOAD_MORE_APP_DATA_START = 300001;// 加载更多应用数据的消息
	public final static int LOAD_MORE_APP_DATA_FINISH = 300002;// 加载更多数据完成的消息

	private Handler handler;
	/**
	 * Index of the first visible row, as last reported by onScroll.
	 */
	private int hideCount;
	private int currentCountItem;
	private int totalCount = 0;
	private String tag = null;
	private boolean needLoadMore = true;
	private BaseAdapter adapter;
	private int showNums = 0;
	private int NUM_WHEN_SEND_MSG = 0;
	private int START_LOAD = -1;

	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter) {
		this.handler = handler;
		this.adapter = adapter;
	}

	/**
	 * Only this constructor sets the 50-row cap, the one-row margin and the start flag; the
	 * two-argument one leaves cap 0, margin 0 and flag -1 until the setters change them.
	 */
	public LoadMoreScrollListener(Handler handler, BaseAdapter adapter,
			String tag, boolean needLoadMore) {
		this.handler = handler;
		this.adapter = adapter;
		this.tag = tag;
		this.needLoadMore = needLoadMore;
		this.showNums = 50;
		this.NUM_WHEN_SEND_MSG = 1;
		this.START_LOAD = LoadMoreScrollListener.LOAD_MORE_APP_DATA_START;
	}

	public int getHideCount() {
		return hideCount;
	}

	public boolean getNeedLoadMore() {
		return needLoadMore;
	}

	public String getTag() {
		return tag;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible,
			int visibleCount, int totalCount) {
		hideCount = firstVisible;
		currentCountItem = firstVisible + visibleCount - 1;// 当前屏幕最后一个ITEM索引
		this.totalCount = totalCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		if (!needLoadMore) {
			return;
		}
		if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 停止滚动
			// 发消息通知加载数据
			if (currentCountItem >= adapter.getCount() - NUM_WHEN_SEND_MSG
					&& totalCount <= showNums) {
				if (handler != null) {
					Message msg = new Message();
					msg.what = START_LOAD;
					msg.obj = tag;
					handler.sendMessage(msg);
				}
			}
		}
	}

	public void setNeedLoadMore(boolean needLoadMore) {
		this.needLoadMore = needLoadMore;
	}

	public void setNumBottomWhenSendMsg(int numBottom) {
		this.NUM_WHEN_SEND_MSG = numBottom;
	}

	public void setShowNums(int showNums) {
		this.showNums = showNums;
	}

	public void setStartFlag(int flag) {
		START_LOAD = flag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
