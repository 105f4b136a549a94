/*
 * A Gson type token that holds the generic type List<ActivityContent>, so RankingResultHandler can
 * turn a JSON array into that list even though Java erases generic types.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ActivityContentListType extends TypeToken<List<ActivityContent>> {
	final RankingResultHandler owner;

	ActivityContentListType(final RankingResultHandler owner) {
		super();
		this.owner = owner;
	}
}
