// Stands in for the Umeng feedback SDK's choice of how a developer's reply is announced.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
