package com.renronor.ads.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The ad platform name annotation. */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface AdPlatform {
    /**
     * The ad platform type {@link AdType}.
     *
     * @return the {@link AdType}
     */
    AdType value();
}
