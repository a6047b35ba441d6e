package app.network.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.network.ExpirationMargin;

import java.util.List;

/**
 * <pre>
 * 컴퍼넌트 검색 유틸리티 클래스입니다.
 * 파일 명 : ResolverUtil.java
 * </pre>
 *
 */
public final class ResolverUtil
{
	/**
	 * intentAction에 해당하는 모든 컴퍼넌트 리스트를 반환합니다.
	 *
	 * @param context {@link Context}
	 * @param intentAction 액션
	 * @return 컴퍼넌트 리스트
	 */
	private static final List<ResolveInfo> queryAllResolvers(Context context, Intent intentAction)
	{
		PackageManager packageManager = context.getPackageManager();

		List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intentAction, 96);
		// Results are concatenated as receivers, then activities, then services, with no
		// de-duplication. A component matching several kinds appears once per kind.
		list.addAll(packageManager.queryIntentActivities(intentAction, 96));
		list.addAll(packageManager.queryIntentServices(intentAction, 96));

		return list;
	}

	/**
	 * resolverIntentAction에 해당하는 실제 컴퍼넌트가 있는지 확인합니다.
	 *
	 * @param context {@link Context}
	 * @param resolverIntentAction 액션
	 * @return 액션에 해당하는 컴퍼넌트가 존재하면 true를 반환합니다.
	 */
	private static boolean hasResolver(Context context, Intent resolverIntentAction)
	{
		List<ResolveInfo> resolvers = ExpirationMargin.queryReceivers(context, resolverIntentAction);

		// Any non-empty result counts, whatever package the component belongs to.
		if (resolvers.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * resolverIntentAction에 해당하는 실제 컴퍼넌트들중 packageName이 있는지 확인합니다.
	 *
	 * @param context {@link Context}
	 * @param resolverIntentAction 액션
	 * @param packageName 패키지명
	 * @return 패키지명이 존재하면 true를 반환합니다.
	 */
	private static boolean hasResolverForPackage(Context context, Intent resolverIntentAction, String packageName)
	{
		List<ResolveInfo> resolvers = ExpirationMargin.queryReceivers(context, resolverIntentAction);

		for (ResolveInfo info : resolvers)
		{
			// Entries without activityInfo or packageName are skipped rather than failing. The
			// match is exact, and a null packageName argument never matches.
			if (info.activityInfo != null && info.activityInfo.packageName != null && info.activityInfo.packageName.equals(packageName))
			{
				return true;
			}
		}

		return false;
	}

}
