package com.dallelia.jiaowei.model;

/**
 * One city the user may inspect, from the login reply.
 */
public class UserCityBean {
	private String city_code;
	private String city_name;

	/**
	 * Both fields are set only here, since the bean has no setters.
	 */
	public UserCityBean(String city_code, String city_name) {
		this.city_code = city_code;
		this.city_name = city_name;
	}

	public String getCity_code() {
		return city_code;
	}

	public String getCity_name() {
		return city_name;
	}
}
