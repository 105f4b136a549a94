package com.ixlavik.android.frame.sms;

import com.ixlavik.android.frame.filter.BaseFilter;

/**
 * STAND-IN for the carrier SMS billing module's filter (the operator's SMS billing SDK is not served):
 * it adds no rule of its own and answers as the filter it wraps.
 */
public final class SmsFilter extends BaseFilter {

    private final BaseFilter inner;

    public SmsFilter(BaseFilter inner) {
        super(inner.getPaymentMethod(), inner.getItem());
        this.inner = inner;
    }

    @Override
    public boolean isFiltered() {
        return inner.isFiltered();
    }
}
