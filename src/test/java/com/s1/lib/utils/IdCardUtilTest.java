package com.s1.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 实名认证（Extend 的实名校验）依赖的身份证号与姓名规则 */
public class IdCardUtilTest {

    @Test
    public void idCardChecksProvinceDateAndCheckDigit() {
        assertTrue(IdCardUtil.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardUtil.isValidIdCard("11010519491231002x"));
        // 校验位错误
        assertFalse(IdCardUtil.isValidIdCard("110105194912310021"));
        // 13 月（校验位本身正确）
        assertFalse(IdCardUtil.isValidIdCard("110105194913310021"));
        // 省份编号不存在
        assertFalse(IdCardUtil.isValidIdCard("99010519491231002X"));
        // 15 位：出生年份为 19xx
        assertTrue(IdCardUtil.isValidIdCard("110105491231002"));
        assertFalse(IdCardUtil.isValidIdCard("1101051949123"));
        assertFalse(IdCardUtil.isValidIdCard(null));
    }

    @Test
    public void nameMustBeTwoToFiveChineseCharacters() {
        assertTrue(IdCardUtil.isChineseName("张三"));
        assertFalse(IdCardUtil.isChineseName("Zhang San"));
        assertFalse(IdCardUtil.isChineseName("张"));
    }
}
