/*
 * Pairs a log message with a time string, both null until set.
 */
package com.renronor.ads.ads.checker.bean;

public class LogBean {
    private String message;
    private String time;

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public LogBean setMessage(String message) {
        // A null argument is ignored, so a set value can't be cleared back to null; the instance
        // is still returned.
        if (message != null)
            this.message = message;
        return LogBean.this;
    }

    public LogBean setTime(String time) {
        if (time != null)
            this.time = time;
        return LogBean.this;
    }

}
