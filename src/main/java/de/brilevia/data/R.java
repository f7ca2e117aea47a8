package de.brilevia.data;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131230962;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755051;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820555;
        public static final int AppTheme = 2131820556;

        private style() {
        }
    }
}
