package project.android.fastimageprocessing;

public final class R {
    public static final class drawable {
        public static final int lookup = 2130837616;
        public static final int lookup_amatorka;
        public static final int lookup_miss_etikate;
        public static final int lookup_soft_elegance_1;
        public static final int lookup_soft_elegance_2;

        static {
            lookup_amatorka = 2130837617;
            lookup_miss_etikate = 2130837618;
            lookup_soft_elegance_1 = 2130837619;
            lookup_soft_elegance_2 = 2130837620;
        }
    }
}
