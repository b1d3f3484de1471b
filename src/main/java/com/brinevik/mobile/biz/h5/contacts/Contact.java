/*
 * Holds one contact's name, number and sort key, plus simpleNumber, which is derived from number
 * when the object is built. equals and hashCode both use only name, number and sortKey, each
 * compared null-safely, so the two stay consistent. The no-argument constructor leaves every field
 * null.
 */
package com.brinevik.mobile.biz.h5.contacts;

/**
 * 联系人信息对象
 */
public class Contact {
	/**
	 * 联系人姓名
	 */
	public String name;
	/**
	 * 联系人号码
	 */
	public String number;
	/**
	 * 简化的联系人号码
	 */
	public String simpleNumber;
	/**
	 * 排序前的关键字
	 */
	public String sortKey;

	public Contact(String name, String number, String sortKey) {
		super();
		this.name = name;
		this.number = number;
		this.sortKey = sortKey;
		if (this.number != null) {

			// Hyphens and whitespace are stripped, so "12-34 56" becomes "123456". A null number
			// leaves simpleNumber null.
			this.simpleNumber = number.replaceAll("\\-|\\s", "");
		}
	}

	public Contact() {
		super();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because of the exact class check, an instance of a subclass never equals a plain
		// Contact.
		if (getClass() != obj.getClass())
			return false;
		Contact other = (Contact) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (number == null) {
			if (other.number != null)
				return false;
		} else if (!number.equals(other.number))
			return false;
		if (sortKey == null) {
			if (other.sortKey != null)
				return false;
		} else if (!sortKey.equals(other.sortKey))
			return false;
		return true;
	}

	/**
	 * The fields are public and mutable, so changing one after the object is stored in a hash set
	 * or map breaks lookups.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((number == null) ? 0 : number.hashCode());
		result = prime * result + ((sortKey == null) ? 0 : sortKey.hashCode());
		return result;
	}

}
