/*
 * Holds one message category's ID, name, icon URL, icon name, total message count and unread
 * message count, all set at construction and exposed through getters only.
 */
package ib.push.b;

/**
 * <b>CategoryInfo</b><br>
 * 
 */
public final class CategoryInfo {

	/** 카테고리 ID */
	private int id;

	/** 카테고리명 */
	private String name;

	/** 아이콘 경로 */
	private String iconUrl;

	/** 아이콘명 */
	private String iconName;

	/** 메시지 총 개수 */
	private int totalCount;

	/** 읽지 않은 메시지 개수 */
	private int unreadCount;

	/**
	 * Package-private, so code outside the package goes through CategoryInfoBuilder.build, which
	 * calls this only after checking that id > 0, the name is non-null and both counts are
	 * non-negative.
	 */
	CategoryInfo(final int categoryId, final String categoryName
			, final String iconUrl, String iconName, final int totalCount, final int unreadCount){

		this.id = categoryId;
		this.name = categoryName;
		this.iconUrl = iconUrl;
		this.iconName = iconName;
		this.totalCount = totalCount;
		this.unreadCount = unreadCount;

	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIconName() {
		return iconName;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	@Override
	public final String toString(){

		StringBuilder strBuilder = new StringBuilder();
		// Only the header ends with a newline; the field pairs follow on one line with no
		// separator between them.
		strBuilder.append("[Category Info]\n");
		strBuilder.append("ID = ").append(this.id);
		strBuilder.append("Name = ").append(this.name);
		strBuilder.append("iconUrl = ").append(this.iconUrl);
		strBuilder.append("iconName = ").append(this.iconName);
		strBuilder.append("total count = ").append(this.totalCount);
		strBuilder.append("unread count = ").append(this.unreadCount);

		return strBuilder.toString();
	}
}
