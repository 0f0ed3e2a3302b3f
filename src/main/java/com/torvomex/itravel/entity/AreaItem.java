/*
 * Holds the label text, a background int, an icon int and an optional Intent for one item, exposed
 * through plain getters and setters with no other logic.
 */
package com.torvomex.itravel.entity;

import android.content.Intent;

public class AreaItem {
  private int itemBackground;
  private int itemIcon;
  private String text;
  private Intent intent;

  public AreaItem() {
  }

  /**
   * Leaves intent null, so this form suits items that show an icon and carry no Intent.
   */
  public AreaItem(String text, int Background, int Icon) {
    this.text = text;
    this.itemBackground = Background;
    this.itemIcon = Icon;
  }

  /**
   * Leaves itemIcon at 0, so getItemIcon returns 0 for items built this way.
   */
  public AreaItem(String text, int Background, Intent intent) {
    this.text = text;
    this.itemBackground = Background;
    this.intent = intent;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public int getItemBackground() {
    return itemBackground;
  }

  public void setItemBackground(int background) {
    this.itemBackground = background;
  }

  public int getItemIcon() {
    return itemIcon;
  }

  public void setItemIcon(int icon) {
    this.itemIcon = icon;
  }

  public Intent getIntent() {
    return intent;
  }

  public void setIntent(Intent intent) {
    this.intent = intent;
  }
}
