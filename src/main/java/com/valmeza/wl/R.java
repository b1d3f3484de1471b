package com.valmeza.wl;

public final class R {

    private R() {
    }

    public static final class color {


        public static final int black = 0x7f060030;

        public static final int colorGray = 0x7f060058;

        public static final int purple_200 = 0x7f060129;

        public static final int purple_500 = 0x7f06012a;

        public static final int purple_700 = 0x7f06012b;

        public static final int teal_200 = 0x7f060154;

        public static final int teal_700 = 0x7f060155;

        public static final int white = 0x7f06018a;

        private color() {
        }
    }


}
