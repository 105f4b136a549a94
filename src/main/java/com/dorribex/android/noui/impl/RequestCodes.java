/*
 * Groups integer request codes as constants shared by every implementer, which must also supply
 * execute(). Each hex constant equals the number in its name, so CODE_10 is 0xA, that is 10.
 */
package com.dorribex.android.noui.impl;

public interface RequestCodes {
	int CODE_272 = 272;
	int CODE_273 = 273;
	int CODE_784 = 784;
	int CODE_785 = 785;
	int CODE_786 = 786;


	int CODE_1=0x1,CODE_2=0x2,CODE_3=0x3
		,CODE_4=0x4,CODE_5=0x5,CODE_6=0x6,CODE_7=0x7
		,CODE_8=0x8,CODE_10=0xA,CODE_11=0xB,CODE_12=0xC ;
	int CODE_528 = 528;
	int CODE_529 = 529;
	int CODE_530 = 530;
	int CODE_531 = 531;
	int CODE_532 = 532;
	int CODE_533 = 533;

	int CODE_1040 = 1040;

	void execute();
}
