package com.xiaomi.market.sdk;

public final class R {
    public static final class xml {
        public static final int file_paths = 0x7f070000;
    }
    public static final class layout {
        public static final int main = 0x7f040062;
    }
    public static final class id {
        public static final int button = 0x7f0f01c3;
    }
    public static final class string {
        public static final int app_name = 0x7f0a00d2;

        public static final int xiaomi_connect_download_manager_fail = 0x7f0a00b2;
        public static final int xiaomi_kilobytes_unit = 0x7f0a00b4;
        public static final int xiaomi_update_dialog_message = 0x7f0a00b6;
        public static final int xiaomi_update_dialog_message_diff = 0x7f0a00b7;
        public static final int xiaomi_megabytes_unit = 0x7f0a00b5;
        public static final int xiaomi_update_dialog_title = 0x7f0a00b8;
        public static final int xiaomi_external_storage_unavailable = 0x7f0a00b3;
        public static final int xiaomi_bytes_unit = 0x7f0a00b1;

    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b00d7;

        public static final int AppTheme = 0x7f0b00d8;

    }
}
