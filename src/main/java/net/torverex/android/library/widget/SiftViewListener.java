/*
 * Settings a filter panel takes before it loads: the category column, a default position, or a
 * default item id.
 */
package net.torverex.android.library.widget;

public interface SiftViewListener {
	//设置分类的columnd
	public void setColumnId(int columnId);
	//指定默认为第几个
	public void setIndex(int index);
	//指定Id时候的置顶
	public void setIndexById(int id);
}
