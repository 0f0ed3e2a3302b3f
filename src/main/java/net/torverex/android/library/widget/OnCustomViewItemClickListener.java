package net.torverex.android.library.widget;

/**
 * 自定义view点击事件
 */
public interface OnCustomViewItemClickListener {
	/**
	 * 处理事件
	 */
	public void onClick(CustomViewItemClickEvent loItemClickEvent);
}
