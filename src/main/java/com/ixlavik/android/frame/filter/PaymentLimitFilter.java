/*
 * Excludes a payment method when paying for the item would reach its daily or monthly spending
 * limit, using totals already paid today and this month, summed from the p_paid_records table
 * through the plugin's handler. TEST_MODE switches to the method's test limits. The month query
 * only runs if the day check passes, and the wrapped filter is asked only when neither limit is
 * hit.
 */
package com.ixlavik.android.frame.filter;

import android.database.Cursor;

import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PaymentLimitFilter extends BaseFilter {

	/**
	 * Remaining room below this tolerance counts as over the limit, so a payment that exactly uses
	 * up the limit is filtered.
	 */
	private static final double EPSILON = 0.001;

	/**
	 * Give the current day and month as text prefixes, matched against _date with a trailing
	 * wildcard in the queries below.
	 */
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat(
			"yyyy-MM", Locale.CHINA);

	private BaseFilter inner;

	public PaymentLimitFilter(BaseFilter inner) {
		super(inner.getPaymentMethod(), inner.getItem());
		this.inner = inner;
	}

	@Override
	public final boolean isFiltered() {
		boolean overLimit = false;

		PaymentMethod pm = getPaymentMethod();
		Float dayLimit = SdkConfig.TEST_MODE ? pm.testLimitDay : pm.limitDay;
		Float monthLimit = SdkConfig.TEST_MODE ? pm.testLimitMonth : pm.limitMonth;

		// A null or non-positive limit disables the check. Example: day limit 30, paid 25, price 5
		// leaves 0, which is below 0.001, so the method is filtered; price 4.99 leaves 0.01 and
		// passes.
		if (dayLimit != null && dayLimit > 0) {
			double dayTotal = getDailyPaid(pm);
			if (dayLimit - dayTotal - getItem().product.price < EPSILON) {
				overLimit = true;
			}
		}

		// The month check uses the same rule against the month total, e.g. limit 100, paid 96,
		// price 5 gives -1 and filters.
		if (!overLimit) { // 日限制未超过时, 再检查当月限制
			if (monthLimit != null && monthLimit > 0) {
				double sum = getMonthlyPaid(pm);
				if (monthLimit - sum - getItem().product.price < EPSILON) {
					overLimit = true;
				}
			}
		}
		return overLimit || inner.isFiltered();
	}

	/**
	 * Returns true when either limit would be reached, the same day-then-month test as isFiltered
	 * but without asking the inner filter.
	 */
	private boolean isUnderLimit() {
		boolean overLimit = false;

		PaymentMethod pm = getPaymentMethod();
		Float dayLimit = SdkConfig.TEST_MODE ? pm.testLimitDay : pm.limitDay;
		Float monthLimit = SdkConfig.TEST_MODE ? pm.testLimitMonth : pm.limitMonth;

		if (dayLimit != null && dayLimit > 0) {
			double dayTotal = getDailyPaid(pm);
			if (dayLimit - dayTotal - getItem().product.price < EPSILON) {
				overLimit = true;
			}
		}

		if (!overLimit) {
			if (monthLimit != null && monthLimit > 0) {
				double sum = getMonthlyPaid(pm);
				if (monthLimit - sum - getItem().product.price < EPSILON) {
					overLimit = true;
				}
			}
		}
		return overLimit;
	}

	/**
	 * Same room-minus-price comparison as above for a given day or month limit.
	 */
	private boolean exceedsDayLimit(PaymentMethod pm, double dayLimit) {
		double dayTotal = getDailyPaid(pm);
		return dayLimit - dayTotal - getItem().product.price < EPSILON;
	}

	private boolean exceedsMonthLimit(PaymentMethod pm, double monthLimit) {
		double sum = getMonthlyPaid(pm);
		return monthLimit - sum - getItem().product.price < EPSILON;
	}

	/**
	 * 获取今天已充值的金额
	 */
	private static double getDailyPaid(PaymentMethod pm) {
		double dayTotal = 0;
		// The method id is appended to the SQL text while the date prefix is bound as the
		// argument.
		String format = "SELECT SUM(_amount_paid) FROM p_paid_records WHERE _date LIKE ? AND _method = ";
		String day = DAY_FORMAT.format(new Date());
		Cursor c = PaymentPlugin.getInstance().getHandler()
				.query(format + pm.methodId, new String[] { day + "%" });
		// A null cursor, no row, or a failed read of the sum leaves the total at 0, so the limit
		// is then checked as if nothing was paid.
		if (c != null) {
			if (c.moveToNext()) {
				try {
					dayTotal = c.getDouble(0);
				} catch (Exception e) {
				}
			}
			c.close();
		}
		return dayTotal;
	}

	/**
	 * 获取本月已充值的金额
	 */
	private static double getMonthlyPaid(PaymentMethod pm) {
		// Identical to getDailyPaid except the month prefix, so the sum covers every record dated
		// in the current month.
		double dayTotal = 0;
		String format = "SELECT SUM(_amount_paid) FROM p_paid_records WHERE _date LIKE ? AND _method = ";
		String day = MONTH_FORMAT.format(new Date());
		Cursor c = PaymentPlugin.getInstance().getHandler()
				.query(format + pm.methodId, new String[] { day + "%" });
		if (c != null) {
			if (c.moveToNext()) {
				try {
					dayTotal = c.getDouble(0);
				} catch (Exception e) {
				}
			}
			c.close();
		}
		return dayTotal;
	}
}
