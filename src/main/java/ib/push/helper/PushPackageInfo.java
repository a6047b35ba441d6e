/*
 * Holds one package's name, version and priority, and orders such records so that a sorted
 * collection lists the highest version first, then the highest priority, then package names
 * alphabetically. compareTo casts its argument and hands it to compareEntries. compareEntries
 * calls PushServiceUtil.compareVersions with the two versions swapped and moves on to the next key
 * only on a tie. Name and version can be read from outside, but priority is used only inside the
 * ordering.
 */
package ib.push.helper;

import android.text.TextUtils;

import ib.push.jobs.PushServiceUtil;

/**
 * 푸시 패키지 정보입니다.
 */
public final class PushPackageInfo implements Comparable<Object> {
	/** 우선순위를 첨부했습니다. */
	private int priority;
	/** 패키지명을 첨부했습니다. */
	private String packageName;
	/** 버전을 첨부했습니다. */
	private String version;

	/**
	 * 패키지 정보를 받습니다.
	 *
	 * @param packageName 패키지 명
	 * @param version     버전 정보 (비어 있으면 "0.0.0")
	 * @param priority    우선순위
	 */
	public PushPackageInfo(final String packageName, final String version, final int priority) {

		this.packageName = packageName;
		// A null or empty version is stored as "0.0.0", so getVersion and the version comparison
		// never get null or an empty string from this constructor.
		if (TextUtils.isEmpty(version)) {
			this.version = "0.0.0";
		} else {
			this.version = version;
		}
		this.priority = priority;
	}

	/**
	 * 패키지 정보를 구합니다.
	 *
	 * @return 패키지 명.
	 */
	public final String getPackageName() {
		return packageName;
	}

	/**
	 * 패키지 정보를 변경합니다.
	 *
	 * @param packageName 패키지 정보
	 */
	private void setPackageName(final String packageName) {
		this.packageName = packageName;
	}

	/**
	 * 버전 정보를 구합니다.
	 *
	 * @return 버전 정보
	 */
	public final String getVersion() {
		return version;
	}

	/**
	 * 버전 정보를 변경합니다.
	 *
	 * @param version 버전 정보
	 */
	private void setVersion(final String version) {
		this.version = version;
	}

	/**
	 * 우선순위를 구합니다.
	 *
	 * @return 우선순위
	 */
	private int getPriority() {
		return priority;
	}

	/**
	 * 우선순위를 변경합니다.
	 *
	 * @param priority 우선순위
	 */
	private void setPriority(final int priority) {
		this.priority = priority;
	}

	/**
	 * 버전 역순, 우선순위 역순, 패키지명 순으로 비교합니다.
	 *
	 * @param entry 비교 대상
	 * @return 비교 결과
	 */
	private int compareEntries(final PushPackageInfo entry) {
		int compareValue;

		// 버전 역순비교
		compareValue = PushServiceUtil.compareVersions(entry.getVersion(), this.getVersion());
		if (0 == compareValue) {
			// Reverse priority order by subtraction: if this.priority is 1 and entry.priority is
			// 3, the result is 2, so this entry sorts after the one with priority 3.
			compareValue = entry.getPriority() - this.getPriority();
			if (0 == compareValue) {
				if (!TextUtils.isEmpty(this.getPackageName())) {
					// 패키지명 순비교
					compareValue = this.getPackageName().compareTo(entry.getPackageName());
				} else {
					// When this entry's name is null or empty, it is always ordered before the
					// other entry, even when both names are empty, and the other entry's name is
					// never read.
					compareValue = -1;
				}
			}
		}

		return compareValue;
	}

	@Override
	public final String toString() {
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append("packageName:");
		strBuilder.append(packageName);
		strBuilder.append(", ");
		strBuilder.append("version:");
		strBuilder.append(version);
		strBuilder.append(", ");
		strBuilder.append("priority:");
		strBuilder.append(priority);

		return strBuilder.toString();
	}

	@Override
	public final int compareTo(final Object object) {
		// Any argument that is not a PushPackageInfo makes this cast throw ClassCastException.
		PushPackageInfo entry = (PushPackageInfo) object;
		return this.compareEntries(entry);
	}
}
