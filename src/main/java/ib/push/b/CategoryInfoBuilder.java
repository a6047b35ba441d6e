package ib.push.b;

import android.text.TextUtils;

import java.security.InvalidParameterException;

/**
 * <b>CategoryInfoBuilder</b><br>
 * @see CategoryInfo
 * 
 */
public class CategoryInfoBuilder {

	/**
	 * Fields start at 0 and null. setId accepts 0, but build rejects it because build needs an id
	 * above 0.
	 */
	int id;
	String name;
	String iconUrl;
	String iconName;
	int totalCount;
	int unreadCount;

	/**
	 * Create builder object for creating CategoryInfo.
	 * 
	 * @return  CategoryInfoBuilder class
	 */
	public static CategoryInfoBuilder create(){
		return new CategoryInfoBuilder();
	}

	/**
	 * Package-private; callers outside the package use create().
	 */
	CategoryInfoBuilder(){

	}

	/**
	 * set category id
	 * 
	 * @param id
	 * @return {@link CategoryInfoBuilder}
	 */
	public CategoryInfoBuilder setId(final int id){
		if(id < 0)
			throw new InvalidParameterException("categoryId must be bigger than 0.");

		this.id = id;
		return this;
	}

	/**
	 * set category name
	 * 
	 * @param name
	 * @return {@link CategoryInfoBuilder}
	 */
	public CategoryInfoBuilder setName(final String name){

		// TextUtils.isEmpty rejects both null and the empty string.
		if(TextUtils.isEmpty(name))
			throw new InvalidParameterException("categoryName must be valid.");

		this.name = name;
		return this;
	}

	/**
	 * set url of category icon.
	 * 
	 * @param url
	 * @return {@link CategoryInfoBuilder}
	 */
	public CategoryInfoBuilder setIconUrl(final String url){
		// The icon URL and icon name are optional and may stay null.
		this.iconUrl = url;
		return this;
	}

	/**
	 * set name of category icon.
	 * 
	 * @param name
	 * @return {@link CategoryInfoBuilder}
	 */
	public CategoryInfoBuilder setIconName(final String name){
		this.iconName = name;
		return this;
	}

	/**
	 * set total message count of each category
	 * 
	 * @param count
	 * @return {@link CategoryInfoBuilder}
	 */
	public CategoryInfoBuilder setTotalCount(final int count){
		if(this.id < 0)
			throw new InvalidParameterException("categoryId must be bigger than 0.");

		// The count itself is not checked here; a negative count is caught only in build.
		this.totalCount = count;
		return this;
	}

	/**
	 * set unread message count of each category
	 * 
	 * @param count
	 * @return {@link CategoryInfoBuilder}
	 */
	public CategoryInfoBuilder setUnreadCount(final int count){

		if(this.id < 0)
			throw new InvalidParameterException("categoryId must be bigger than 0.");

		this.unreadCount = count;
		return this;
	}

	/**
	 * Check parameters refered and then build the class.<br>
	 * <br>
	 * <b>Caution : <i>id</> and <i>name</i>, <i>totalCount</i>, <i>unreadCount</i> have to be refered. That is, mandatory !!<i></i></b><br>
	 * <br>
	 * If the 's not refered, it throws <code>java.lang.InstantiationException</code><br>
	 * 
	 * @return {@link CategoryInfo}
	 * @exception InstantiationException
	 */
	public CategoryInfo build() throws InstantiationException{
		// Both counts default to 0, which passes, so only id and name must be set. For example, id
		// 5 with name "news" builds with both counts 0.
		if((this.id > 0) && (this.name != null) && (this.totalCount >= 0) && (this.unreadCount >= 0))
			return new CategoryInfo(this.id, this.name, this.iconUrl, this.iconName, this.totalCount, this.unreadCount);

		throw new InstantiationException("You should refer category id, category name, category total count, category unread count. Please check these out.");
	}
}
