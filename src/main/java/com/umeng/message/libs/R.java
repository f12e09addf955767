package com.umeng.message.libs;

public final class R {
	private R() {
	}

	public static final class id {
		private id() {
		}

		public static final int notification_bar_image = 0x7f06004d;
		public static final int notification_large_icon1 = 0x7f06004e;
		public static final int notification_large_icon2 = 0x7f06004f;
		public static final int notification_text = 0x7f060050;
		public static final int notification_title = 0x7f060051;
		public static final int upush_notification1 = 0x7f0600af;
		public static final int upush_notification2 = 0x7f0600b0;
	}

	public static final class layout {
		private layout() {
		}

		public static final int upush_bar_image_notification = 0x7f070039;
		public static final int upush_notification = 0x7f07003a;
	}
}
