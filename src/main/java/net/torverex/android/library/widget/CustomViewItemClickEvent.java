/*
 * Mutable holder for a clicked item's text and icon; only the icon has a getter.
 */
package net.torverex.android.library.widget;

/**
 * 自定义菜单项的点击事件：被点的项的文字和图标
 */
public class CustomViewItemClickEvent {
	private String text;
	private int icon;

	public void setText(String text) {
		this.text = text;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
