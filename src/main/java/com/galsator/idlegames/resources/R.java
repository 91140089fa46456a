package com.galsator.idlegames.resources;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static final int icon = 2130837508;
        public static final int icon_round = 2130837509;

        private mipmap() {
        }
    }
}
