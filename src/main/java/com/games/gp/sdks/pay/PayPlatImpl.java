package com.games.gp.sdks.pay;

import com.games.gp.sdks.pay.google.GooglePay;

/**
 * The platform's payment: Google Play billing.
 */
class PayPlatImpl {
    private PayBase impl;

    PayBase getImpl() {
        if (impl == null) {
            impl = new GooglePay();
        }
        return impl;
    }
}
