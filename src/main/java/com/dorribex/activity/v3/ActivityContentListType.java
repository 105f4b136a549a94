package com.dorribex.activity.v3;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.s1.e.a.c.a;

import java.util.List;

final class ActivityContentListType extends a<List<ActivityContent>> {
	final RankingResultHandler owner;

	ActivityContentListType(final RankingResultHandler owner) {
		super();
		this.owner = owner;
	}
}
