package com.renronor.ads.lib;

public final class R {

    private R() {
    }

    public static final class xml {
        public static final int ad_provider_paths = 2131427328;

        private xml() {
        }
    }
}
