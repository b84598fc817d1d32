package project.android.fastimageprocessing;

public final class R {
    public static final class drawable {
        public static final int lookup = 2130837616;
        public static final int lookup_amatorka = 2130837617;
        public static final int lookup_miss_etikate = 2130837618;
        public static final int lookup_soft_elegance_1 = 2130837619;
        public static final int lookup_soft_elegance_2 = 2130837620;
    }
}
