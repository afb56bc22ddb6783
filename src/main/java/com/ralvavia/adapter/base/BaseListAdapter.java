/*
 * Holds the rows of a list view in a List that subclasses render in bindView, and calls
 * notifyDataSetChanged after every change so the list redraws.
 */
package com.ralvavia.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表，改动数据后自动刷新，子类只需实现bindView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context mContext;
	protected LayoutInflater mInflater;

	/**
	 * 直接使用传入的列表，不做拷贝
	 */
	public BaseListAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 换成新的列表并刷新
	 */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 追加数据并刷新
	 */
	public void addAll(List<T> list) {
		// Adds into the held list, which is the caller's own list object, so the caller sees the
		// added rows too.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 删除一项并刷新
	 */
	public void remove(T t) {
		list.remove(t);
		notifyDataSetChanged();
	}

	/**
	 * 清空数据并刷新
	 */
	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	/**
	 * 生成或复用一行的视图并填入数据
	 */
	public abstract View bindView(int position, View convertView, ViewGroup parent);
}
